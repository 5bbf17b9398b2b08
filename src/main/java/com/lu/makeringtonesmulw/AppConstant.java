package com.lu.makeringtonesmulw;

/**  		
 * <p>	
 * 应用设置、基本参数等<br>   
 * </p>	
 */
public interface AppConstant {
	public static class SETTING{
		public static String REC_APP_PACKAGE_NAME_GP = "com.lu.fruitmatchgp";
		public static String REC_SELLER_ID = "YOUR_SELLER_ID";
		public static String REC_SELLER_NAME_GP = "Sample Studio";
		public static String REC_HOUSEAD_SWITCH_GP = "off";
		public static String REC_HOUSEAD_ON_EXIT_SWITCH_GP = "on";
		public static String MARKET_SWITCH_GP = "on";
		public static String MORE_SWITCH_GP = "on";
		/** Where the promotions' campaign is fetched; stubs/server serves one on this machine. */
		public static String REC_CAMPAIGN_URL_GP = "http://localhost:8080/campaign.json";
		/**
		 * Mutable statics shared by the whole process; CameraActivity clears isLoadExitPromotion
		 * when Back is pressed there.
		 */
		public static boolean isLoadExitPromotion = true;
		public static boolean isShowAds = true;
	}
}
