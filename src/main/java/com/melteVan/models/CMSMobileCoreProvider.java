/*
 * Adapts the MobileCore SDK's interstitial and stickeez ad units to the CMSProvider contract,
 * keyed by the numeric ad types described below. load records each requested type, registers one
 * local receiver on the "intentMobileCOre" action and marks the type loaded. loadAllMobileCore
 * starts the SDK and installs an event listener that turns ready, not-ready and dismiss events
 * into readiness flags and broadcasts through mManager. Because only load assigns mManager, load
 * must run before SDK events arrive. The show and hide methods pass the current Activity to the
 * SDK and share the stickeez hide state in stickeezHideBySdk and activityWhereStickeezAlreadyHide.
 */
package com.melteVan.models;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.MobileCore.AD_UNITS;
import com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER;
import com.ironsource.mobilcore.MobileCore.LOG_TYPE;

import java.util.ArrayList;

public class CMSMobileCoreProvider extends CMSProvider {

	/**
	 * Last context given to any entry point. Each show method overwrites it and casts it to
	 * Activity, so callers must pass an Activity there.
	 */
	Context mContext;

	/**
	 * Every adType passed to load while option "96" is non-empty, duplicates included. The
	 * receiver only checks whether 5 is present.
	 */
	ArrayList<Integer> forAdtypes = new ArrayList<Integer>();

	/**
	 * Set on the first AD_UNIT_READY event of any unit and never reset. hideStickeez does nothing
	 * until then.
	 */
	private boolean isInit = false;

	/**
	 * True when the next stickeez dismissal comes from code hiding the stickee or from a click,
	 * not from the user closing it.
	 */
	boolean stickeezHideBySdk = false;
	/**
	 * Simple class name of the activity where the user dismissed the stickee. An empty string
	 * means there is none. showStickeez will not show the stickee again in that activity.
	 */
	String activityWhereStickeezAlreadyHide = "";

	// Ad types: 2 = interstitial, 6 = app start interstitial, 5 = stickeez
	private BroadcastReceiver mMobileCoreBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Missing extras fall back to ad type 0 and status false.
				setIsReadyForAdType(intent.getIntExtra("mobilecoreAdType", 0),
						intent.getBooleanExtra("mobilecoreStatus", false));

