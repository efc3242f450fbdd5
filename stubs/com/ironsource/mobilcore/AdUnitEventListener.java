// A stand-in for the MobileCore ad SDK, which no registry serves: what its ad units tell the app.
package com.ironsource.mobilcore;

public interface AdUnitEventListener {

	enum EVENT_TYPE {
		AD_UNIT_READY, AD_UNIT_NOT_READY, AD_UNIT_DISMISSED, AD_UNIT_CLICK
	}

	void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... trigger);
}
