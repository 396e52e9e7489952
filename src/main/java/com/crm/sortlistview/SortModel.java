// Own class, missing from the tree: a contact row for the letter-sorted contact list (sortLetters
// is the first pinyin letter of the name, or "#"); passed in Intents, so Serializable.
package com.crm.sortlistview;

import java.io.Serializable;

/**
 * 通讯录里的一个人。
 */
public class SortModel implements Serializable {

    /**
     * Fields stay null until they are set, and the getters return them as stored.
     */
    private String role_id;
    private String name;
    private String img;
    private String depart_name;
    private String role_name;
    private String depart_id;
    private String phone;
    /** 拼音首字母（大写），不是字母时为 "#" */
    private String sortLetters;
    /** 该行是否展开 */
    private boolean show;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDepart_id() {
        return depart_id;
    }

    public void setDepart_id(String depart_id) {
        this.depart_id = depart_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * SortAdapter reads the first char of this value, so it must be set and non-empty before the
     * model is shown in that list.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The flag starts as false on a new instance.
     */
    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
