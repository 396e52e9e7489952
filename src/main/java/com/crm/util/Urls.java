package com.crm.util;

import android.net.Uri;

public class Urls {
	public static String qian="";
	public static String SHAL_KEY="YOUR_SHA1_KEY";
	public static String UPDARA_URL="http://upgrade.appvendor.example/index.php?m=upgrade&a=checkMobileVersion";
	public static String upgrade_url = "http://upgrade.appvendor.example/index.php?m=Index&a=checkServernew";
	public static String version_check="http://www.appvendor.example/index.php?m=mobile&a=checkMobileVersion";
	public static String register_sendnum = "http://www.appvendor.example/index.php?m=mobile&a=phone";
	public static String register_verity = "http://www.appvendor.example/index.php?m=mobile&a=check";
	public static String register_submit = "http://www.appvendor.example/index.php?m=mobile&a=checkDomain";
	public static String register_open = "http://www.appvendor.example/index.php?m=mobile&a=openCrm";
	   
	public static void setQian(String q)
	{
		qian = q;
		MyApplication.setHost(q);
	}
	public static String getQian()
	{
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
