/*
 * Serializable holder for one field definition. It has the same attributes ADEL_Modle reads from a
 * definition entry, but no saved id, type or value. It only stores what its setters are given and
 * does not check or convert values. Serializing it also serializes setting, which works only when
 * SetData is Serializable or setting is null.
 */
package com.crm.mvp.adel;

import com.crm.entity.SetData;

import java.io.Serializable;

public class Fields implements Serializable {
    /**
     * Section number; ADEL_Modle sorts FieldEntity by the same key and ADEL_Adapter groups by it.
     */
    private int is_main;
    private String field;
    private String name;
    private String form_type;
    private String default_value;
    /**
     * Kept as a string, as ADEL_Modle reads it with getString.
     */
    private String max_length;
    private int is_unique;//是否唯一
    /**
     * These flag ints are kept exactly as given, and no range is enforced.
     */
    private int is_null;
    private int is_validate;
    private int in_add;
    private String input_tips;
    /**
     * Settings object; stays null unless a caller sets one.
     */
    private SetData setting;

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setForm_type(String form_type) {
        this.form_type = form_type;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public void setMax_length(String max_length) {
        this.max_length = max_length;
    }

    public void setIs_unique(int is_unique) {
        this.is_unique = is_unique;
    }

    public void setIs_null(int is_null) {
        this.is_null = is_null;
    }

    public void setIs_validate(int is_validate) {
        this.is_validate = is_validate;
    }

    public void setIn_add(int in_add) {
        this.in_add = in_add;
    }

    public void setInput_tips(String input_tips) {
        this.input_tips = input_tips;
    }

    public void setSetting(SetData setting) {
        this.setting = setting;
    }

    public int getIs_main() {
        return is_main;
    }

    public String getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public String getForm_type() {
        return form_type;
    }

    public String getDefault_value() {
        return default_value;
    }

    public String getMax_length() {
        return max_length;
    }

    public int getIs_unique() {
        return is_unique;
    }

    public int getIs_null() {
        return is_null;
    }

    public int getIs_validate() {
        return is_validate;
    }

    public int getIn_add() {
        return in_add;
    }

    public String getInput_tips() {
        return input_tips;
    }

    public SetData getSetting() {
        return setting;
    }
}
