/*
 * Maps numeric module codes to a module key, a display name, and query strings for adding and
 * editing records.
 */
package com.crm.util;

public class CrmModuleUtil {

	/**
	 * Only this method knows code 5; every code it does not list gives an empty string.
	 */
	public static String getModleType(int type){
		switch (type) {
		case 3:
			return "customer";
		case 4:
			return "business";
		case 7:
			return "leads";
		case 5:
			return "contacts";
		default:
			break;
		}
		return "";
	}
	
	/**
	 * Code 5 falls through to an empty string here, as it does in both query builders below.
	 */
	public static String getModleName(int type){
		switch (type) {
		case 3:
			return "客户";
		case 4:
			return "商机";
		case 7:
			return "线索";
		default:
			break;
		}
		return "";
	}
	
	public static String getAddnewModleUrl(int type){
		switch (type) {
		case 3:
			return "m=customer&a=addnew";
		case 4:
			return "m=business&a=addnew";
		case 7:
			return "m=leads&a=addnew";
		default:
			break;
		}
		return "";
	}
	
	public static String getEditModleUrl(int type){
		switch (type) {
		case 3:
			return "m=customer&a=editnew";
		case 4:
			return "m=business&a=editnew";
		case 7:
			return "m=leads&a=editnew";
		default:
			break;
		}
		return "";
	}
	
}
