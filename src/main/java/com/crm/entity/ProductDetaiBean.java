/*
 * Holds a public data reference and private info, main_path and status strings.
 */
package com.crm.entity;

public class ProductDetaiBean {

    /**
     * Myd is an inner, not static, class, so each Myd needs an enclosing ProductDetaiBean instance
     * to be created.
     */
    public class Myd {

    }

    public Myd data;
    private String info;
    private String main_path;

    private String status;
}
