package com.crm.entity;

import java.io.Serializable;

/**
 * Menu badge counts; only held by OtherStatic.
 */
public class MenuCountBean implements Serializable {
}
