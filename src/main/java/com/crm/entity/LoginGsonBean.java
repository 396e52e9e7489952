/*
 * Holds the login reply fields behind getters only. No setter or constructor assigns them, so they
 * can be filled only by reflection, such as a JSON mapper writing private fields.
 */
package com.crm.entity;

import java.util.List;

// 登录返回（m=User&a=login）
public class LoginGsonBean {
	private int status;
	private String name;
	private String role_id;
	private String img;
	private String token;
	private String session_id;
	private int admin;
	private List<String> permission;

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getRole_id() {
		return role_id;
	}

	public String getImg() {
		return img;
	}

	public String getToken() {
		return token;
	}

	public String getSession_id() {
		return session_id;
	}

	public int getAdmin() {
		return admin;
	}

	public List<String> getPermission() {
		return permission;
	}
}
