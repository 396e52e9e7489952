/*
 * Sends one POST with a PHP session cookie and maps the reply to a status code. With no files, the
 * body is ampersand-joined key=value pairs. With files, it is multipart: form fields first, then
 * each file as an img[] part, then the closing delimiter. The files-list size check is repeated so
 * that the header, body shape and terminator always agree.
 */
package com.crm.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlconPost {
	public static final String HTTP_METHOD_POST = "POST";

	public static final String HTTP_METHOD_GET = "GET";
	public static final String BOUNDARYSTR = "aifudao7816510d1hq";
	public static final String BOUNDARY = "--"+BOUNDARYSTR + "\r\n";

	/**
	 * mFiles must be non-null, because its size is read before anything is sent; a null list ends
	 * in the catch with -1. Any exception returns -1, and a non-200 reply returns the server's own
	 * code.
	 */
	public static int Post(String url,String session,Map<String,String> mPostMap,List<String> mFiles) {
		
		HttpURLConnection urlconn = null;
		BufferedReader is = null;
		int code = 500;
		try {
			URL realUrl = new URL(url);
			urlconn = (HttpURLConnection) realUrl.openConnection();
			String cookie = "PHPSESSID=" + session;
			urlconn.addRequestProperty("Cookie", cookie);
			urlconn.setConnectTimeout(10000);
			// 设置请求方法
			urlconn.setRequestMethod(HTTP_METHOD_POST);
			urlconn.setDoOutput(true);
			urlconn.setUseCaches(false);
			// Request headers can only be set before connect(). Without files, no content type is
			// set here.
			if(mFiles.size() > 0){
				urlconn.setRequestProperty("Content-type", "multipart/form-data;boundary="+BOUNDARYSTR);
			}
			urlconn.connect();
			
			// 创建输出写对象，并指定写到urlconn中  
			BufferedOutputStream bos = new BufferedOutputStream(urlconn.getOutputStream());  
			StringBuilder sb = new StringBuilder();
			if(mFiles.size() > 0){// 有文件上传，post数据格式要改变
				Iterator<String> it = mPostMap.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					sb.append(BOUNDARY);
					sb.append("Content-Disposition:form-data;name=\"");
					sb.append(key);
					sb.append("\"\r\n\r\n");
					sb.append(mPostMap.get(key));
					sb.append("\r\n");
				}
			}else{
				Iterator<String> it = mPostMap.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					// Neither keys nor values are URL-encoded, so a value containing & or =
					// changes how the server splits fields; {a=1, b=2} gives a=1&b=2 in map
					// iteration order.
					if (sb.length() > 0) sb.append("&");
					sb.append(key);
					sb.append("=");
					sb.append(mPostMap.get(key));
				}
			}
			// 写入字符串
			bos.write(sb.toString().getBytes());  
			
			if (mFiles != null && mFiles.size() > 0) {
				// 逐个写入文件：分隔线、文件头、二进制数据
				for(int i = 0 ; i < mFiles.size() ; i++){
					String file = mFiles.get(i);
					File f = new File(file);
					if(!f.exists()){
						Log.e("urlconpost", "cant find post file.");
						continue;
					}
					Log.d("urlconpost", "start upload file.");
					bos.write(BOUNDARY.getBytes());
					// Only the file's base name is sent as filename. Missing files were skipped
					// above, so the request still goes out with the remaining parts.
					file = f.getName()+"\"\r\n\r\n";
					bos.write(("Content-Disposition:form-data;Content-Type:application/octet-stream;name=\"img[]\";filename=\""+file).getBytes());
					
					FileInputStream fis = new FileInputStream(f);
					try {
						byte[] bb = new byte[8192];
						int len = 0;
						while((len = fis.read(bb)) != -1){
							bos.write(bb, 0, len);
						}
						bos.write("\r\n\r\n".getBytes());
					} finally {
						fis.close();
					}
				}
			}
			
			if (mFiles.size() > 0) {
				bos.write(("--"+BOUNDARYSTR+"--\r\n").getBytes());
			}
			bos.flush();
			bos.close();
			
			// 获得响应状态
			if ((code = urlconn.getResponseCode()) == HttpURLConnection.HTTP_OK) {
				is = new BufferedReader(new InputStreamReader(urlconn.getInputStream()));
				String line;
				String result = "";
				// Line breaks are dropped, so a body of true followed by a newline still equals
				// true and gives 200; any other 200 body becomes 500.
				while ((line = is.readLine()) != null) {
					result+=line;
				}
				if(result.equals("true")){
					code = HttpURLConnection.HTTP_OK;
				}else{
					code = 500;
				}
			}else{
				// 关闭连接
				urlconn.disconnect();
			}
		} catch (Exception e) {
			code = -1;
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (urlconn != null)
					urlconn.disconnect();
			} catch (Exception re) {
				re.printStackTrace();
			}
		}
		return code;
	}
}
