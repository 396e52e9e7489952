/*
 * Holds one page of system messages: a status, the page number and SystemMessEntity rows, each
 * stored and returned as set.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * System message reply {status, page, list}.
 */
public class SysMessResult implements Serializable {
    /**
     * Primitive ints, so missing values read 0.
     */
    private int status;
    private int page;
    private List<SystemMessEntity> list;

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

    public List<SystemMessEntity> getList() {
        return list;
    }

    public void setList(List<SystemMessEntity> list) {
        this.list = list;
    }
}