				// A stickeez broadcast re-applies the configured position, but only if stickeez
				// (5) was requested through load. Any failure is ignored.
				if (intent.getIntExtra("mobilecoreAdType", 0) == 5) {
					for (int i = 0; i < forAdtypes.size(); i++) {
						if (forAdtypes.get(i) == 5) {
							try {
								MobileCore.setStickeezPosition(getStickeezPosition());
							} catch (Exception e) {
							}
							break;
						}
					}
				}
			}
		}
	};

	public CMSMobileCoreProvider(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void load(Context context, int adType) {
		super.load(context, adType);
		this.mContext = context;

		// An empty option "96" marks the type not ready and registers nothing.
		if (getOptionValue("96").length() == 0) {
			setIsReadyForAdType(adType, false);
		} else {
			try {
				forAdtypes.add(adType);

				// Unregistering first keeps one registration when load is called once per ad type.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(mMobileCoreBroadcastReceiver);
				LocalBroadcastManager.getInstance(context)
				.registerReceiver(mMobileCoreBroadcastReceiver, new IntentFilter("intentMobileCOre"));

				mManager = LocalBroadcastManager.getInstance(context);
				// Loaded here only means the receiver is in place. Readiness arrives later through
				// SDK events.
				setLoadedForAdType(adType, true);

			} catch (Exception e) {
			}
		}
	}

	public void loadAllMobileCore(Context context,ArrayList<Integer> allAdTypes){

		this.mContext = context;
		// Both units are initialised whatever allAdTypes holds, and only loaded below as
		// requested.
		MobileCore.init(mContext, getOptionValue("96"),LOG_TYPE.PRODUCTION, AD_UNITS.INTERSTITIAL,AD_UNITS.STICKEEZ);


		// The else-if chain makes exactly one interstitial load call. For example, [2, 6] loads
		// one unit with both triggers, while [2, 5] loads the custom trigger plus stickeez.
		if(allAdTypes.contains(2) && allAdTypes.contains(6))
			MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, AD_UNIT_TRIGGER.APP_START,
					AD_UNIT_TRIGGER.parse("custom_interstitial"));

		else if(allAdTypes.contains(2))
			MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL,AD_UNIT_TRIGGER.parse("custom_interstitial"));

		else if(allAdTypes.contains(6))
			MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL,AD_UNIT_TRIGGER.APP_START);

		if(allAdTypes.contains(5))
			MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ,AD_UNIT_TRIGGER.DEFAULT);

		MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
			@Override
			public void onAdUnitEvent(AD_UNITS adUnit,EVENT_TYPE eventType, AD_UNIT_TRIGGER... trigger) {

				switch (adUnit) {
				case INTERSTITIAL:
					// Each trigger on an event gets its own broadcast. An event carrying both
					// triggers updates types 2 and 6.
					for (AD_UNIT_TRIGGER myTrigger : trigger) {

						if (myTrigger.equals(AD_UNIT_TRIGGER.parse("custom_interstitial"))) {
							Intent intent = new Intent("intentMobileCOre");
							intent.putExtra("mobilecoreAdType",
									2);
							if (eventType == EVENT_TYPE.AD_UNIT_READY) {
								isInit = true;
								intent.putExtra("mobilecoreStatus", true);
								setIsReadyForAdType(2, true);
								mManager.sendBroadcast(intent);
							} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
								intent.putExtra("mobilecoreStatus", false);
								setIsReadyForAdType(2,false);
								mManager.sendBroadcast(intent);
							}
						}
						else if(myTrigger.equals(AD_UNIT_TRIGGER.APP_START)){
							Intent intent = new Intent("intentMobileCOre");
							intent.putExtra("mobilecoreAdType",
									6);
							if (eventType == EVENT_TYPE.AD_UNIT_READY) {
								isInit = true;
								intent.putExtra("mobilecoreStatus", true);
								setIsReadyForAdType(6, true);
								mManager.sendBroadcast(intent);
							} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
								intent.putExtra("mobilecoreStatus", false);
								setIsReadyForAdType(6,false);
								mManager.sendBroadcast(intent);
							}

						}
					}
					break;

				case STICKEEZ:
					// Stickeez events ignore their triggers. The position is set before the
					// broadcast, and the receiver sets it again if 5 was requested.
					Intent intent = new Intent("intentMobileCOre");
					intent.putExtra("mobilecoreAdType",
							5);
					if (eventType == EVENT_TYPE.AD_UNIT_READY) {
						isInit = true;

						MobileCore.setStickeezPosition(getStickeezPosition());
						intent.putExtra("mobilecoreStatus", true);
						setIsReadyForAdType(5, true);
						mManager.sendBroadcast(intent);
					} else if (eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
						setIsReadyForAdType(5,false);
						intent.putExtra("mobilecoreStatus", false);
						mManager.sendBroadcast(intent);
					}
					break;

				}
				// Dismissal is handled after the switch. It marks the unit not ready, broadcasts
				// that, then reloads the same unit so a later show has an ad.
				if (eventType == EVENT_TYPE.AD_UNIT_DISMISSED) {
					for (AD_UNIT_TRIGGER myTrigger : trigger) {
						if (myTrigger.equals(AD_UNIT_TRIGGER.parse("custom_interstitial"))) {
							if (adUnit == AD_UNITS.INTERSTITIAL) {
								Intent intent = new Intent("intentMobileCOre");
								intent.putExtra("mobilecoreAdType",
										2);
								intent.putExtra("mobilecoreStatus", false);
								setIsReadyForAdType(2, false);
								mManager.sendBroadcast(intent);
								MobileCore.loadAdUnit(AD_UNITS.INTERSTITIAL,
										AD_UNIT_TRIGGER.parse("custom_interstitial"));
							}

						}
						else if (myTrigger.equals(AD_UNIT_TRIGGER.DEFAULT)) {
							if (adUnit == AD_UNITS.STICKEEZ) {
								Intent intent = new Intent("intentMobileCOre");
								intent.putExtra("mobilecoreAdType",
										5);
								setIsReadyForAdType(5, false);
								intent.putExtra("mobilecoreStatus", false);
								mManager.sendBroadcast(intent);

								// A flagged hide just clears the flag and the record. An unflagged
								// dismissal means the user closed the stickee, so the current
								// activity's name is stored to block re-showing there.
								if (stickeezHideBySdk == true) {
									stickeezHideBySdk = false;
									activityWhereStickeezAlreadyHide = "";
								} else {
									activityWhereStickeezAlreadyHide = mContext.getClass().getSimpleName();
								}

								MobileCore.loadAdUnit(AD_UNITS.STICKEEZ,AD_UNIT_TRIGGER.DEFAULT);
							}
						}
					}

				} else if (eventType == EVENT_TYPE.AD_UNIT_CLICK) {
					// Flags a click so the dismissal that may follow is not recorded as a user
					// dismissal.
					if (adUnit == AD_UNITS.STICKEEZ) {
						stickeezHideBySdk = true;
					}
				}
			}
		});
	}

	@Override
	public void showInterstitial(Context context, String actionID) {

		super.showInterstitial(context, actionID);
		this.mContext = context;
		if (mContext != null) {
			try {
				// The callback reports the close when the SDK confirms. The displayed report runs
				// as soon as showInterstitial returns, before that callback. An exception,
				// including a failed Activity cast, skips both reports.
				MobileCore.showInterstitial((Activity) mContext, AD_UNIT_TRIGGER.parse("custom_interstitial"), new CallbackResponse() {
					@Override
					public void onConfirmation(MobileCore.AD_UNIT_TRIGGER adUnitTrigger, TYPE confirmationType) {
						fullScreenADclosedForActionID();
					}
				});
				fullScreenADdisplayedForActionID();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void showStartInterstitial(Context context, String actionID) {
		super.showStartInterstitial(context, actionID);
		this.mContext = context;
		if (mContext != null) {
			try {
				// Same flow as showInterstitial, using the APP_START trigger for type 6.
				MobileCore.showInterstitial((Activity) mContext, AD_UNIT_TRIGGER.APP_START, new CallbackResponse() {
					@Override
					public void onConfirmation(AD_UNIT_TRIGGER adUnitTrigger, TYPE confirmationType) {
						fullScreenADclosedForActionID();
					}
				});
				fullScreenADdisplayedForActionID();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void pause(Context context) {
		super.pause(context);
	}

	@Override
	public void hideStickeez(Context context, String actionID) {

		try {
			// Hides only after some unit reported ready and while a stickee is showing. The flag
			// keeps the resulting dismissal from being stored as a user dismissal.
			if (isInit && context != null) {
				if(MobileCore.isStickeeShowing())
				{
				stickeezHideBySdk = true;
				MobileCore.hideStickee();}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void showStickeez(Context context, String actionID) {
		this.mContext = context;
		try {
			if (mContext != null) {
				if (!((Activity) mContext).isFinishing()) {
					// If the stickee is already showing, this call hides it instead of showing it.
					if (MobileCore.isStickeeShowing()) {
						stickeezHideBySdk = true;
						MobileCore.hideStickee();
					} else {
						// Runs for at most 10000 ms with a tick every 500 ms, so there are up to
						// 20 ticks.
						new CountDownTimer(
								10000, 500) {
							int showAttempts = 0;

							@Override
							public void onTick(long millisUntilFinished) {
								try {
									if (mContext != null) {
										if (!((Activity) mContext).isFinishing()) {
											if (!MobileCore.isStickeeShowing()) {
												// showAttempts limits each timer to one show attempt. The
												// tick that sees no stickee showing also cancels the
												// timer, so retries only continue while a stickee is
												// still showing, up to 10 s at 500 ms steps.
												if (showAttempts == 0) {
													showAttempts++;
													if (mContext != null) {
														if (!((Activity) mContext).isFinishing()) {
															// Skips the activity where the user dismissed the
															// stickee. Once the stickee is shown, the record is
															// cleared so later activities are unaffected.
															if(activityWhereStickeezAlreadyHide.equalsIgnoreCase("") ||
																	!activityWhereStickeezAlreadyHide.equalsIgnoreCase(mContext.getClass().getSimpleName())){
																MobileCore.showStickee((Activity) mContext,
																		 AD_UNIT_TRIGGER.DEFAULT);
																activityWhereStickeezAlreadyHide = "";}
														}
													}
												}
												this.cancel();
											}
										} else {
											// Stops retrying once the activity is finishing.
											this.cancel();
										}
									} else {
										this.cancel();
									}
								} catch (Exception e) {

								}
							}

							@Override
							public void onFinish() {
							}

						}.start();
					}}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Maps option "144" to a position, defaulting to MIDDLE_RIGHT. For example, "3" gives
	 * TOP_RIGHT, while "7", "abc" or an empty value gives MIDDLE_RIGHT.
	 */
	private MobileCore.EStickeezPosition getStickeezPosition() {

		MobileCore.EStickeezPosition stickeezPosition;
		if (getOptionValue("144").length() == 0) {
			stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
		} else {
			try {
				// A non-numeric value throws NumberFormatException, which is caught below.
				int positionIndex = Integer.valueOf(getOptionValue("144"));

				switch (positionIndex) {
				case 0:
					stickeezPosition = MobileCore.EStickeezPosition.BOTTOM_LEFT;
					break;
				case 1:
					stickeezPosition = MobileCore.EStickeezPosition.BOTTOM_RIGHT;
					break;
				case 2:
					stickeezPosition = MobileCore.EStickeezPosition.TOP_LEFT;
					break;
				case 3:
					stickeezPosition = MobileCore.EStickeezPosition.TOP_RIGHT;
					break;
				case 4:
					stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_LEFT;
					break;
				case 5:
					stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
					break;

				default:
					stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
					break;
				}

			} catch (NumberFormatException nfe) {
				stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
			}

		}

		return stickeezPosition;
	}
}
