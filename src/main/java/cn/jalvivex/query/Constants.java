/*
 * Holds the app id and the ad placement ids for splash, banner, interstitial, app-wall and native
 * slots as static string constants.
 */
package cn.jalvivex.query;

public class Constants {

	public static final String APPID = "YOUR_APP_ID";


	public static final String SplashPosID = "YOUR_SPLASH_POS_ID";


	public static final String BannerPosID = "YOUR_BANNER_POS_ID";


	public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
	
	public static final String GridAppWallPosID = "YOUR_APP_WALL_POS_ID";
	
	/**
	 * Holds the same value as GridAppWallPosID.
	 */
	public static final String APPWallPosID = "YOUR_APP_WALL_POS_ID";
	 
	public static final String NativePosID = "YOUR_NATIVE_POS_ID";

}
