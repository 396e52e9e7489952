/*
 * Assembles the login parameters: the device model, the account as name, the host as num_id and
 * the password hashed by BaseLoaginActivity.toMD5 over its UTF-8 bytes.
 */
package com.crm.main;

import android.os.Build;

import com.crm.main.newactivitys.BaseLoaginActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

// 登录请求参数（m=User&a=login）
public class StartModel {
	public Map<String, String> getLoginParams(String host, String account, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("model", Build.MODEL);
		params.put("name", account);
		params.put("num_id", host);
		try {
			// Every Java platform supports UTF-8, so the catch does not run and the password key
			// is always set.
			params.put("password", BaseLoaginActivity.toMD5(password.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}
}
