/*
 * Shows one record of a CRM module in one of three modes held in type: "add", "edit" or "look".
 * The mode comes from the launching Intent's "type" extra and the record from its serializable "b"
 * extra. Both feed an ADEL_Presenter, which is asked for field definitions in add and edit modes
 * or for the record's detail in look mode. Results come back through upDataAdapter, which fills
 * the list as editable only in edit mode. In look mode a menu popup offers edit, which switches
 * the mode, and delete, which is confirmed through an ActionSheet before presenter.delete() runs.
 */
package com.crm.main.newactivitys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.entity.ViewPermission;
import com.crm.mvp.adel.ADEL_Adapter;
import com.crm.mvp.adel.ADEL_Presenter;
import com.crm.mvp.adel.ADEL_View;
import com.crm.mvp.adel.FieldEntity;
import com.crm.util.CrmModuleUtil;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.view.ActionSheet;
import com.crm.view.EmptyRecyclerView;

import java.util.List;

public class ADEL_Detail_Act extends AppCompatActivity implements ADEL_View<FieldEntity>, ActionSheet.ActionSheetListener {

    /**
     * Mode string; init replaces this default with the Intent extra, and chengeTypeStatus acts
     * only on "add", "edit" or "look".
     */
    private String type = "add";
    private CurrentBean currentBean;
    private ADEL_Presenter presenter;
    @BindView(R.id.native_detail_back_iv)
    ImageView nativeDetailBackIv;
    @BindView(R.id.native_detail_back_ll)
    LinearLayout nativeDetailBackLl;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.native_detail_alter_iv)
    ImageView nativeDetailAlterIv;
    @BindView(R.id.menu_rel)
    RelativeLayout menuRel;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.native_detail_head_ll)
    LinearLayout nativeDetailHeadLl;
    /**
     * Module display name from CrmModuleUtil for currentBean's type, used in the title as a prefix
     * or suffix.
     */
    private String modleName = "";
    /**
     * Edit/delete popup, built once in initPopu and shown under menuRel by shoowPopu; the views
     * below are its entries and the divider between them.
     */
    PopupWindow popupWindow;
    TextView commonEditPopTv;
    TextView commonPopDeleteTv;
    View popuv;
    LinearLayout commonPopEditLay;
    View populine;
    LinearLayout commonPopDeleteLay;


    //显示界面
    @BindView(R.id.nomessage_t1)
    TextView nomessageT1;
    @BindView(R.id.nomessage_t2)
    TextView nomessageT2;
    @BindView(R.id.nomessage_view)
    LinearLayout nomessageView;
    @BindView(R.id.recycleview)
    EmptyRecyclerView recycleview;
    private ADEL_Adapter adapter;

    /**
     * Permission last fetched from the presenter, read each time the menu is opened.
     */
    ViewPermission permission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.initWindow(this);
        setContentView(R.layout.activity_adel__detail_);
        setTheme(R.style.ActionSheetStyleIOS7);
        // Binding must happen before init, because init and chengeTypeStatus use the bound header,
        // list and empty views.
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        OtherStatic.ChangeADEL_Head(this, nativeDetailHeadLl, nativeDetailBackIv, titleTv, nativeDetailAlterIv, saveTv);
        initPopu();
        recycleview.setEmptyView(nomessageView);
        try {
            type = getIntent().getStringExtra("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The record arrives as a Serializable under "b"; it must be read before the presenter and
        // module name are set up, since both are built from it.
        currentBean = (CurrentBean) getIntent().getExtras().getSerializable("b");
        presenter = new ADEL_Presenter(this, currentBean, this);
        modleName = CrmModuleUtil.getModleName(currentBean.getType());

        recycleview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ADEL_Adapter();
        recycleview.setAdapter(adapter);
        // Runs last so the adapter already exists when the presenter's results reach
        // upDataAdapter.
        chengeTypeStatus();
    }

    /**
     * Applies the current mode to the header and starts the matching request; for example "edit"
     * hides menuRel, shows saveTv, sets the title to "编辑" plus the module name, and calls
     * requestFields("edit").
     */
    private void chengeTypeStatus() {
        boolean b = type.equals("look");
        //设置操作栏
        menuRel.setVisibility(b ? View.VISIBLE : View.GONE);
        saveTv.setVisibility(b ? View.GONE : View.VISIBLE);
        // A type other than the three cases leaves the title unset and makes no request.
        switch (type) {
            case "add":
                titleTv.setText("添加" + modleName);
                presenter.requestFields(type);
                break;
            case "edit":
                titleTv.setText("编辑" + modleName);
                presenter.requestFields(type);
                break;
            case "look":
                titleTv.setText(modleName + "详情");
                presenter.requestDetail();
                break;
        }
    }

    private void initPopu() {
        View popuv = LayoutInflater.from(this).inflate(R.layout.common_alter_pop, null);
        commonPopEditLay = (LinearLayout) popuv.findViewById(R.id.common_pop_edit_lay);
        populine = popuv.findViewById(R.id.populine);
        commonPopDeleteLay = (LinearLayout) popuv.findViewById(R.id.common_pop_delete_lay);

        commonEditPopTv = (TextView) popuv.findViewById(R.id.common_edit_pop_tv);
        commonPopDeleteTv = (TextView) popuv.findViewById(R.id.common_pop_delete_tv);

        // WRAP_CONTENT sizes the popup to whichever entries remain visible.
        popupWindow = new PopupWindow(popuv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with focus and outside touch so that touching
        // outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        commonEditPopTv.setText("编辑" + modleName);
        commonPopDeleteTv.setText("删除" + modleName);
        commonPopEditLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to edit re-runs chengeTypeStatus, which swaps the header to the save
                // button and requests fields for editing.
                type = "edit";
                chengeTypeStatus();
                popupWindow.dismiss();
            }
        });
        commonPopDeleteLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the confirmation sheet; the delete itself happens in
                // onOtherButtonClick.
                verifyDelete();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * One handler serves the three views bound in ADEL_Detail_Act_ViewBinding, told apart by id.
     */
    @OnClick({R.id.native_detail_back_ll, R.id.menu_rel, R.id.save_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.native_detail_back_ll:
                // Back from edit returns to look mode and requests the detail again; in any other
                // mode it closes the activity.
                if (type.equals("edit")) {
                    type = "look";
                    chengeTypeStatus();
                } else {
                    finish();
                }
                break;
            case R.id.menu_rel:
                shoowPopu();
                break;
            case R.id.save_tv:
                break;
        }
    }

    private void verifyDelete() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("确定删除")
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    /**
     * Opens the popup only if the presenter gives a permission with edit or delete equal to 1; for
     * example edit 1 and delete 0 hides the delete entry and the divider, leaving only edit.
     */
    private void shoowPopu() {
        permission = presenter.getPermission();
        if (permission == null) {
            Toast.makeText(this, "没有编辑和删除权限！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (permission.getDelete() != 1 && permission.getEdit() != 1) {//判断权限
            Toast.makeText(this, "没有编辑和删除权限！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (permission.getEdit() != 1) {
            commonPopEditLay.setVisibility(View.GONE);
            populine.setVisibility(View.GONE);
        }
        if (permission.getDelete() != 1) {
            commonPopDeleteLay.setVisibility(View.GONE);
            populine.setVisibility(View.GONE);
        }
        popupWindow.showAsDropDown(menuRel, 0, 0);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the only extra button, "确定删除"; the cancel button does not reach this method.
        if (index == 0) {
            presenter.delete();
        }
    }

    @Override
    public void upDataAdapter(List<FieldEntity> lists) {
        // The flag is true only in edit mode, so in add and look modes the adapter receives false.
        adapter.initData(lists, type.equals("edit"));
        // The adapter and empty view are attached again before notifying, so the empty view
        // follows the new data.
        recycleview.setAdapter(adapter);
        recycleview.setEmptyView(nomessageView);
        adapter.notifyDataSetChanged();
    }
}
