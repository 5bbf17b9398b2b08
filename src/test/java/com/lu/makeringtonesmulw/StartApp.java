/*
 * Finds the launcher activity by querying the package manager for a MAIN/LAUNCHER intent in this
 * package, then drives it to visible. The decor view is then drawn into an ARGB bitmap and saved
 * as PNG. printTexts walks the view tree depth-first and prints the text of each shown TextView.
 */
package com.lu.makeringtonesmulw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app as a device would: the manifest's launcher activity through create, start,
 * resume and visible. Writes its window to target/start.png and prints the texts on screen.
 * Run by name: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// External storage is reported as mounted before the activity starts, so cache files for
		// promotion images can be created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws if no launcher activity resolves; with several, the first match is used.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, launch).create().start().resume().visible().get();

		View root = activity.getWindow().getDecorView();
		// The size is read only after visible(), because it is zero until the window is laid out,
		// and createBitmap rejects zero sizes.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activityClass.getName() + "; window in target/start.png");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// isShown skips views in hidden or gone subtrees; TextView subclasses such as Button are
		// printed too.
		if (view instanceof TextView && view.isShown())
			System.out.println("  text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
