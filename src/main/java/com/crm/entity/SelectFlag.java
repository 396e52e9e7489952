package com.crm.entity;

import java.io.Serializable;

/**
 * A filter option: request url plus a type and parameter.
 */
public class SelectFlag implements Serializable {
    private String url;
    private int type;
    private String param;

    /** A filter by its url alone: type 0 with an empty name, as the lists' first load sends. */
    public SelectFlag(String url) {
        this(url, 0, "");
    }

    public SelectFlag(String url, int type, String param) {
        this.url = url;
        this.type = type;
        this.param = param;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
