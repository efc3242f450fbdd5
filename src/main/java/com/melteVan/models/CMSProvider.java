/*
 * Base for the app's ad providers: it keeps per-ad-type ready and loaded flags, reads string
 * options from the "CMSOptions" preferences, and reports full-screen ads to the app. The show
 * methods only record the action ID. The later displayed and closed calls send that ID in an
 * "intentFullScreenAD" local broadcast. So a show must come before those calls, or the broadcast
 * carries a null ID.
 */
package com.melteVan.models;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;

public abstract class CMSProvider {

	private Context mProviderContext;

	protected LocalBroadcastManager mManager;

	/**
	 * One slot: a second show before the first ad closes overwrites it, and both ads' broadcasts
	 * then carry the later ID.
	 */
	private String mActionID;

	private SparseBooleanArray mIsReady = new SparseBooleanArray();
	private SparseBooleanArray mIsLoaded = new SparseBooleanArray();

	public CMSProvider(Context context) {
		this.mProviderContext = context;
	}

	// The app's CMS option of that id, "" when it has none.
	public String getOptionValue(String optionID) {
		return mProviderContext.getSharedPreferences("CMSOptions", Context.MODE_PRIVATE).getString(optionID, "");
	}

	public void setIsReadyForAdType(int adType, boolean isReady) {
		mIsReady.put(adType, isReady);
	}

	public boolean isReadyForAdType(int adType) {
		// SparseBooleanArray gives false for a key never put, so an ad type that was never set
		// reads as not ready. isLoadedForAdType works the same way.
		return mIsReady.get(adType);
	}

	public void setLoadedForAdType(int adType, boolean isLoaded) {
		mIsLoaded.put(adType, isLoaded);
	}

	public boolean isLoadedForAdType(int adType) {
		return mIsLoaded.get(adType);
	}

	/**
	 * Does nothing here. A provider that needs to load or pause overrides it.
	 */
	public void load(Context context, int adType) {
	}

	public void pause(Context context) {
	}

	public abstract void showStickeez(Context context, String actionID);

	public abstract void hideStickeez(Context context, String actionID);

	public void showInterstitial(Context context, String actionID) {
		// The field is private, so an override must call this through super for its broadcasts to
		// carry the action ID.
		this.mActionID = actionID;
	}

	public void showStartInterstitial(Context context, String actionID) {
		this.mActionID = actionID;
	}

	public void fullScreenADdisplayedForActionID() {
		sendFullScreenAD(true);
	}

	public void fullScreenADclosedForActionID() {
		sendFullScreenAD(false);
	}

	// Tells the app, as readiness is told, that the full-screen ad for the kept action ID is
	// displayed or closed.
	private void sendFullScreenAD(boolean displayed) {
		Intent intent = new Intent("intentFullScreenAD");
		intent.putExtra("actionID", mActionID);
		intent.putExtra("fullScreenADDisplayed", displayed);
		// Delivery is queued on the main thread, not done during this call, and reaches only
		// receivers registered in this process at send time.
		LocalBroadcastManager.getInstance(mProviderContext).sendBroadcast(intent);
	}
}
