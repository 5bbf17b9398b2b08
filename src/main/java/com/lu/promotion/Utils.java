/*
 * Static helpers for the promotion code: copying streams, decoding a bitmap from a file path,
 * naming cache files, checking whether a package is installed, and opening a store page for a
 * package.
 */
package com.lu.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lu.makeringtonesmulw.AppConstant;
import com.lu.makeringtonesmulw.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {	
	/**
	 * Copies in 1024-byte chunks until end of stream. A read or write error is thrown to the
	 * caller, and neither stream is closed here.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}	
	
	public static Bitmap getBitmap(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// decodeFile returns null when the file is missing or cannot be decoded, which
		// PromotionActivity checks before sizing.
		return BitmapFactory.decodeFile(imagePath, options);		
	}
	
	public static File CreateCacheFile(Context con, String url) {
		File file = null; 
		// Returns null when external storage is not mounted, so callers must handle a missing
		// cache file.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {					
			File cacheDir;
			
			cacheDir = new File(Environment.getExternalStorageDirectory(), "CacheImages");
			if (!cacheDir.exists()){	
				cacheDir.mkdirs();
			}
			// Named by the URL's hashCode, so the same URL always maps to the same file, and two
			// URLs with equal hashes would share one file.
			file = new File(cacheDir, String.valueOf(url.hashCode()));
		}
		
		return file;
	}
	
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws for a package that is not installed, and the catch turns that
			// into false.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (Exception e) {
			installed = false;
		}
		
		return installed;
	}
	
	public static void openStore(Activity activity, String packageName) {		
    	//GooglePlay启动；samsung启动
    	if(AppConstant.SETTING.MARKET_SWITCH_GP.equals("off")){
    		CommonUtil.LinkToSamsungAppsProductPage(activity, packageName);//samsung
    	}else{
    		CommonUtil.LinkToMarket(activity, packageName);//google play
    	}	        	
	}	
}
