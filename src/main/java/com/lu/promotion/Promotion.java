/*
 * Picks one app to promote from a remotely loaded campaign, gets its image onto local storage, and
 * opens a full-screen page for it. Callers set a listener, call loadCampaign, wait for
 * onPromotionLoaded, then call show. The campaign loader's callback feeds onCampaignLoaded, which
 * may start the photo loader, whose callback feeds onPhotoLoaded. The image's local path is kept
 * in private preferences under the app's id, so a later run reuses the file while it still exists.
 * The listener gets error 1 when the campaign fails and 2 when the image fails.
 */
package com.lu.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.lu.makeringtonesmulw.ExitActivity;
import com.lu.makeringtonesmulw.R;

import java.io.File;

public class Promotion {
	Activity activity;
	CampaignLoader campaignLoader;
	PhotoLoader photoLoader;
	Listener listener;

	String tmpImagePath;
	boolean loaded;
	RecApp app;
	int type;
	Campaign campaign;

	public Promotion(Activity activity) {
		this.activity = activity;
		listener = null;
		loaded = false;
		app = null;
		campaignLoader = null;
		photoLoader = null;
		tmpImagePath = null;
	}

	private void onCampaignLoaded(Campaign campaign) {
		this.campaign = campaign;
		// The first app that is under its display limit and not installed is chosen; if none
		// qualify, app stays null, and the listener is never called.
		for (int i = 0; i < campaign.getApps().size(); i++) {
			RecApp item = campaign.getApps().get(i);

			if (item.getDisplayCount() >= item.getDisplayLimit())
				continue;

			if (Utils.isAppInstalled(activity, item.getPackageName()))
				continue;

			app = item;
			break;
		}

		if (app != null) {
			SharedPreferences promotionPreferences = activity.getSharedPreferences(activity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
			String localImageUrl = promotionPreferences.getString(app.getId() + "-localImageUrl", null);

			// The saved file is reused only while external storage is mounted and the file still
			// exists; otherwise the image is downloaded again.
			if (localImageUrl != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(localImageUrl);
				if (file.exists()) {
					loaded = true;
					tmpImagePath = localImageUrl;
					if (listener != null)
						listener.onPromotionLoaded(this);

					return;
				}
			}

			photoLoader = new PhotoLoader(activity, app.getImageUrl(), new PhotoLoader.Listener() {

				@Override
				public void onPhotoFailedToLoad(String imageUrl, int error) {
					Log.d("Promotion", "onPhotoLoaded");
					if (listener != null)
						listener.onPromotionFailedToLoad(Promotion.this, 2);

					photoLoader = null;
				}

				@Override
				public void onPhotoLoaded(String imageUrl, String localImagePath) {
					Log.d("Promotion", "onPhotoLoaded - " + localImagePath);
					Promotion.this.onPhotoLoaded(imageUrl, localImagePath);
					photoLoader = null;
				}
			});

			photoLoader.load();
		}
	}

	private void onPhotoLoaded(String imageUrl, String localImagePath) {
		loaded = true;
		tmpImagePath = localImagePath;

		SharedPreferences promotionPreferences = activity.getSharedPreferences(activity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = promotionPreferences.edit();
		// The key is the app id plus "-localImageUrl", the same key onCampaignLoaded reads back on
		// a later run.
		editor.putString(app.getId() + "-localImageUrl", localImagePath);
		editor.commit();

		if (listener != null)
			listener.onPromotionLoaded(this);
	}

	public boolean hasPromotion() {
		return app != null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void loadCampaign(String campaignUrl) {
		campaignLoader = new CampaignLoader(activity, campaignUrl,
				new CampaignLoader.Listener() {

					@Override
					public void onCampaignLoaded(Campaign campaign) {
						Log.d("Promotion", "onCampaignLoaded");
						Promotion.this.onCampaignLoaded(campaign);
						campaignLoader = null;
					}

					@Override
					public void onCampaignFailedToLoad(int error) {
						Log.d("Promotion", "onCampaignFailedToLoad");
						if (listener != null)
							listener
									.onPromotionFailedToLoad(
											Promotion.this,
											1);

						campaignLoader = null;
					}
				});
		campaignLoader.load();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void show() {
		if (loaded && app != null) {
			// The count rises before the page opens, so the display limit checked in
			// onCampaignLoaded includes this showing.
			campaign.increaseDisplayCount(activity, app);

			Intent intent = null;
			// type 1 shows the promotion page, any other type the exit page
			if (type == 1)
				intent = new Intent(activity.getApplicationContext(),
						PromotionActivity.class);
			else
				intent = new Intent(activity.getApplicationContext(),
						ExitActivity.class);

			// These keys must match the extras PromotionActivity reads, or it shows an empty
			// layout.
			intent.putExtra("com.lu.EXTRA_TMP_IMAGE_PATH", tmpImagePath);
			intent.putExtra("com.lu.EXTRA_PACKAGE_NAME", app.getPackageName());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	public interface Listener {
		public void onPromotionLoaded(Promotion promotion);

		public void onPromotionFailedToLoad(Promotion promotion, int error);
	}
}
