/*
 * Describes one form field with a key, a form type, a display name, an input hint and a setting
 * value whose type is not fixed. The class is Serializable with a fixed serialVersionUID, so its
 * stored form keeps the same version number even after the class changes.
 */
package com.crm.entity;

import java.io.Serializable;

public class FieldsListS implements Serializable {
    private static final long serialVersionUID = 1L;
    private String field;
    private String form_type;
    private String name;
    private String input_tips;
    /**
     * Typed as Object, so callers must check or cast it before use; Java serialization also throws
     * NotSerializableException if the value held here is not itself Serializable.
     */
    private Object setting;

    public Object getSetting() {
        return setting;
    }

    public void setSetting(Object setting) {
        this.setting = setting;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getForm_type() {
        return form_type;
    }

    public void setForm_type(String form_type) {
        this.form_type = form_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInput_tips() {
        return input_tips;
    }

    public void setInput_tips(String input_tips) {
        this.input_tips = input_tips;
    }

}
