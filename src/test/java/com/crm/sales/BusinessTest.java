package com.crm.sales;

import android.widget.ListView;

import com.crm.fragment.CrmIndexFragment;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.BusinessFragmentNew2;
import com.crm.main.newactivitys.CusotmerContactAddContentEditText;
import com.crm.main.newactivitys.CustomerContactAddActivity_newBusiness;
import com.crm.main.newactivitys.CustomerContactAddChoseCustomerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import cc.jianxin.crm.R;
import crmstub.Json;

import static org.junit.Assert.assertEquals;

public class BusinessTest extends SalesTest {
    /** B1: the CRM menu's opportunities list, adding one through the field form, finding it by search. */
    @Test
    public void addsAnOpportunityFromTheList() throws Exception {
        JsonObject c = customer("星河科技", "赵经理");
        MainIndexActivity main = main("zhangsan");
        menu(main, R.id.crm_ll, CrmIndexFragment.class, "商机");
        BusinessFragmentNew2 list = fragment(main, BusinessFragmentNew2.class);
        click(main, R.id.business_content_insert_btn);
        CustomerContactAddActivity_newBusiness form = next(main, CustomerContactAddActivity_newBusiness.class);
        ListView rows = (ListView) form.findViewById(R.id.listView1);
        rows(rows, 8);
        tapRow(rows, "商机名称");
        CusotmerContactAddContentEditText text = next(form, CusotmerContactAddContentEditText.class);
        setText(text, R.id.input_info_et, "星河二期");
        click(text, R.id.ccontact_add_save_ll);
        returnTo(form, text);
        tapRow(rows, "客户");
        CustomerContactAddChoseCustomerActivity pick = next(form, CustomerContactAddChoseCustomerActivity.class);
        tapRecycler(pick, 0);
        returnTo(form, pick);
        click(form, R.id.ccontact_add_save_ll);
        waitFor(form::isFinishing);
        JsonObject b = row("business", "name", "星河二期");
        assertEquals(Json.s(c, "customer_id"), Json.s(b, "customer_id"));
        assertEquals("2", Json.s(b, "owner_role_id"));
        waitText(list.getView().findViewById(R.id.refreshlistview), "星河二期");
    }
}
