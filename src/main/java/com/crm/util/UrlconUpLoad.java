/*
 * Uploads form fields and files in one multipart POST with a PHP session cookie, then reduces the
 * reply to a status code. post writes each field as a text/plain part, then each file as a header
 * followed by its streamed bytes, then the closing delimiter. The response is read only after the
 * output stream is closed. bulidFormText separately turns a map into a URL-encoded query string.
 */
package com.crm.util;

import android.util.Log;

import com.crm.entity.FileInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class UrlconUpLoad {
	
	/**
	 * The Content-Type header announces this boundary, but post writes its part delimiters as
	 * separate literals, which must stay in step with it.
	 */
	private static final String BOUNDARY = "---------------------------7da2137580612"; //数据分隔线
	private static final String MUTIPART_FORMDATA = "multipart/form-data";
	private static final String CHARSET = "utf-8";
	private static final String CONTENTTYPE = "application/octet-stream";
	private static final String LINEND = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 通过拼接的方式构造请求内容，实现参数传输以及文件传输
	 * 
	 * @param actionUrl
	 * @param session
	 * @param params
	 * @param fileInfos
	 * @return 200 成功, 500 服务器未返回 "true", -1 出错, 其它为 HTTP 响应码
	 */
	public static int post(String actionUrl,String session, Map<String, String> params, List<FileInfo> fileInfos) {
		Log.i("post-------------", "postfile");
		int code = 500;
		BufferedReader is = null;
		HttpURLConnection urlConn = null;
		try {
			URL url = new URL(actionUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false); // 不允许使用缓存
			urlConn.setConnectTimeout(10000);
			// Unlike UrlconPost, this also bounds the wait for response data, so a stalled server
			// ends in an exception and -1.
			urlConn.setReadTimeout(10000);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("connection", "Keep-Alive"); // 维持长连接
			urlConn.setRequestProperty("Charset", CHARSET); // 设置字符编码
			
			String cookie = "PHPSESSID=" + session;
			urlConn.setRequestProperty("Cookie", cookie);
			
			urlConn.setRequestProperty("Content-Type", MUTIPART_FORMDATA+ ";boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Field parts are encoded with UTF-8, while the file part headers below use the
				// platform default charset.
				dos.write(("-----------------------------7da2137580612" + LINEND
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND
						+ "Content-Type: text/plain; charset=" + CHARSET + LINEND
						+ LINEND + entry.getValue() + LINEND).getBytes(CHARSET));
			}
			for (FileInfo fileInfo : fileInfos) {
				StringBuffer sb = new StringBuffer("");
				// filename carries the file's absolute path, not just its name. The part name
				// comes from the caller's FileInfo.
				sb.append("-----------------------------7da2137580612").append("\r\n")
						.append("Content-Disposition: form-data; name=\""
								+ fileInfo.getFileTextName() + "\"" + "; filename=\""
								+ fileInfo.getImgFile().getAbsolutePath() + "\"" + "\r\n")
						.append("Content-Type:" + CONTENTTYPE + ";charset="+ CHARSET + "\r\n")
						.append("\r\n");
				dos.write(sb.toString().getBytes());

				// A missing file is not skipped here: the stream constructor throws and the whole
				// upload returns -1.
				FileInputStream fis = new FileInputStream(fileInfo.getImgFile());
				try {
					byte[] buffer = new byte[10000];
					int len = 0;
					while ((len = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, len);
					}
					dos.write(LINEND.getBytes());
				} finally {
					fis.close();
				}
			}
			byte[] end_data = ("-----------------------------7da2137580612" + "--\r\n").getBytes();
			dos.write(end_data);
			dos.flush();
			dos.close();

			if ((code = urlConn.getResponseCode()) == HttpURLConnection.HTTP_OK) {
				is = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				String result = "";
				String line;
				while ((line = is.readLine()) != null) {
					result += line;
				}
				Log.i("post-------------", result);
				if (result.equals("true")) {
					code = HttpURLConnection.HTTP_OK;
				} else {
					code = 500;
				}

			} else {
				urlConn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("--------上传图片错误--------", String.valueOf(e.getMessage()));
			code = -1;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return code;
	}

	/**
	 * 把表单参数拼接为 key=value& 形式，值按 UTF-8 编码
	 * 
	 * @param params
	 * @return
	 */
	private static String bulidFormText(Map<String, String> params) {

		StringBuffer sb = new StringBuffer("");
		for (String key : params.keySet()) {
			try {
				sb.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
