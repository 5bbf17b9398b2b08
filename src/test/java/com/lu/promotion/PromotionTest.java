/*
 * Tests the promotion code against a local HttpServer on a free loopback port. The server serves
 * the files under stubs/server plus any a test adds to files, and counts requests per path in
 * hits. serve points the campaign URL setting at it and marks external storage as mounted; stop
 * shuts the server and restores the static settings. Loading runs on background threads, so tests
 * poll with waitFor, which idles the main looper so that runOnUiThread callbacks can run.
 */
package com.lu.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lu.makeringtonesmulw.AppConstant;
import com.lu.makeringtonesmulw.ExitActivity;
import com.lu.makeringtonesmulw.MainActivity;
import com.lu.makeringtonesmulw.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	/** The stand-in promotion server's files, as stubs/server holds them, and what each test adds. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/**
	 * Written by server threads and read by the test thread, so both sides lock on the map.
	 */
	private final Map<String, Integer> hits = new HashMap<String, Integer>();
	private HttpServer server;
	/**
	 * Set by the listener in load; null means no callback has fired yet.
	 */
	private String outcome;

	@Before
	public void serve() throws Exception {
		for (File file : new File("stubs/server").listFiles())
			files.put("/" + file.getName(), Files.readAllBytes(file.toPath()));
		// Port 0 lets the system choose a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			synchronized (hits) {
				hits.merge(path, 1, Integer::sum);
			}
			byte[] body = files.get(path);
			// A missing path gets a 404 with no body (length -1); tests use this to make a
			// campaign or an image fail.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		AppConstant.SETTING.REC_CAMPAIGN_URL_GP = url("/campaign.json");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		server.stop(0);
		// Restores the settings to the values other tests rely on.
		AppConstant.SETTING.REC_CAMPAIGN_URL_GP = "http://localhost:8080/campaign.json";
		AppConstant.SETTING.REC_HOUSEAD_SWITCH_GP = "off";
		AppConstant.SETTING.REC_HOUSEAD_ON_EXIT_SWITCH_GP = "on";
		AppConstant.SETTING.MARKET_SWITCH_GP = "on";
	}

	private String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	private int hits(String path) {
		synchronized (hits) {
			return hits.getOrDefault(path, 0);
		}
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times at 10 ms, about five seconds, and idles the main looper each
		// round; the final assert fails if the condition never held.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private static SharedPreferences preferences(Activity activity) {
		// Mode 0 is MODE_PRIVATE, and the name matches the preferences file that Campaign uses.
		return activity.getSharedPreferences(activity.getPackageName() + ".promotion", 0);
	}

	private static void assertOpensStore(Activity activity, View view, String uri) {
		view.performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(uri, store.getDataString());
	}

	/** Loads a campaign through a promotion of the exit type; outcome tells how it ended. */
	private Promotion load(Activity activity, String campaignPath) throws Exception {
		Promotion promotion = new Promotion(activity);
		promotion.setListener(new Promotion.Listener() {
			@Override
			public void onPromotionLoaded(Promotion promotion) {
				outcome = "loaded";
			}

			@Override
			public void onPromotionFailedToLoad(Promotion promotion, int error) {
				outcome = "error " + error;
			}
		});
		promotion.loadCampaign(url(campaignPath));
		// Blocks until either callback has fired, so callers reset outcome to null before a second
		// load.
		waitFor(() -> outcome != null);
		return promotion;
	}

	@Test
	public void backShowsTheExitPromotionWhoseYesOpensTheStoreAndNoClosesTheApp() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the preferences hold the fruitmatch image key, which the test takes as the
		// sign that the exit promotion is ready to show.
		waitFor(() -> preferences(main).contains("fruitmatch-localImageUrl"));

		// Showing the exit promotion starts ExitActivity with the promoted package in an extra and
		// records one display.
		main.onBackPressed();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.lu.fruitmatchgp", intent.getStringExtra("com.lu.EXTRA_PACKAGE_NAME"));
		assertEquals(1, preferences(main).getInt("fruitmatch-displayCount", 0));

		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
		assertEquals(exit.getString(R.string.rec_app), ((TextView) exit.findViewById(R.id.exitword)).getText().toString());
		assertEquals(View.VISIBLE, exit.findViewById(R.id.banner_image).getVisibility());
		assertOpensStore(exit, exit.findViewById(R.id.button_ok), "market://details?id=com.lu.fruitmatchgp");
		assertTrue(exit.isFinishing());

		// Each check builds a fresh dialog from the same intent, because a click finishes the
		// previous one.
		exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
		assertOpensStore(exit, exit.findViewById(R.id.banner_image), "market://details?id=com.lu.fruitmatchgp");

		exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
		exit.findViewById(R.id.button_cancle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Across the whole test, the banner was requested from the server only once.
		assertEquals(1, hits("/banner.png"));
	}

	@Test
	public void houseAdOpensThePromotionPage() throws Exception {
		// The house ad is on and the exit promotion off, so the only activity started is the
		// promotion page.
		AppConstant.SETTING.REC_HOUSEAD_SWITCH_GP = "on";
		AppConstant.SETTING.REC_HOUSEAD_ON_EXIT_SWITCH_GP = "off";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PromotionActivity.class.getName(), intent.getComponent().getClassName());

		PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
		View banner = page.findViewById(R.id.banner_image);
		int screenWidth = page.getWindowManager().getDefaultDisplay().getWidth();
		// Expects the banner at 90% of the screen width and half as tall; for example, a 480 px
		// screen gives 432 by 216.
		assertEquals((int) (screenWidth * 0.9), banner.getLayoutParams().width);
		assertEquals(banner.getLayoutParams().width / 2, banner.getLayoutParams().height);
		assertOpensStore(page, banner, "market://details?id=com.lu.fruitmatchgp");
		assertOpensStore(page, page.findViewById(R.id.validateBtn), "market://details?id=com.lu.fruitmatchgp");

		page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
		page.findViewById(R.id.closeBtn).performClick();
		assertTrue(page.isFinishing());
		// Close finishes the page without opening the store.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void appsAtTheirLimitOrInstalledArePassedOver() throws Exception {
		// All three apps have a limit of 2: full has already been shown twice and installed is on
		// the device, so show must pick free and count its first display.
		files.put("/rules.json", ("{\"apps\": ["
				+ "{\"id\": \"full\", \"packageName\": \"com.example.full\", \"imageUrl\": \"banner.png\", \"displayLimit\": 2},"
				+ "{\"id\": \"installed\", \"packageName\": \"com.example.installed\", \"imageUrl\": \"banner.png\", \"displayLimit\": 2},"
				+ "{\"id\": \"free\", \"packageName\": \"com.example.free\", \"imageUrl\": \"banner.png\", \"displayLimit\": 2}]}").getBytes());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		preferences(activity).edit().putInt("full-displayCount", 2).commit();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(activity.getPackageManager()).installPackage(installed);

		Promotion promotion = load(activity, "/rules.json");
		assertEquals("loaded", outcome);
		promotion.show();
		assertEquals("com.example.free", shadowOf(activity).getNextStartedActivity().getStringExtra("com.lu.EXTRA_PACKAGE_NAME"));
		assertEquals(1, preferences(activity).getInt("free-displayCount", 0));
	}

	@Test
	public void aCachedImageIsUsedWithoutADownload() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Writes the banner into the same cache file the loader would use and records its path, so
		// loading finds it and never requests the image.
		File cached = Utils.CreateCacheFile(activity, url("/banner.png"));
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(files.get("/banner.png"));
		}
		preferences(activity).edit().putString("fruitmatch-localImageUrl", cached.getPath()).commit();

		Promotion promotion = load(activity, "/campaign.json");
		assertEquals("loaded", outcome);
		assertTrue(promotion.isLoaded());
		assertEquals(0, hits("/banner.png"));
	}

	@Test
	public void aFailedCampaignOrImageIsReported() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(load(activity, "/missing.json").isLoaded());
		// The test expects a 404 on the campaign to be reported as error 1, and a campaign whose
		// image 404s as error 2.
		assertEquals("error 1", outcome);

		outcome = null;
		files.remove("/banner.png");
		assertFalse(load(activity, "/campaign.json").isLoaded());
		assertEquals("error 2", outcome);
	}

	@Test
	public void theSamsungSwitchOpensSamsungApps() {
		// With the market switch off, openStore builds a samsungapps URI instead of a market one.
		AppConstant.SETTING.MARKET_SWITCH_GP = "off";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.openStore(activity, "com.lu.fruitmatchgp");
		assertEquals("samsungapps://ProductDetail/com.lu.fruitmatchgp",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
