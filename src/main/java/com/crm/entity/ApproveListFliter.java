/*
 * Bundles three int values, type, flag and examine_status, which the only constructor sets
 * together and setters can later change one at a time. With no no-argument constructor, all three
 * must be supplied to create one.
 */
package com.crm.entity;

import java.io.Serializable;

public class ApproveListFliter implements Serializable{
    private int type;
    private int flag;
    private int examine_status;

    public ApproveListFliter(int type,int flag, int examine_status) {
        this.type = type;
        this.flag = flag;
        this.examine_status = examine_status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExamine_status() {
        return examine_status;
    }

    public void setExamine_status(int examine_status) {
        this.examine_status = examine_status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
