/*
 * Holds one user as five Strings with plain accessors and no logic. It is Serializable with no
 * declared serialVersionUID, so changing the fields changes the computed one.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * An address-book user.
 */
public class ContactUserBean implements Serializable {
    /**
     * Text id, null until set.
     */
    private String role_id;
    private String user_name;
    private String img;
    /**
     * Named depart_name here, unlike department_name in the owner-picker rows, so copying between
     * these types means mapping the names by hand.
     */
    private String depart_name;
    private String role_name;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public void setDepart_name(String depart_name) {
        this.depart_name = depart_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
}
