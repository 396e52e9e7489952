/*
 * Describes one approval record as plain string fields plus four nested types: a list of owner
 * roles, a list of expense lines, the creator's details, and a list of opinions each tied to a
 * reviewer's details. All values are set and read through accessors with no checks or conversion,
 * and amounts, times and flags stay strings. The outer class and every nested type implement
 * Serializable. A whole record, nested lists included, can therefore be written as one object
 * graph, provided the list implementations and every referenced object are serializable too.
 */
package com.crm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * There is no declared constructor, so the default no-argument one applies. There is also no
 * serialVersionUID, so the JVM derives one from the class shape, and any change to its members
 * changes that id.
 */
public class ApproveCommonListEnity implements Serializable {

    /**
     * Null until setOwner_role_list is called; OwnerRoleList is a non-static inner class, so each
     * element is bound to some enclosing ApproveCommonListEnity instance.
     */
    private List<OwnerRoleList> owner_role_list;

    /**
     * Null until set; ExpenseList is static nested, so unlike the other nested lists its elements
     * can be built without an enclosing record.
     */
    private List<ExpenseList> expense_list;
    private String pt_type;
    private String out_time;
    /**
     * This examine_id and the ones in ExpenseList and OpinionList are separate strings; nothing
     * here checks that nested rows carry the same id as the record.
     */
    private String examine_id; //审批ID
    private String examine_status; //审核状态
    private String creator_role_id; //创建者
    private String owner_role_id;
    private String create_time; //创建时间
    private String update_time; //修改时间
    private String type;
    private String content; //备注
    private String examine_role_id;  //审核人role_id
    private String cate; //费用类别
    private String end_time;  //结束时间
    private String start_time;  //开始时间
    private String duration;
    /**
     * money, budget, advance and money_sum are strings. Nothing here parses them, compares them or
     * derives one from another, so money_sum is only whatever was set.
     */
    private String money;  //申请金额
    private String budget; //所需额度
    private String advance;  //已请款
    private String start_address;  //开始地点
    private String end_address;  //结束地点
    /**
     * is_deleted, delete_role_id and delete_time are independent strings; setting one leaves the
     * others unchanged.
     */
    private String is_deleted; //是否已删除
    private String delete_role_id; //删除人
    private String delete_time; //删除时间
    private String add_examine; // 增加款项
    private String expense_time; // 费用发生时间
    /**
     * Holds a CreateRole, whose instance is tied to whichever outer ApproveCommonListEnity created
     * it, not necessarily this one.
     */
    private CreateRole create_role_info; // 创建人信息
    /**
     * Unlike the other fields this one is public, so it can be read or replaced directly as well
     * as through getOpinion_list and setOpinion_list.
     */
    public List<OpinionList> opinion_list;
    private String money_sum; // 金额合计

    public String getExpense_time() {
        return expense_time;
    }

    public void setExpense_time(String expense_time) {
        this.expense_time = expense_time;
    }

    public List<OwnerRoleList> getOwner_role_list() {
        return owner_role_list;
    }

    public String getPt_type() {
        return pt_type;
    }

    public void setPt_type(String pt_type) {
        this.pt_type = pt_type;
    }

    public String getOut_time() {
        return out_time;
    }


    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public void setOwner_role_list(List<OwnerRoleList> owner_role_list) {
        this.owner_role_list = owner_role_list;
    }


    public void setExpense_list(List<ExpenseList> expense_list) {
        this.expense_list = expense_list;
    }

    public CreateRole getCreate_role_info() {
        return create_role_info;
    }

    public void setCreate_role_info(CreateRole create_role_info) {
        this.create_role_info = create_role_info;
    }

    public String getExamine_id() {
        return examine_id;
    }

    public void setExamine_id(String examine_id) {
        this.examine_id = examine_id;
    }

    public String getExamine_status() {
        return examine_status;
    }

    public void setExamine_status(String examine_status) {
        this.examine_status = examine_status;
    }

    public String getCreator_role_id() {
        return creator_role_id;
    }

    public void setCreator_role_id(String creator_role_id) {
        this.creator_role_id = creator_role_id;
    }

    public String getOwner_role_id() {
        return owner_role_id;
    }

