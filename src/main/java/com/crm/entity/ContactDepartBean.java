/*
 * Holds one department as three Strings with plain accessors and no checks.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * A department row of the address book; check is a "1"/"0" flag.
 */
public class ContactDepartBean implements Serializable {
    private String department_id;
    private String name;
    /**
     * Kept as text, not a boolean; the setter does no validation, so null or any other string is
     * stored unchanged.
     */
    private String check;

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}
