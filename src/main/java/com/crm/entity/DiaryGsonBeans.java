/*
 * Wraps one page of the log list: a status code, the page number and the rows as CurrentBean
 * objects, all passed through untouched.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Log list reply {status, page, data[]}.
 */
public class DiaryGsonBeans implements Serializable {
    /**
     * Primitive ints, so an absent status or page reads as 0.
     */
    private int status;
    private int page;
    private List<CurrentBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<CurrentBean> getData() {
        return data;
    }

    public void setData(List<CurrentBean> data) {
        this.data = data;
    }
}
