/*
 * Describes one form field with string settings: field key, display name, form type, default
 * value, input tip, length limit, and required, unique and main flags. It also holds a SetData
 * object and extra strings for a group name, other and tempdata. It implements
 * ITitleCategoryInterface by returning its stored titleCategory and showSuspension values, and
 * every value is stored and returned as given, without parsing or checks.
 */
package com.crm.entity;

import com.crm.interfaces.ITitleCategoryInterface;

import java.io.Serializable;

public class Data implements Serializable,ITitleCategoryInterface{
    /**
     * Fixed at 1L, so serialized instances stay readable after compatible class changes; changing
     * it makes previously written instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /** 参考值*/
    private String default_value;
    /** 字段名称英文*/
    private String field;
    /** 表单类型*/
    private String form_type;
    /** 是否在新增时出现*/
    private String in_add;
    /** 输入提示*/
    private String input_tips;
    /** 字段级别*/
    private String is_main;
    /** 是否必填*/
    private String is_null;
    /** 是否唯一*/
    private String is_unique;
    /** 字段长度*/
    private String max_length;
    /** 字段名称中文*/
    private String name;
    /**
     * SetData is not checked here; Java serialization of a Data succeeds only if the setting
     * object is serializable or null.
     */
    private SetData setting;

    private String is_validate;

    private String titleCategory;

    /**
     * Primitive boolean, so isShowSuspension returns false until setShowSuspension(true) is
     * called.
     */
    private boolean showSuspension;

    private String other;

    private String tempdata;

    private String groupName;

    public String getTempdata() {
        return tempdata;
    }

    public void setTempdata(String tempdata) {
        this.tempdata = tempdata;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Leaves every object field null and showSuspension false.
     */
    public Data() {
    }

    /**
     * is_validate comes ninth, between is_unique and max_length, which differs from the field
     * order. The first eleven parameters are all Strings, so misplaced arguments still compile.
     * titleCategory, showSuspension, other, tempdata and groupName are not set here.
     */
    public Data(String default_value, String field, String form_type, String in_add, String input_tips, String is_main, String is_null, String is_unique, String is_validate, String max_length, String name, SetData setting) {
        this.default_value = default_value;
        this.field = field;
        this.form_type = form_type;
        this.in_add = in_add;
        this.input_tips = input_tips;
        this.is_main = is_main;
        this.is_null = is_null;
        this.is_unique = is_unique;
        this.is_validate = is_validate;
        this.max_length = max_length;
        this.name = name;
        this.setting = setting;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public String getForm_type() {
        return form_type;
    }

    public void setForm_type(String form_type) {
        this.form_type = form_type;
    }

    public String getInput_tips() {
        return input_tips;
    }

    public void setInput_tips(String input_tips) {
        this.input_tips = input_tips;
    }

    public String getMax_length() {
        return max_length;
    }

    public void setMax_length(String max_length) {
        this.max_length = max_length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_main() {
        return is_main;
    }

    public void setIs_main(String is_main) {
        this.is_main = is_main;
    }

    public String getIs_null() {
        return is_null;
    }

    public void setIs_null(String is_null) {
        this.is_null = is_null;
    }

    public String getIs_unique() {
        return is_unique;
    }

    public void setIs_unique(String is_unique) {
        this.is_unique = is_unique;
    }

    /**
     * getValidate/setValidate and getIs_validate/setIs_validate read and write the same
     * is_validate field, so a value set through one pair is seen through the other.
     */
    public String getValidate() {
        return is_validate;
    }

    public void setValidate(String validate) {
        is_validate = validate;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getIn_add() {
        return in_add;
    }

    public void setIn_add(String in_add) {
        this.in_add = in_add;
    }

    public String getIs_validate() {
        return is_validate;
    }

    public void setIs_validate(String is_validate) {
        this.is_validate = is_validate;
    }

    public SetData getSetting() {
        return setting;
    }

    public void setSetting(SetData setting) {
        this.setting = setting;
    }


    public void setTitleCategory(String titleCategory) {
        this.titleCategory = titleCategory;
    }

    public void setShowSuspension(boolean showSuspension) {
        this.showSuspension = showSuspension;
    }

    @Override
    public String getTitleCategory() {
        return titleCategory;
    }

    @Override
    public boolean isShowSuspension() {
        return showSuspension;
    }
}
