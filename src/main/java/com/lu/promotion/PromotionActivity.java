/*
 * Shows the promoted app's image centered in a box of 90 percent of the screen, scaled to keep its
 * aspect ratio, with a close button at the box's lower left and a confirm button at its lower
 * right. Tapping the image or the confirm button opens the store page for the package named in the
 * intent and finishes; close finishes with a fade.
 */
package com.lu.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lu.makeringtonesmulw.R;

public class PromotionActivity extends Activity{
	private String packageName;
	
	private void back() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	private void openStore() {
		Utils.openStore(this, packageName);
		finish();		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.promotion);		
		
		String tmpImagePath = getIntent().getStringExtra("com.lu.EXTRA_TMP_IMAGE_PATH");
		packageName = getIntent().getStringExtra("com.lu.EXTRA_PACKAGE_NAME");
		
		// If either extra is missing, the bare layout is shown with no sizing and no click
		// handlers.
		if (tmpImagePath == null || packageName == null) {
			return;
		}

		ImageView banner = (ImageView) findViewById(R.id.banner_image);
		Display display = getWindowManager().getDefaultDisplay(); 
		int screenWidth = display.getWidth(); 
		int screenHeight = display.getHeight();
		
		double padding = 0.9;
		int w = (int)(screenWidth * padding);
		int h = (int)(screenHeight * padding);		
		Bitmap bitmap = Utils.getBitmap(tmpImagePath);
		
		if (bitmap != null) {
			banner.setImageBitmap(bitmap);
			// Fits the bitmap inside the w by h box: on a 1000 by 800 screen the box is 900 by
			// 720, and a 600 by 600 bitmap would need 900 height at full width, over 720, so w
			// becomes 720. With no bitmap the image keeps the whole box.
			if (bitmap.getHeight() * w / bitmap.getWidth() >= h) {
				w = h * bitmap.getWidth() / bitmap.getHeight();
			} else {
				h = w * bitmap.getHeight() / bitmap.getWidth();
			}
		}
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.gravity = Gravity.TOP;
		// The margins center the box: with a 1000 pixel wide screen and w of 720, the left margin
		// is 140.
		params.leftMargin = (screenWidth - w) / 2;
		params.topMargin = (screenHeight - h) / 2;
		
		banner.setLayoutParams(params);
		banner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStore();				
			}
		});
				
		ImageView closeBtn = (ImageView) findViewById(R.id.closeBtn);		
		
		// Both buttons are squares one eighth of the fitted width, pinned to the box's bottom
		// corners by the same margins that center the image.
		FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(w / 8, w / 8);		
		closeBtnParams.gravity = Gravity.BOTTOM;
		closeBtnParams.leftMargin = (screenWidth - w) / 2;
		closeBtnParams.bottomMargin = (screenHeight - h) / 2;
		
		closeBtn.setLayoutParams(closeBtnParams);
		closeBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				back();				
			}
		});
		
		ImageView validateBtn = (ImageView) findViewById(R.id.validateBtn);
		
		FrameLayout.LayoutParams validateBtnParams = new FrameLayout.LayoutParams(w / 8, w / 8);		
		validateBtnParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		validateBtnParams.rightMargin = (screenWidth - w) / 2;
		validateBtnParams.bottomMargin = (screenHeight - h) / 2;
		
		validateBtn.setLayoutParams(validateBtnParams);
		validateBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				openStore();
			}
		});		
	}
}
