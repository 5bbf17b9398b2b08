/*
 * Builds the launcher screen and wires its two buttons to start CameraActivity and ScreenActivity.
 * A receiver for the "com.lu.finishActivity" broadcast is registered in onCreate and unregistered
 * in onDestroy, so the pair stays balanced over the activity's life. When the house-ad switch is
 * "on", onCreate loads a campaign whose listener shows it on arrival. Each onResume that passes
 * both exit checks replaces exitPromotion with a fresh load. onBackPressed shows that promotion
 * only once it has loaded, and otherwise opens ExitActivity.
 */
package com.lu.makeringtonesmulw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lu.promotion.Promotion;

/**
 * Launcher: opens the torch and the screen light, loads the promotions, and closes on the
 * "com.lu.finishActivity" broadcast that the exit dialog sends.
 */
public class MainActivity extends Activity {
	/**
	 * Null until an onResume passes both checks, and replaced by a new, still-loading promotion on
	 * each such resume.
	 */
	private Promotion exitPromotion;
	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.button_torch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CameraActivity.class));
			}
		});
		findViewById(R.id.button_screen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ScreenActivity.class));
			}
		});
		// Must stay paired with the unregister in onDestroy; the receiver's finish call is the
		// only path by which the exit dialog closes this screen.
		registerReceiver(finishReceiver, new IntentFilter("com.lu.finishActivity"));

		// The house ad: a promotion page shown as soon as it has loaded.
		if (AppConstant.SETTING.REC_HOUSEAD_SWITCH_GP.equals("on")) {
			Promotion houseAd = new Promotion(this);
			// Only the house ad sets type 1; the exit promotion in onResume keeps whatever type
			// Promotion starts with.
			houseAd.setType(1);
			houseAd.setListener(new Promotion.Listener() {
				@Override
				public void onPromotionLoaded(Promotion promotion) {
					promotion.show();
				}

				// A failed house ad is dropped: no page is shown and nothing retries the load.
				@Override
				public void onPromotionFailedToLoad(Promotion promotion, int error) {
				}
			});
			houseAd.loadCampaign(AppConstant.SETTING.REC_CAMPAIGN_URL_GP);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The exit promotion, shown by Back once it has loaded.
		if (AppConstant.SETTING.isLoadExitPromotion && AppConstant.SETTING.REC_HOUSEAD_ON_EXIT_SWITCH_GP.equals("on")) {
			exitPromotion = new Promotion(this);
			exitPromotion.loadCampaign(AppConstant.SETTING.REC_CAMPAIGN_URL_GP);
		}
	}

	@Override
	public void onBackPressed() {
		// isLoaded covers a promotion that is still fetching or that failed, so Back then falls
		// through to the ordinary exit dialog.
		if (exitPromotion != null && exitPromotion.isLoaded())
			exitPromotion.show();
		else
			startActivity(new Intent(this, ExitActivity.class));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
