// Own class missing from the tree: a field of the generic add/edit/look form (ADEL_*); the
// definition comes from Fields, this adds the record's value (id, type, val).
package com.crm.mvp.adel;

/**
 * 字段定义加上当前记录的值：viewnew 返回的 id、type、val。
 */
public class FieldEntity extends Fields {

    private String id;
    private int type;
    private String val;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
