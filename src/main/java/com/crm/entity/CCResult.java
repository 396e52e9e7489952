/*
 * Contact rows sit two levels down in this reply and are reached as getData().getList(). Each row
 * is a cc_2 holding an id and a name as Strings. The nested classes are static, so CCItem and cc_2
 * can be built without an outer instance.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Contacts-of-a-customer reply; data.list holds the rows.
 */
public class CCResult implements Serializable {
    /**
     * Null until set, so code reaching getData().getList() must check both steps for null.
     */
    private CCItem data;

    public CCItem getData() {
        return data;
    }

    public void setData(CCItem data) {
        this.data = data;
    }

    public static class CCItem implements Serializable {
        private List<cc_2> list;

        public List<cc_2> getList() {
            return list;
        }

        public void setList(List<cc_2> list) {
            this.list = list;
        }

        public static class cc_2 implements Serializable {
            private String contacts_id;
            private String name;

            public String getContacts_id() {
                return contacts_id;
            }

            public void setContacts_id(String contacts_id) {
                this.contacts_id = contacts_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
