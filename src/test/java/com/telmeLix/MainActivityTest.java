/*
 * Robolectric tests that launch the app from its manifest with given CMS options and check the
 * provider. They check load and ready flags, the displayed and closed broadcasts, stickeez showing
 * and hiding, and the stickeez position. The MobileCore stub posts its events to the main looper,
 * so each step is followed by idle() before asserting. Preferences and the stub's static state
 * stay shared between start calls within one test.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.melteVan.models.CMSMobileCoreProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One entry per full-screen broadcast, as "<actionID> displayed" or "<actionID> closed".
	 */
	private final List<String> fullScreenAD = new ArrayList<String>();

	// Starts the app as its host does, from the manifest's launcher entry, with the given options.
	private MainActivity start(String key, String position) throws Exception {
		// Option 96 holds the app key and option 144 the stickeez position. They are committed at
		// once so that onCreate reads them.
		app.getSharedPreferences("CMSOptions", Context.MODE_PRIVATE).edit()
				.putString("96", key).putString("144", position).commit();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume. The cast fails if the launcher is not
		// MainActivity.
		MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
		// Registered after setup, so broadcasts sent while the activity starts are not recorded.
		// Each start adds another receiver, so after two starts every broadcast would be recorded
		// twice.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				fullScreenAD.add(intent.getStringExtra("actionID") + " "
						+ (intent.getBooleanExtra("fullScreenADDisplayed", false) ? "displayed" : "closed"));
			}
		}, new IntentFilter("intentFullScreenAD"));
		// Runs the posted ad-unit events, such as the stub's AD_UNIT_READY, so that flags are set
		// before the caller checks them.
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLoadsTheAdTypesWithAKeyAndNoneWithout() throws Exception {
		CMSMobileCoreProvider provider = start("app-key", "").mMobileCoreProvider;
		for (int adType : new int[] { 2, 6, 5 }) {
			assertTrue(provider.isLoadedForAdType(adType));
			assertTrue(provider.isReadyForAdType(adType));
		}

		// With an empty key the stub's loadAdUnit returns early and sends no READY, and the new
		// provider is expected to report nothing as loaded or ready.
		provider = start("", "").mMobileCoreProvider;
		for (int adType : new int[] { 2, 6, 5 }) {
			assertFalse(provider.isLoadedForAdType(adType));
			assertFalse(provider.isReadyForAdType(adType));
		}
	}

	@Test
	public void interstitialIsDisplayedThenClosedAndReloaded() throws Exception {
		MainActivity activity = start("app-key", "");
		activity.mMobileCoreProvider.showInterstitial(activity, "share");
		// The stub posts the close callback before the DISMISSED event, and idle() runs both in
		// that order.
		idle();
		assertEquals(List.of("share displayed", "share closed"), fullScreenAD);
		assertTrue(activity.mMobileCoreProvider.isReadyForAdType(2));

		// Expects a show given the application context instead of an Activity to send no further
		// broadcast.
		activity.mMobileCoreProvider.showInterstitial(app, "save");
		idle();
		assertEquals(2, fullScreenAD.size());
	}

	@Test
	public void startInterstitialIsDisplayedThenClosed() throws Exception {
		MainActivity activity = start("app-key", "");
		activity.mMobileCoreProvider.showStartInterstitial(activity, "start");
		idle();
		assertEquals(List.of("start displayed", "start closed"), fullScreenAD);
	}

	@Test
	public void stickeezIsNotShownAgainWhereThePersonClosedIt() throws Exception {
		MainActivity activity = start("app-key", "");
		CMSMobileCoreProvider provider = activity.mMobileCoreProvider;
		// Expects showStickeez to toggle: the first call shows the stickee, the second hides it,
		// and the third shows it again.
		provider.showStickeez(activity, "");
		idle();
		assertTrue(MobileCore.isStickeeShowing());
		provider.showStickeez(activity, "");
		idle();
		assertFalse(MobileCore.isStickeeShowing());
		provider.showStickeez(activity, "");
		idle();
		assertTrue(MobileCore.isStickeeShowing());

		// A click, then the SDK's dismissal: not a close by the person.
		AdUnitEventListener listener = ReflectionHelpers.getStaticField(MobileCore.class, "sListener");
		listener.onAdUnitEvent(MobileCore.AD_UNITS.STICKEEZ, AdUnitEventListener.EVENT_TYPE.AD_UNIT_CLICK);
		MobileCore.hideStickee();
		idle();
		provider.showStickeez(activity, "");
		idle();
		assertTrue(MobileCore.isStickeeShowing());

		// The person closes it: a dismissal that no hide and no click came before.
		MobileCore.hideStickee();
		idle();
		provider.showStickeez(activity, "");
		idle();
		assertFalse(MobileCore.isStickeeShowing());

		// A stickee the person closed on one activity is still expected to show on another.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		provider.showStickeez(other, "");
		idle();
		assertTrue(MobileCore.isStickeeShowing());
		// hideStickeez is expected to hide the stickee at once, so no idle() comes before the
		// check.
		provider.hideStickeez(other, "");
		assertFalse(MobileCore.isStickeeShowing());
	}

	@Test
	public void stickeezPositionComesFromOption144() throws Exception {
		start("app-key", "3");
		assertEquals(MobileCore.EStickeezPosition.TOP_RIGHT, ReflectionHelpers.getStaticField(MobileCore.class, "sStickeezPosition"));
		// "9" is out of range, "x" is not a number and "" is empty, and all three are expected to
		// fall back to MIDDLE_RIGHT. The message names the failing input.
		for (String position : new String[] { "9", "x", "" }) {
			start("app-key", position);
			assertEquals(position, MobileCore.EStickeezPosition.MIDDLE_RIGHT,
					ReflectionHelpers.getStaticField(MobileCore.class, "sStickeezPosition"));
			// Resetting to TOP_RIGHT makes each MIDDLE_RIGHT check prove a fresh change, not a
			// value left over from the previous round.
			start("app-key", "3");
		}
	}
}
