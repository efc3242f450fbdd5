// A stand-in for the MobileCore ad SDK, which no registry serves: called as the person closes an interstitial.
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {
		INTERSTITIAL_CLOSED
	}

	void onConfirmation(MobileCore.AD_UNIT_TRIGGER adUnitTrigger, TYPE confirmationType);
}
