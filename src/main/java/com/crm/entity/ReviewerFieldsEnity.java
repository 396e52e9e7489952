/*
 * Describes one pickable reviewer by role id, user name and image, plus a choosed flag that a
 * picker can set.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * A reviewer that can be picked; choosed marks the pick.
 */
public class ReviewerFieldsEnity implements Serializable {
    private String role_id;
    private String user_name;
    private String img;
    /**
     * Primitive boolean, so every new instance starts unpicked (false).
     */
    private boolean choosed;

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

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
