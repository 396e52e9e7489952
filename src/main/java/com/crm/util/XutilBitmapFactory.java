/*
 * Lazily builds one shared BitmapUtils loader with a disk cache, five threads, a default 480 by
 * 800 maximum size and memory caching. The same instance is reused on later calls.
 */
package com.crm.util;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

public class XutilBitmapFactory {
	private static BitmapUtils bitmapUtils;
	
	
	/**
	 * Only the first successful call's context is used; later calls ignore theirs.
	 */
	public static BitmapUtils getBitmapUtils(Context context){
		if(bitmapUtils == null){
			String bitmap_cache_path;
			try{
				bitmap_cache_path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
						.getAbsolutePath();
				System.out.println("################bitmap_cache_path="+bitmap_cache_path);
				bitmapUtils = new BitmapUtils(context, bitmap_cache_path,
						10, 50 );
				bitmapUtils.configThreadPoolSize(5);//线程数
				bitmapUtils.configDefaultBitmapMaxSize(480, 800);
				bitmapUtils.configMemoryCacheEnabled(true);
			}catch(Exception e){
				e.printStackTrace();
				// 外部存储不可用时改用内部缓存目录
				bitmap_cache_path = context.getCacheDir().getAbsolutePath();
				System.out.println("################bitmap_cache_path="+bitmap_cache_path);
				bitmapUtils = new BitmapUtils(context, bitmap_cache_path,
						10, 50 );
				bitmapUtils.configThreadPoolSize(5);//线程数
				bitmapUtils.configDefaultBitmapMaxSize(480, 800);
				bitmapUtils.configMemoryCacheEnabled(true);
			}
		}
		return bitmapUtils;
	}
	
	
	
}
