/*
 * Launcher activity. On creation it builds the MobileCore provider, loads three ad types one by
 * one, and then hands the provider the whole list.
 */
package com.telmeLix;

import android.app.Activity;
import android.os.Bundle;

import com.melteVan.models.CMSMobileCoreProvider;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity {

	/**
	 * Package-private so that tests in this package can reach the provider.
	 */
	CMSMobileCoreProvider mMobileCoreProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ad types: 2 = interstitial, 6 = app start interstitial, 5 = stickeez. Each is loaded
		// before loadAllMobileCore, which needs the manager that load sets.
		ArrayList<Integer> adTypes = new ArrayList<Integer>(Arrays.asList(2, 6, 5));
		mMobileCoreProvider = new CMSMobileCoreProvider(this);
		for (int adType : adTypes)
			mMobileCoreProvider.load(this, adType);
		mMobileCoreProvider.loadAllMobileCore(this, adTypes);
	}
}
