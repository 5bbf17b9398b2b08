package com.lu.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps of a campaign, in its order: {"apps": [{"id", "packageName", "imageUrl",
 * "displayLimit"}]}, an image URL taken relative to the campaign's. How often each app has been
 * shown is kept in the promotion preferences as "<id>-displayCount".
 */
public class Campaign {
	private final List<RecApp> apps = new ArrayList<RecApp>();

	Campaign(Activity activity, String campaignUrl, String json) throws JSONException, MalformedURLException {
		SharedPreferences promotionPreferences = getPreferences(activity);
		JSONArray items = new JSONObject(json).getJSONArray("apps");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String id = item.getString("id");
			String imageUrl = new URL(new URL(campaignUrl), item.getString("imageUrl")).toString();
			apps.add(new RecApp(id, item.getString("packageName"), imageUrl,
					item.getInt("displayLimit"), promotionPreferences.getInt(id + "-displayCount", 0)));
		}
	}

	public List<RecApp> getApps() {
		return apps;
	}

	public void increaseDisplayCount(Activity activity, RecApp app) {
		app.displayCount++;
		getPreferences(activity).edit().putInt(app.getId() + "-displayCount", app.displayCount).commit();
	}

	private static SharedPreferences getPreferences(Activity activity) {
		return activity.getSharedPreferences(activity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
	}
}
