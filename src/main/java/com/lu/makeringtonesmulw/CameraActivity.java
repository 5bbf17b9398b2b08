/*
 * Shows a banner ad and one switch that uses the camera flash as a torch. Turning it on opens the
 * camera, sets torch flash mode and starts preview; turning it off stops preview and releases the
 * camera. The click handler and the lifecycle callbacks share `camera` and `isOpen`. `onPause`
 * frees the camera but leaves `isOpen` set, and `onResume` uses that pair to light the torch again
 * by replaying a click.
 */
package com.lu.makeringtonesmulw;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

public class CameraActivity extends Activity{
	private Camera camera;
	private ImageButton on_off;
	/**
	 * True while the torch should be lit; it outlives `onPause` so `onResume` can tell that the
	 * torch was on.
	 */
	private boolean isOpen = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.adLayout);
		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adLayout.addView(mAdView);
		mAdView.loadAd(adRequestBuilder.build());
		on_off = (ImageButton)findViewById(R.id.camera_switch);
		on_off.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// Without the flash feature every tap only shows the no_flash toast and the
					// camera is never opened.
					if (hasLED()){
						if (isOpen) {
							isOpen = false;  
							on_off.setBackgroundResource(R.drawable.switch_off);
							if(camera != null){
								camera.stopPreview();
								camera.release();	
							}
						} else {
						    camera = Camera.open();
							if(camera!=null){
								Camera.Parameters parameter = camera.getParameters();
								if(parameter !=null){
									parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);   
									camera.setParameters(parameter);
									camera.startPreview();
									// Set only after the parameters are applied, so the catch
									// block can tell that the camera opened but was never lit.
									isOpen = true;
									on_off.setBackgroundResource(R.drawable.switch_on);
								}else{
									Toast.makeText(CameraActivity.this, getString(R.string.no_flash),Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(CameraActivity.this, getString(R.string.no_flash),Toast.LENGTH_SHORT).show();
							}
						}

					} else {
						Toast.makeText(CameraActivity.this, getString(R.string.no_flash),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A camera that opened but could not light the torch is released for the next tap.
					if (!isOpen && camera != null)
						camera.release();
					Toast.makeText(CameraActivity.this, getString(R.string.no_flash),Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Keeps the display awake while this screen is shown, since the torch is used with the
		// screen on.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
    /** 
     * 判斷手機是否有手電筒 
     */  
    private boolean hasLED(){  
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);  
    }  

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The torch goes off and the camera is freed while the screen is away; onResume lights it again.
		if (isOpen && camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Example: the torch is on and the user leaves, so `onPause` releases the camera and nulls
		// it while `isOpen` stays true. Here the flag is cleared first, so `performClick` takes
		// the off-to-on branch and reopens the camera.
		if (isOpen && camera == null) {
			isOpen = false;
			on_off.setBackgroundResource(R.drawable.switch_off);
			on_off.performClick();
		}
	}

    @Override
    public void onBackPressed() {
    	if(camera != null)
    		camera.release();
    	// Clears the shared `AppConstant.SETTING.isLoadExitPromotion` flag before the default back
    	// handling finishes this activity.
    	AppConstant.SETTING.isLoadExitPromotion = false;
    	super.onBackPressed();
    }
}
