/*
 * Exit screen that can show a recommended app. It reads an image path and a package name from the
 * intent extras. When both are present and the image loads as a bitmap, it shows recommendation
 * text, a scaled banner and yes/no buttons. Yes or a banner tap opens the store page for that
 * package, and no broadcasts `com.lu.finishActivity`. Otherwise it falls back to a plain dialog:
 * ok broadcasts that same action and cancel only closes with a fade.
 */
package com.lu.makeringtonesmulw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lu.promotion.Utils;

public class ExitActivity  extends Activity {
	private String packageName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		TextView exitWord = (TextView) findViewById(R.id.exitword);
		Button button_ok = (Button) findViewById(R.id.button_ok);
		Button button_cancle = (Button) findViewById(R.id.button_cancle);
		String imagePath = getIntent().getStringExtra(
				"com.lu.EXTRA_TMP_IMAGE_PATH");
		packageName = getIntent().getStringExtra("com.lu.EXTRA_PACKAGE_NAME");
		// Both extras must be present and `Utils.getBitmap` must return a bitmap; otherwise
		// control drops to the plain dialog below.
		if(imagePath != null && packageName != null){
			Bitmap bitmap = Utils.getBitmap(imagePath);
			if (bitmap != null) {
				exitWord.setText(R.string.rec_app);
				button_ok.setText(R.string.yes);
				button_cancle.setText(R.string.no);
				button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Utils.openStore(ExitActivity.this, packageName);
						finish();
					}
				});
				button_cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setAction("com.lu.finishActivity");
						sendBroadcast(intent);
						finish();
					}
				});
				ImageView imageView = (ImageView) findViewById(R.id.banner_image);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				// The banner is fitted, keeping its aspect ratio, inside a box 90% of screen width
				// by 40% of screen height.
				int toWidth = (int)(0.9*width);
				int toHeight = (int)(0.4*height);
				// Example on a 1080x1920 screen, where the box is 972x768. A 600x300 bitmap gives
				// 972*300/600=486, which is under 768, so it is shown at 972x486. A 300x600 bitmap
				// gives 1944, so the width becomes 768*300/600=384. Integer division truncates.
				if(toWidth*bitmap.getHeight()/bitmap.getWidth() < toHeight){
					toHeight = toWidth*bitmap.getHeight()/bitmap.getWidth();
				}else{
					toWidth = toHeight*bitmap.getWidth()/bitmap.getHeight();
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						toWidth, toHeight);
				// Centres the banner horizontally and places it 5% of screen height from the top.
				params.leftMargin = (width - toWidth) / 2;
				params.topMargin = (int)(height * 0.05);
				imageView.setLayoutParams(params);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Utils.openStore(ExitActivity.this, packageName);
						finish();
					}
				});
				// Returning here keeps the fallback listeners below from replacing the promotion
				// ones.
				return;
			}
		}

		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction("com.lu.finishActivity");
				sendBroadcast(intent);
				finish();
			}
		});
		button_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Unlike ok, cancel sends no broadcast, so only this screen closes.
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

	}
}
