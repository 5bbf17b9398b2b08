package com.lu.makeringtonesmulw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links: an app's page on Google Play or on Samsung Apps.
 */
public class CommonUtil {
	public static void LinkToMarket(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	public static void LinkToSamsungAppsProductPage(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + packageName)));
	}
}
