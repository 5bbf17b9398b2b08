/*
 * Shows a full-screen pager of solid color pages used as a screen light, with a row of dot
 * indicators under it and a banner ad. onCreate records the window's original brightness and
 * whether the system brightness mode is automatic. onResume then turns automatic mode off and
 * forces the window to full brightness, and onPause undoes both, so those two fields must be set
 * in onCreate before the first resume. The pager adapter and the page-change listener share
 * viewList and imageViewList, which hold one entry per color at matching indexes.
 */
package com.lu.makeringtonesmulw;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ScreenActivity extends Activity {

	private ViewPager viewPager;
	private LinearLayout screenScrollCircle;
	private List<View> viewList;// 缓存view
	private List<ImageView> imageViewList;// 存放circle_scroll小圆点
	private boolean isAutomicBrightness;// 判断当前的手机是否是自动调节亮度
	private float light;// 记录先前screen的亮度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only printed, so a missing view or a non-numeric color
		// count leaves the screen partly built instead of crashing the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.flashlight_screen_viewpager);
			// The screen itself is the light, so the display must not time out while this window
			// is visible.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持常亮

			// ---------------------------------自适应广告（SMART
			// BANNER-窄版）--------------------------------------
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId("YOUR_AD_UNIT_ID");

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			adLayout.addView(mAdView);
			mAdView.loadAd(adRequestBuilder.build());

			// Read before onResume overrides it; the window default is BRIGHTNESS_OVERRIDE_NONE
			// (-1, follow the system), so restoring this value in onPause hands brightness back to
			// the system.
			light = GetBright();// 先获取当前的screen的亮度
			isAutomicBrightness = isAutoBrightness();

			viewPager = (ViewPager) findViewById(R.id.viewpager);
			screenScrollCircle = (LinearLayout) findViewById(R.id.screenScrollCircle);

			viewList = new ArrayList<View>();
			imageViewList = new ArrayList<ImageView>();
			LayoutInflater inflater = LayoutInflater.from(this);
			// The page count comes from a string resource parsed as an int; 0 gives an empty pager
			// with no dots, and a non-numeric value throws into the catch below.
			int colorNum = Integer.parseInt(getString(R.string.screen_color_num));

			// Sizes are raw pixels, not dp: each dot frame is 20 by 20 with 10 on every side, and
			// this one params object is shared by every frame.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(10, 10, 10, 10);// left,top,right,bottom
			for (int i = 0; i < colorNum; i++) {
				// 加载screen中的每个颜色
				View view = inflater.inflate(R.layout.flashlight_screen, null);
				viewList.add(view);

				// 加载滚动圆点
				FrameLayout frameLayout = new FrameLayout(this);
				frameLayout.setLayoutParams(params);

				ImageView image1 = new ImageView(this);
				image1.setImageResource(R.drawable.screen_scroll_off);
				ImageView image2 = new ImageView(this);
				image2.setImageResource(R.drawable.screen_scroll_on);

				// 默认无滚动时选中第一个，隐藏第二个
				if (i == 0)
					image2.setVisibility(View.VISIBLE);
				else
					image2.setVisibility(View.GONE);

				// 每个view加载两个圆点（未选中及选中）
				frameLayout.addView(image1);
				frameLayout.addView(image2);

				screenScrollCircle.addView(frameLayout);
				// Only the on image is kept, at the same index as its page, which onPageSelected
				// relies on to light the right dot.
				imageViewList.add(image2);// 第二个view放到list中，作为选中后的标识
			}

			// Set only after both lists are filled, because getCount reads viewList's size.
			viewPager.setAdapter(new MypagerAdapter());

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Hides every on image, then shows the one at position; moving to page 2 of 4
					// leaves only index 2 visible. Both lists have one entry per page, so position
					// is always a valid index.
					for (int i = 0; i < imageViewList.size(); i++) {
						imageViewList.get(i).setVisibility(View.GONE);// 先全部隐藏
					}
					imageViewList.get(position).setVisibility(View.VISIBLE);// 对应position可显示
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// do nothing
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// do nothing
				}

			});
			viewPager.setCurrentItem(0);// 默认从第一个开始
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// View复用PagerAdapter
	private class MypagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		// 释放当前的View
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The views stay in viewList, so destroying only detaches one, and instantiateItem can
			// attach the same view again later.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 设置当前的view
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(viewList.get(position));
			final RelativeLayout mylayout = (RelativeLayout) viewList.get(position).findViewById(R.id.mylayout);
			// The color is picked by offsetting the resource id, so page 3 uses the id three past
			// colorRed; the color resources must therefore sit at consecutive ids in page order.
			mylayout.setBackgroundResource(R.color.colorRed + position);// 按position依次加颜色
			return viewList.get(position);
		}
	}

	/**
	 * --------------------------------------------------------------
	 * ----------------------闪光灯screen亮度及自动调节亮度方法部分--------------------
	 * ------------------------------------------------------------
	 */

	@Override
	protected void onPause() {
		// 当进入后台时候调用
		super.onPause();
		// Automatic mode comes back only if it was on at launch; then the window value saved in
		// onCreate is put back.
		if (isAutomicBrightness)
			startAutoBrightness();// 如果先前是自动，就恢复为自动
		SetBright(light);// 调为原先的亮度light值
	}

	@Override
	protected void onResume() {
		// 当回到前台时候调用
		super.onResume();
		// Turns off the system's automatic mode while this screen shows; the write fails silently
		// if the app may not change system settings.
		if (isAutomicBrightness)
			stopAutoBrightness();// 如果先前是自动，就关闭
		// FULL is 1.0, the top of the window attribute's 0 to 1 range; only this window's
		// brightness changes, not the system value.
		SetBright(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);// 调整screen亮度最亮
	}

	/**
	 * 设置当前窗口亮度值，0--1
	 */
	private void SetBright(float Value) {
		// The attributes must be passed back through setAttributes, or the new brightness is not
		// applied.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = Value;
		getWindow().setAttributes(lp);
	}

	/**
	 * 返回当前窗口亮度
	 */
	private float GetBright() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		return lp.screenBrightness;
	}

	/**
	 * 返回时重置退出推广标志
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppConstant.SETTING.isLoadExitPromotion = false;
	}

	/**
	 * 返回当前的屏幕亮度模式<br/>
	 * SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 为自动调节屏幕亮度<br/>
	 * SCREEN_BRIGHTNESS_MODE_MANUAL=0 为手动调节屏幕亮度
	 */
	private boolean isAutoBrightness() {
		boolean isAutoBirghtness = false;
		try {
			// If the setting cannot be read, the catch leaves the result false, so the phone is
			// treated as being in manual mode.
			isAutoBirghtness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAutoBirghtness;
	}

	/**
	 * 关闭系统自动调节亮度
	 */
	private void stopAutoBrightness() {
		try {
			// A failed write is ignored here, and the brightness mode simply stays as it was.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (Exception e) {
		}

	}

	/**
	 * 设置系统屏幕亮度为自动调节
	 */
	private void startAutoBrightness() {
		try {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Exception e) {
		}
	}
}
