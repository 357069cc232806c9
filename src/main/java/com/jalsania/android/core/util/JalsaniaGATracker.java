/*
 * Keeps one process-wide wrapper around FirebaseAnalytics and reports screen views through it.
 * getInstance creates it lazily under a class lock with a double null check, so only the first
 * caller's context is used and stored. sendScreenView asks the GATrackable for its screen name and
 * activity, records the screen, and sets a "Company" user property when stored credentials carry a
 * company id.
 */
package com.jalsania.android.core.util;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class JalsaniaGATracker {

	private static final String TAG = "JalsaniaGATracker";

	private FirebaseAnalytics mTracker;
	private static JalsaniaGATracker instance;
	private static Context mContext;

	public static JalsaniaGATracker getInstance(Context context) {
		if (instance == null) {
			synchronized (JalsaniaGATracker.class) {
				if (instance == null) {
					instance = new JalsaniaGATracker(context);
					mContext = context;
				}
			}
		}
		return instance;
	}

	public void sendScreenView(GATrackable trackable) {
		// The class name appears only in the log line; Firebase receives the trackable's own
		// screen name.
		String viewName = trackable.getClass().getSimpleName();
		String gaScreenViewName = trackable.makeGAScreenViewName();
		Log.i(TAG, "sending GA \"" + viewName + "\" as " + "\""
				+ gaScreenViewName + "\"");
		mTracker.setCurrentScreen(trackable.getActivityForGA(),
				gaScreenViewName, null);
		if (Registry.getUserService().getCredentials() != null && Registry.getUserService().getCredentials().getCompanyId() != null)
			mTracker.setUserProperty("Company", Registry.getUserService().getCredentials().getCompanyId().toString());
	}

	private JalsaniaGATracker(Context context) {
		mTracker = FirebaseAnalytics.getInstance(context);
	}

}
