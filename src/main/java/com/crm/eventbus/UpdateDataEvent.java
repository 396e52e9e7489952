/*
 * Wraps one message string with no setter, so it is fixed after construction.
 */
package com.crm.eventbus;

public class UpdateDataEvent {
    private String umsg;
    public UpdateDataEvent(String umsg){
        this.umsg=umsg;
    }

    public String getUmsg() {
        return umsg;
    }
}
