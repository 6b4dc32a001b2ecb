/*
 * Stand-in for the old AdMob SDK's banner view. The ad service is not rebuilt here: this is a
 * plain empty view, so the screens can add it to their layouts and ask it to load.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Has no ad listener or ready state, unlike the SDK banner; tests only find it among a layout's
 * children.
 */
public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		// The size and unit id are dropped, whereas the SDK's view uses them to size the banner
		// and address its requests.
		super(activity);
	}

	/** No ad service is reached; the banner stays empty. */
	public void loadAd(AdRequest request) {
	}

	/** Nothing was loaded, so there is nothing to release. */
	public void destroy() {
	}
}
