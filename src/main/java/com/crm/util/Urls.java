/*
 * Holds the server addresses as static strings, plus a shared photo Uri. Request prefixes are
 * derived from the host kept by MyApplication. Vendor addresses pass through vendor once, during
 * class initialisation.
 */
package com.crm.util;

import android.net.Uri;

public class Urls {
	public static String qian="";
	public static String SHAL_KEY="YOUR_SHA1_KEY";
	public static String UPDARA_URL= vendor("http://upgrade.appvendor.example/index.php?m=upgrade&a=checkMobileVersion");
	public static String upgrade_url = vendor("http://upgrade.appvendor.example/index.php?m=Index&a=checkServernew");
	public static String version_check= vendor("http://www.appvendor.example/index.php?m=mobile&a=checkMobileVersion");
	public static String register_sendnum = vendor("http://www.appvendor.example/index.php?m=mobile&a=phone");
	public static String register_verity = vendor("http://www.appvendor.example/index.php?m=mobile&a=check");
	public static String register_submit = vendor("http://www.appvendor.example/index.php?m=mobile&a=checkDomain");
	public static String register_open = vendor("http://www.appvendor.example/index.php?m=mobile&a=openCrm");
	   
	// 厂商服务器：系统属性 crm.vendor（如 http://127.0.0.1:8080/）在启动时把它们指向别处，未设置时用这里的地址
	public static String vendor(String url)
	{
		String base = System.getProperty("crm.vendor");
		// Scheme and host up to the first slash are replaced, so path and query survive. The
		// property is read when the class loads, so setting it later changes nothing.
		return base == null ? url : url.replaceFirst("^http://[^/]+/", base);
	}
	public static void setQian(String q)
	{
		qian = q;
		MyApplication.setHost(q);
	}
	public static String getQian()
	{
		// This reads the host from MyApplication rather than from qian, so setQian takes effect
		// here only through setHost.
		return MyApplication.getHost()+"mobile.php?";
	}
	public static String getHost()
	{
		return MyApplication.getHost();
	}

	public static Uri getPhotoUri() {
		return photoUri;
	}

	public static void setPhotoUri(Uri photoUri) {
		Urls.photoUri = photoUri;
	}

	private static Uri photoUri;
	
}
