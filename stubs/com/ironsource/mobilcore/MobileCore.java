// A stand-in for the MobileCore ad SDK, which no registry serves, and an ad service is not rebuilt.
// It shows no ad: it keeps what the app loads and shows, and sends the SDK's events to the listener
// later, on the main looper, as the person would close what was shown at once.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mobilcore.AdUnitEventListener.EVENT_TYPE;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loaded units are kept as unit-and-trigger pairs, which init clears and each matching show
 * removes, so a second show of one trigger does nothing until it is loaded again; triggers match
 * by name, a load while the app key is empty records nothing and sends no event, and showing a
 * stickee sends no event.
 */
public class MobileCore {

	public enum AD_UNITS {
		INTERSTITIAL, STICKEEZ
	}

	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum EStickeezPosition {
		BOTTOM_LEFT, BOTTOM_RIGHT, TOP_LEFT, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT
	}

	public static class AD_UNIT_TRIGGER {
		public static final AD_UNIT_TRIGGER APP_START = new AD_UNIT_TRIGGER("APP_START");
		public static final AD_UNIT_TRIGGER DEFAULT = new AD_UNIT_TRIGGER("DEFAULT");

		private final String mName;

		private AD_UNIT_TRIGGER(String name) {
			mName = name;
		}

		public static AD_UNIT_TRIGGER parse(String name) {
			return new AD_UNIT_TRIGGER(name);
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof AD_UNIT_TRIGGER && mName.equals(((AD_UNIT_TRIGGER) other).mName);
		}

		@Override
		public int hashCode() {
			return mName.hashCode();
		}
	}

	static AdUnitEventListener sListener;
	static EStickeezPosition sStickeezPosition;

	private static String sAppKey = "";
	private static final Set<List<Object>> sLoaded = new HashSet<List<Object>>();
	private static boolean sStickeeShowing = false;

	public static void init(Context context, String appKey, LOG_TYPE logType, AD_UNITS... adUnits) {
		sAppKey = appKey;
		sLoaded.clear();
		sStickeeShowing = false;
	}

	public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER... triggers) {
		if (sAppKey.length() == 0)
			return;
		for (AD_UNIT_TRIGGER trigger : triggers)
			sLoaded.add(Arrays.<Object>asList(adUnit, trigger));
		send(adUnit, EVENT_TYPE.AD_UNIT_READY, triggers);
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		sListener = listener;
	}

	public static void showInterstitial(Activity activity, final AD_UNIT_TRIGGER trigger, final CallbackResponse callback) {
		if (!sLoaded.remove(Arrays.<Object>asList(AD_UNITS.INTERSTITIAL, trigger)))
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onConfirmation(trigger, CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
			}
		});
		send(AD_UNITS.INTERSTITIAL, EVENT_TYPE.AD_UNIT_DISMISSED, trigger);
	}

	public static void showStickee(Activity activity, AD_UNIT_TRIGGER trigger) {
		if (sLoaded.remove(Arrays.<Object>asList(AD_UNITS.STICKEEZ, trigger)))
			sStickeeShowing = true;
	}

	public static void hideStickee() {
		sStickeeShowing = false;
		send(AD_UNITS.STICKEEZ, EVENT_TYPE.AD_UNIT_DISMISSED, AD_UNIT_TRIGGER.DEFAULT);
	}

	public static boolean isStickeeShowing() {
		return sStickeeShowing;
	}

	public static void setStickeezPosition(EStickeezPosition position) {
		sStickeezPosition = position;
	}

	private static void send(final AD_UNITS adUnit, final EVENT_TYPE eventType, final AD_UNIT_TRIGGER... triggers) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null)
					sListener.onAdUnitEvent(adUnit, eventType, triggers);
			}
		});
	}
}
