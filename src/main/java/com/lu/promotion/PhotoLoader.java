/*
 * Downloads one image URL into the cache file that Utils.CreateCacheFile names for it, on a new
 * thread. It reports the file's absolute path, or a failure, on the main thread through the
 * Listener. The URL is passed back in both callbacks, so one listener can tell several loaders
 * apart.
 */
package com.lu.promotion;

import android.app.Activity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an image into its cache file off the main thread, and reports on the main thread.
 */
public class PhotoLoader {
	private final Activity activity;
	private final String imageUrl;
	private final Listener listener;

	public PhotoLoader(Activity activity, String imageUrl, Listener listener) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.listener = listener;
	}

	public void load() {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = Utils.CreateCacheFile(activity, imageUrl);
					// A null file is turned into an exception so it takes the same failure
					// callback as a network error.
					if (file == null)
						throw new FileNotFoundException("external storage is not mounted");
					InputStream is = new URL(imageUrl).openStream();
					OutputStream os = new FileOutputStream(file);
					Utils.copyStream(is, os);
					// The output is closed before the path is posted, so the listener gets a fully
					// written file.
					os.close();
					is.close();
					final String localImagePath = file.getAbsolutePath();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onPhotoLoaded(imageUrl, localImagePath);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A download that fails, or no cache file: no detail is reported.
							listener.onPhotoFailedToLoad(imageUrl, 0);
						}
					});
				}
			}
		}.start();
	}

	public interface Listener {
		public void onPhotoLoaded(String imageUrl, String localImagePath);

		public void onPhotoFailedToLoad(String imageUrl, int error);
	}
}
