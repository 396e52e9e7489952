/*
 * Declares an empty public class with no fields or methods.
 */
package com.crm.entity;

public class CusotmerContactDeatailBean {
}
