/*
 * Stores string values on disk, one file per key, in an "ACache" folder under the app cache
 * directory. Each file is named by the decimal hashCode of its key. get builds a new instance and
 * creates the folder each time it is called. put overwrites any earlier value. getAsString returns
 * null when the file is missing or reading fails. clear deletes every file in the folder.
 */
package com.crm.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// 本地缓存：每个 key 一个文件，放在缓存目录下
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		File file = new File(dir, String.valueOf(key.hashCode()));
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				while (n < data.length) {
					// A single read may return fewer bytes than asked for, so reading repeats
					// until the buffer, sized to the file length, is full.
					n += in.read(data, n, data.length - n);
				}
				return new String(data, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