    public void setOwner_role_id(String owner_role_id) {
        this.owner_role_id = owner_role_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExamine_role_id() {
        return examine_role_id;
    }

    public void setExamine_role_id(String examine_role_id) {
        this.examine_role_id = examine_role_id;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getAdvance() {
        return advance;
    }

    public void setAdvance(String advance) {
        this.advance = advance;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getDelete_role_id() {
        return delete_role_id;
    }

    public void setDelete_role_id(String delete_role_id) {
        this.delete_role_id = delete_role_id;
    }

    public String getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    public String getAdd_examine() {
        return add_examine;
    }

    public void setAdd_examine(String add_examine) {
        this.add_examine = add_examine;
    }

    public List<OpinionList> getOpinion_list() {
        return opinion_list;
    }

    public void setOpinion_list(List<OpinionList> opinion_list) {
        this.opinion_list = opinion_list;
    }

    public String getMoney_sum() {
        return money_sum;
    }

    public void setMoney_sum(String money_sum) {
        this.money_sum = money_sum;
    }

    public List<ExpenseList> getExpense_list() {
        return expense_list;
    }

    /**
     * Assigns the same expense_list field as setExpense_list, so either name sets the expense
     * lines and the later call wins.
     */
    public void setExpenses_list(List<ExpenseList> expense_list) {
        this.expense_list = expense_list;
    }

    /**
     * As a non-static inner class, creating one needs an enclosing ApproveCommonListEnity
     * (outer.new CreateRole()). Serializing it also writes that enclosing record through the
     * implicit outer reference.
     */
    public class CreateRole implements Serializable {
        private String img;
        private String role_id; //创建id
        private String user_name; // 创建名字
        private String department_name; //创建人所在部门

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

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

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }
    }

    /**
     * Static nested, so it is created without an outer record. Its only constructor takes four
     * values, so there is no no-argument constructor, and id, examine_id and cost_type start null
     * until their setters run.
     */
    public static class ExpenseList implements Serializable {

        private String content;
        private String cost_type;
        private String examine_id;
        private String id ;
        private String cate; //相关费用
        private String money; //费用
        private String expense_time; // 发生时间

        /**
         * The parameter order is expense_time, cate, money, content, not the field order. For
         * example, new ExpenseList(t, c, m, n) stores t as expense_time, c as cate, m as money and
         * n as content. Because all four are Strings, swapped arguments still compile.
         */
        public ExpenseList( String expense_time,String cate, String money,String content) {
            this.cate = cate;
            this.money = money;
            this.content = content;
            this.expense_time = expense_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCost_type() {
            return cost_type;
        }

        public void setCost_type(String cost_type) {
            this.cost_type = cost_type;
        }

        public String getCate() {
            return cate;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getExpense_time() {
            return expense_time;
        }

        public void setExpense_time(String expense_time) {
            this.expense_time = expense_time;
        }

        public String getExamine_id() {
            return examine_id;
        }

        public void setExamine_id(String examine_id) {
            this.examine_id = examine_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * The only constructor takes the role_info value, which may be null. OpData is an inner class
     * of OpinionList, so building an OpData needs an existing OpinionList instance.
     */
    public class OpinionList implements Serializable {

        private String id ;
        private String create_time ;
        private String examine_id;
        private String is_agree; //是否同意
        private String examine_role_id; //审核人ID
        private String opinion; //yijian

        /**
         * Public as well as exposed by getRole_info and setRole_info, so it can be replaced
         * directly.
         */
        public OpData role_info;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getExamine_id() {
            return examine_id;
        }

        public void setExamine_id(String examine_id) {
            this.examine_id = examine_id;
        }

        public String getExamine_role_id() {
            return examine_role_id;
        }

        public void setExamine_role_id(String examine_role_id) {
            this.examine_role_id = examine_role_id;
        }



        public OpinionList (OpData role_info) {
            this.role_info = role_info;
        }

        public OpData getRole_info() {
            return role_info;
        }

        public void setRole_info(OpData role_info) {
            this.role_info = role_info;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_agree() {
            return is_agree;
        }

        public void setIs_agree(String is_agree) {
            this.is_agree = is_agree;
        }

        public String getOpinion() {
            return opinion;
        }

        public void setOpinion(String opinion) {
            this.opinion = opinion;
        }

        /**
         * Has getters only, and nothing in these methods writes img, role_id or department_name,
         * so they read null. user_name starts as "", so getUser_name returns an empty string
         * rather than null unless the field is filled by other means.
         */
        public class OpData implements Serializable{
            private String img;
            private String role_id; //创建id
            private String user_name = ""; // 创建名字
            private String department_name; //创建人所在部门

            public String getImg() {
                return img;
            }

            public String getRole_id() {
                return role_id;
            }

            public String getUser_name() {
                return user_name;
            }


            public String getDepartment_name() {
                return department_name;
            }
        }
    }

    /**
     * Inner class with only the default constructor; instances are created through an enclosing
     * record and carry a role id and user name set by setters.
     */
    public class OwnerRoleList implements Serializable {
        private String role_id; //角色id
        private String user_name; // name;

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
    }
}
