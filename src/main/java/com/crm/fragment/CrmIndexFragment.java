/*
 * Builds the CRM home menu as an expandable list of grouped entries and opens the matching screen
 * when an entry is tapped. onCreateView inflates the layout and finds the views, then applies the
 * header styling and fills the menu from stored preferences. The stored "admin" value and
 * "permission" string decide which entries exist, and only non-empty groups reach
 * LayoutItemAdapter. A tap resolves the entry's type string in onClickChild. Most types start an
 * activity, while two replace a fragment in the host activity's content111 container and go on the
 * back stack.
 */
package com.crm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.adapter.LayoutItemAdapter;
import com.crm.entity.LayoutItemEntity;
import com.crm.main.newactivitys.BusinessFragmentNew2;
import com.crm.main.newactivitys.CompactActivity;
import com.crm.main.newactivitys.CustomerActivity;
import com.crm.main.newactivitys.CustomerContactsActivity;
import com.crm.main.newactivitys.CustomerPoolNew1;
import com.crm.main.newactivitys.LeadsActivity;
import com.crm.main.newactivitys.ProductsActivity;
import com.crm.main.newactivitys.VisitCustom;
import com.crm.util.ACache;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.versionupdateactivitys.LegWorkActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CrmIndexFragment extends Fragment {
    private ExpandableListView elv;
    private LayoutItemAdapter adapter;
    private TextView crm_title;
    private LinearLayout top_ll;
    private ImageView crm_back_iv;
    private Context con;
    private ACache mCache;
    private List<LayoutItemEntity> item1 = new ArrayList<LayoutItemEntity>();// 前期工作
    private List<LayoutItemEntity> item2 = new ArrayList<LayoutItemEntity>();// 中期工作
    private List<LayoutItemEntity> item3 = new ArrayList<LayoutItemEntity>();// 后期工作
    private List<LayoutItemEntity> item4 = new ArrayList<LayoutItemEntity>();// 产品
    /**
     * Groups handed to the adapter, in category order; only categories with at least one entry are
     * added, so a group index does not name a fixed category.
     */
    private List<List<LayoutItemEntity>> list = new ArrayList<List<LayoutItemEntity>>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View crmfragment = inflater.inflate(R.layout.crm_fragment, container, false);
        // Must be set before FindViewById, because ACache.get and the header styling both receive
        // this context.
        con = getActivity();
        FindViewById(crmfragment);

        return crmfragment;
    }

    private void FindViewById(View crmfragment) {
        mCache = ACache.get(con);
        crm_back_iv = (ImageView) crmfragment.findViewById(R.id.crm_iv);
        top_ll = (LinearLayout) crmfragment.findViewById(R.id.top_ll);
        crm_title = (TextView) crmfragment.findViewById(R.id.crm_title);
        elv = (ExpandableListView) crmfragment.findViewById(R.id.expand_listView);
        // Runs after the header views and mCache are assigned, since it passes them on as
        // arguments.
        exchengeTitle();
        initLayout();
    }

    /**
     * Fills the menu from the stored "admin" flag: 0 filters entries by the permission string, 1
     * or -1 shows every entry, and any other value leaves all four lists empty, so the list has no
     * groups.
     */
    private void initLayout() {
        int adm = PreferencesUtils.getInt(getActivity(), "admin");
        // The lists are fields that outlive the view, so they are cleared first; otherwise each
        // time the view is recreated it would append a second copy of every entry.
        item1.clear();
        item2.clear();
        item3.clear();
        item4.clear();
        list.clear();
        LayoutItemEntity xs = new LayoutItemEntity(R.drawable.ic_crm_clue, "线索", "leads");
        LayoutItemEntity kh = new LayoutItemEntity(R.drawable.ic_crm_customer, "客户", "customer");
        LayoutItemEntity khc = new LayoutItemEntity(R.drawable.ic_crm_customer_pool, "客户池", "customerpool");
        LayoutItemEntity lxr = new LayoutItemEntity(R.drawable.ic_crm_contact, "联系人", "contacts");
        LayoutItemEntity bissniss = new LayoutItemEntity(R.drawable.ic_crm_business_opportunities, "商机", "business");
        LayoutItemEntity ht = new LayoutItemEntity(R.drawable.ic_crm_contracts, "合同", "contract");
        LayoutItemEntity wqsd = new LayoutItemEntity(R.drawable.ic_crm_visit, "外勤签到", "khbf");
        LayoutItemEntity wqqd = new LayoutItemEntity(R.drawable.ic__customera_records, "外勤签到", "bfjl");
        LayoutItemEntity cp = new LayoutItemEntity(R.drawable.ic_crm_product, "产品", "product");
        if (adm == 0) {
            // Each permission check below is a substring test on this one stored string, so the
            // key counts wherever it appears inside it.
            String permission = PreferencesUtils.getString(getActivity(), "permission");
            if (permission.contains("leads")) {
                item1.add(xs);
            }
            if (permission.contains("customer")) {
                item1.add(kh);
                item1.add(khc);
            }
            if (permission.contains("contacts")) {
                item1.add(lxr);
            }
            if (permission.contains("business")) {
                item2.add(bissniss);
            }
            if (permission.contains("contract")) {
                item2.add(ht);
            }
            // The field-work entry is added whenever the admin value is 0, 1 or -1, without any
            // permission check.
            item3.add(wqqd);
            if (permission.contains("product")) {
                item4.add(cp);
            }
        }
        if (adm == 1 || adm == -1) {
            item1.add(xs);
            item1.add(kh);
            item1.add(khc);
            item1.add(lxr);
            item2.add(bissniss);
            item2.add(ht);
            item3.add(wqqd);
            item4.add(cp);
        }
        // Empty categories are skipped, so later groups move up. Example: admin 0 with permission
        // "business,product" leaves item1 empty, and the groups become item2, item3, item4, so
        // group 0 is the mid-stage work group.
        if (item1.size() > 0) {
            list.add(item1);
        }
        if (item2.size() > 0) {
            list.add(item2);
        }
        if (item3.size() > 0) {
            list.add(item3);
        }
        if (item4.size() > 0) {
            list.add(item4);
        }
        adapter = new LayoutItemAdapter(getActivity(), list);
        elv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Expands every group after the adapter is set, so all entries are visible without tapping
        // a header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elv.expandGroup(i);
        }
        elv.setOnChildClickListener(onChildClickListener);
    }

    /**
     * Looks up the tapped entry through the adapter by group and child position and passes its
     * type string on; a null entry is ignored.
     */
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int parentPosition, int childPosition, long l) {
            LayoutItemEntity entity = (LayoutItemEntity) adapter.getChild(parentPosition, childPosition);
            if (entity != null) {
                onClickChild(entity.getType());
            }
            // Returns false, so the click is reported as not handled by this listener.
            return false;
        }
    };


    /**
     * Opens the screen for a menu type. Most types start an activity; "customerpool" and
     * "business" swap a fragment into content111. The transaction is committed only when a
     * fragment was swapped in.
     */
    public void onClickChild(String childtype) {
        // A transaction is begun for every type, including those that only start an activity; it
        // stays empty in those cases.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // A type that matches no case does nothing, and the empty transaction is then dropped
        // below.
        switch (childtype) {
            case "leads": {
                Intent intent = new Intent(getActivity(), LeadsActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case "customer":
                Intent intenta = new Intent(getActivity(),CustomerActivity.class);
                // Starts through the fragment itself rather than getActivity(); both launch the
                // activity from the hosting activity.
                startActivity(intenta);
                break;
            case "customerpool": {
                CustomerPoolNew1 CPN = new CustomerPoolNew1();// 客户池列表
                // The replace needs a view with id content111 in the hosting activity's layout
                // when the transaction runs.
                ft.replace(R.id.content111, CPN);
            }
            break;
            case "business": {
                BusinessFragmentNew2 BFN = new BusinessFragmentNew2();//商机
                ft.replace(R.id.content111, BFN);
            }
            break;
            case "khbf": {
                Intent intent = new Intent(getActivity(), VisitCustom.class);
                getActivity().startActivity(intent);
            }
            break;
            case "bfjl": {
                Intent intent = new Intent(getActivity(), LegWorkActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case "product": {// 产品
                Intent intent = new Intent(getActivity(),ProductsActivity.class);
                intent.putExtra("from_detail", "product");
                getActivity().startActivity(intent);
            }
            break;
            case "contacts": {// 联系人
                Intent intent = new Intent(getActivity(),CustomerContactsActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case "contract": {// 合同
                Intent intent = new Intent(getActivity(), CompactActivity.class);
                getActivity().startActivity(intent);
            }
            break;
        }

        if (!ft.isEmpty()) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Putting the swap on the back stack lets Back pop it and return to this menu.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Applies the header styling through OtherStatic.ChangeHeadColor1 using the cached data; it
     * must run only after the header views and mCache are assigned.
     */
    public void exchengeTitle() {
        OtherStatic.ChangeHeadColor1(con, mCache, top_ll, crm_back_iv, crm_title);
    }

    @Override
    public void onDetach() {
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection
        // before the normal detach runs. If that field is not found under this name, or cannot be
        // written, detach fails with a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
