/*
 * Wraps one message string with no setter, so it is fixed after construction.
 */
package com.crm.eventbus;

public class DestoryActivityPage {
    private String msg;
    public DestoryActivityPage(String msg){
        this.msg =msg;
    }

    public String getMsg() {
        return msg;
    }
}
