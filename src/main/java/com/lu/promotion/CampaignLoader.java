/*
 * Fetches a campaign's JSON on a new thread and builds the Campaign there, since its constructor
 * also reads preferences. It then posts the result or a failure to the Listener with
 * runOnUiThread, so callbacks never run on the fetching thread. Each load call starts its own
 * thread, and nothing cancels it.
 */
package com.lu.promotion;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and parses a campaign off the main thread, and reports on the main thread.
 */
public class CampaignLoader {
	private final Activity activity;
	private final String campaignUrl;
	private final Listener listener;

	public CampaignLoader(Activity activity, String campaignUrl, Listener listener) {
		this.activity = activity;
		this.campaignUrl = campaignUrl;
		this.listener = listener;
	}

	/**
	 * Returns at once; one of the two callbacks follows for each call, because any exception from
	 * the fetch or the parse lands in the catch.
	 */
	public void load() {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream is = new URL(campaignUrl).openStream();
					// The whole body is buffered in memory and decoded as UTF-8 before any parsing
					// starts.
					ByteArrayOutputStream json = new ByteArrayOutputStream();
					Utils.copyStream(is, json);
					is.close();
					final Campaign campaign = new Campaign(activity, campaignUrl, json.toString("UTF-8"));
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onCampaignLoaded(campaign);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A fetch or a parse that fails: no detail is reported.
							listener.onCampaignFailedToLoad(0);
						}
					});
				}
			}
		}.start();
	}

	public interface Listener {
		public void onCampaignLoaded(Campaign campaign);

		public void onCampaignFailedToLoad(int error);
	}
}
