/*
 * Stand-in for XG push's XGPushClickedResult (com.tencent.android.tpush): the notification a user
 * tapped, carried in an Intent extra.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {
    private String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
