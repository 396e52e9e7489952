/*
 * Pairs a boolean state with a CurrentGsonBean.
 */
package com.crm.eventbus;

import com.crm.entity.CurrentGsonBean;

import java.io.Serializable;

public class DongtaiAllData implements Serializable {
    /**
     * The false initializer is always overwritten, because the only constructor assigns state; it
     * is read and written only through the public field.
     */
    public boolean state = false;
    public CurrentGsonBean bean;

    public DongtaiAllData(boolean state, CurrentGsonBean bean) {
        this.state = state;
        this.bean = bean;
    }

    public CurrentGsonBean getBean() {
        return bean;
    }

    public void setBean(CurrentGsonBean bean) {
        this.bean = bean;
    }
}
