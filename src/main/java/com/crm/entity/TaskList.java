/*
 * Holds one page of the task list: the page number and TaskEntity rows. Unlike the other list
 * replies it has no status field.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Task list reply {page, list}.
 */
public class TaskList implements Serializable {
    private int page;
    private List<TaskEntity> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<TaskEntity> getList() {
        return list;
    }

    public void setList(List<TaskEntity> list) {
        this.list = list;
    }
}
