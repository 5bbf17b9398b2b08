// Stand-in for Google Mobile Ads' AdView, which no registry here serves: an empty view that
// takes the calls the app makes and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}
}
