/*
 * Robolectric tests that drive the launcher and the screens it opens: the exit dialog, the camera
 * torch and the colour pager at full brightness. startApp builds MainActivity with the exit
 * promotion switched off, so Back always reaches the plain ExitActivity. resetSettings puts back
 * the static AppConstant settings, which outlive a single test. The open and pressBack helpers act
 * on the launcher, check the intent that Robolectric recorded, and then build the target activity
 * from that same intent.
 */
package com.lu.makeringtonesmulw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private ActivityController<MainActivity> main;

	@Before
	public void startApp() {
		// Must be set before setup, because onResume reads it; with it off, exitPromotion stays
		// null.
		AppConstant.SETTING.REC_HOUSEAD_ON_EXIT_SWITCH_GP = "off";
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void resetSettings() {
		AppConstant.SETTING.REC_HOUSEAD_ON_EXIT_SWITCH_GP = "on";
		// The torch test's Back clears isLoadExitPromotion, so it is restored here for later
		// tests.
		AppConstant.SETTING.isLoadExitPromotion = true;
	}

	/** Clicks the launcher's button and starts the screen it asks for. */
	private <T extends Activity> ActivityController<T> open(int buttonId, Class<T> screen) {
		main.get().findViewById(buttonId).performClick();
		// Robolectric records started activities rather than launching them; this takes the intent
		// the click produced.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private ActivityController<ExitActivity> pressBack() {
		main.get().onBackPressed();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ExitActivity.class, intent).setup();
	}

	@Test
	public void backOpensThePlainExitDialogWhoseOkClosesTheApp() {
		ExitActivity exit = pressBack().get();
		exit.findViewById(R.id.button_cancle).performClick();
		// Runs the work the click posted to the main looper before the finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(exit.isFinishing());
		assertFalse(main.get().isFinishing());

		exit = pressBack().get();
		// With no loaded exit promotion, the dialog hides its banner.
		assertEquals(View.GONE, exit.findViewById(R.id.banner_image).getVisibility());
		exit.findViewById(R.id.button_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(exit.isFinishing());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void torchSwitchesTheFlashOnAndOffAndBackReleasesIt() {
		ActivityController<CameraActivity> controller = open(R.id.button_torch, CameraActivity.class);
		CameraActivity torch = controller.get();
		View button = torch.findViewById(R.id.camera_switch);

		// No flash: the toast, and no camera opened.
		button.performClick();
		assertEquals(torch.getString(R.string.no_flash), ShadowToast.getTextOfLatestToast());
		assertNull(ReflectionHelpers.getField(torch, "camera"));

		// Once the flash feature is reported, the next click opens the camera and lights the
		// torch.
		shadowOf(torch.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		button.performClick();
		Camera camera = ReflectionHelpers.getField(torch, "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(torch.getDrawable(R.drawable.switch_on).getConstantState(), button.getBackground().getConstantState());

		// Leaving the screen releases the camera; coming back lights the torch again.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		// Resume opens a new Camera object, so the field is read again.
		camera = ReflectionHelpers.getField(torch, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(torch.getDrawable(R.drawable.switch_on).getConstantState(), button.getBackground().getConstantState());

		button.performClick();
		// A second click turns the torch off, stopping the preview and releasing the camera.
		assertFalse(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(torch.getDrawable(R.drawable.switch_off).getConstantState(), button.getBackground().getConstantState());

		button.performClick();
		// The click lights it again; Back must release this new camera, finish the screen and
		// clear the exit-promotion flag.
		camera = ReflectionHelpers.getField(torch, "camera");
		torch.onBackPressed();
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(torch.isFinishing());
		assertFalse(AppConstant.SETTING.isLoadExitPromotion);
	}

	@Test
	@Config(shadows = NoTorchCamera.class)
	public void aCameraThatCannotLightTheTorchIsReleased() {
		CameraActivity torch = open(R.id.button_torch, CameraActivity.class).get();
		shadowOf(torch.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		torch.findViewById(R.id.camera_switch).performClick();
		assertEquals(torch.getString(R.string.no_flash), ShadowToast.getTextOfLatestToast());
		// Because the shadow's startPreview throws, the toast appears and the camera left in the
		// field is already released.
		Camera camera = ReflectionHelpers.getField(torch, "camera");
		assertTrue(shadowOf(camera).isReleased());
	}

	/** A camera whose preview, and so its torch, fails to start. */
	@Implements(Camera.class)
	public static class NoTorchCamera extends ShadowCamera {
		@Implementation
		@Override
		protected void startPreview() {
			throw new RuntimeException("startPreview failed");
		}
	}

	@Test
	public void screenLightShowsOneColourAPageAtFullBrightness() {
		// Automatic mode is set first so the test can see it switch to manual while the screen
		// shows and come back on pause.
		Settings.System.putInt(main.get().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		ActivityController<ScreenActivity> controller = open(R.id.button_screen, ScreenActivity.class);
		ScreenActivity screen = controller.get();
		ViewPager pager = screen.findViewById(R.id.viewpager);
		ViewGroup dots = screen.findViewById(R.id.screenScrollCircle);
		// The page count comes from a string resource; the adapter and the dot row must both match
		// it.
		int pages = Integer.parseInt(screen.getString(R.string.screen_color_num));
		assertEquals(pages, pager.getAdapter().getCount());
		assertEquals(pages, dots.getChildCount());

		List<Integer> colours = new ArrayList<Integer>();
		for (int page = 0; page < pages; page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			// ViewPager also keeps neighbouring pages as children, so colours are gathered from
			// every child and kept once each, in the order first seen.
			for (int i = 0; i < pager.getChildCount(); i++) {
				int colour = ((ColorDrawable) pager.getChildAt(i).findViewById(R.id.mylayout).getBackground()).getColor();
				if (!colours.contains(colour))
					colours.add(colour);
			}
			for (int dot = 0; dot < pages; dot++)
				assertEquals(dot == page, ((ViewGroup) dots.getChildAt(dot)).getChildAt(1).getVisibility() == View.VISIBLE);
		}
		List<Integer> expected = new ArrayList<Integer>();
		for (int page = 0; page < pages; page++)
			expected.add(screen.getColor(R.color.colorRed + page));
		assertEquals(expected, colours);

		// A value of 1.0 is full window brightness; pausing must reset the override to none and
		// the system mode to automatic.
		assertEquals(1.0f, screen.getWindow().getAttributes().screenBrightness, 0);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(screen.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		controller.pause();
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, screen.getWindow().getAttributes().screenBrightness, 0);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(screen.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
	}
}
