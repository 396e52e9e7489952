/*
 * Connects DispatchListActivity's annotated fields to views inside the given source view, and
 * routes clicks on five of them to the activity's handler methods. The constructor looks up every
 * view by id and fails at once, quoting the field description, if a required view is missing or
 * has the wrong type. unbind then nulls every field and detaches the listeners, and it may be
 * called only once.
 */
package com.crm.versionupdateactivitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

import com.crm.view.EmptyRecyclerView;

/**
 * T is the activity or a subclass; the binding holds it in target until unbind.
 */
public class DispatchListActivity_ViewBinding<T extends DispatchListActivity> implements Unbinder {

    protected T target;

    /**
     * The clickable views are kept here so that unbind can remove their listeners.
     */
    private View view2131691266;

    private View view2131691263;

    private View view2131689973;

    private View view2131689739;

    private View view2131689740;

    /**
     * Must run on the UI thread. Views that both fill a field and take a click handler use
     * findRequiredView and then castView, so the listener is set on the same View the field holds.
     */
    @UiThread
    public DispatchListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.review_head_ll = Utils.findRequiredViewAsType(source, R.id.review_head_ll, "field 'review_head_ll'", LinearLayout.class);
        view2131691266 = Utils.findRequiredView(source, R.id.review_confer_ll, "field 'review_confer_ll' and method 'submitData'");
        target.review_confer_ll = Utils.castView(view2131691266, R.id.review_confer_ll, "field 'review_confer_ll'", RelativeLayout.class);
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a fast double tap on the submit area fires submitData once.
        view2131691266.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submitData();
            }
        });
        view2131691263 = Utils.findRequiredView(source, R.id.review_back_ll, "field 'review_back_ll' and method 'onBack'");
        target.review_back_ll = Utils.castView(view2131691263, R.id.review_back_ll, "field 'review_back_ll'", RelativeLayout.class);
        view2131691263.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        target.review_back_iv = Utils.findRequiredViewAsType(source, R.id.review_back_iv, "field 'review_back_iv'", ImageView.class);
        target.revie_confer_tv = Utils.findRequiredViewAsType(source, R.id.review_confer_tv, "field 'revie_confer_tv'", TextView.class);
        target.review_title_tv = Utils.findRequiredViewAsType(source, R.id.review_title_tv, "field 'review_title_tv'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'lv'", EmptyRecyclerView.class);
        view2131689973 = Utils.findRequiredView(source, R.id.addbtn, "field 'addTv' and method 'addApply'");
        target.addTv = Utils.castView(view2131689973, R.id.addbtn, "field 'addTv'", TextView.class);
        view2131689973.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addApply();
            }
        });
        target.applyperson = Utils.findRequiredViewAsType(source, R.id.reviewer_title, "field 'applyperson'", TextView.class);
        view2131689739 = Utils.findRequiredView(source, R.id.round_head_img, "field 'spheadImg' and method 'choosePerson'");
        target.spheadImg = Utils.castView(view2131689739, R.id.round_head_img, "field 'spheadImg'", ImageView.class);
        view2131689739.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.choosePerson();
            }
        });
        view2131689740 = Utils.findRequiredView(source, R.id.delete_reviewer_iv, "field 'deleteImg' and method 'deletPerson'");
        target.deleteImg = Utils.castView(view2131689740, R.id.delete_reviewer_iv, "field 'deleteImg'", ImageView.class);
        view2131689740.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deletPerson();
            }
        });
        target.spname = Utils.findRequiredViewAsType(source, R.id.reviewerman_tv, "field 'spname'", TextView.class);
        target.cptv = Utils.findRequiredViewAsType(source, R.id.cun_price, "field 'cptv'", TextView.class);
        target.contenttv = Utils.findRequiredViewAsType(source, R.id.content, "field 'contenttv'", EditText.class);
    }

    /**
     * Clears the fields first and the listeners after. A second call throws IllegalStateException
     * because target is already null.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.review_head_ll = null;
        target.review_confer_ll = null;
        target.review_back_ll = null;
        target.review_back_iv = null;
        target.revie_confer_tv = null;
        target.review_title_tv = null;
        target.lv = null;
        target.addTv = null;
        target.applyperson = null;
        target.spheadImg = null;
        target.deleteImg = null;
        target.spname = null;
        target.cptv = null;
        target.contenttv = null;

        // Removing each listener drops the anonymous class's reference to the activity.
        view2131691266.setOnClickListener(null);
        view2131691266 = null;
        view2131691263.setOnClickListener(null);
        view2131691263 = null;
        view2131689973.setOnClickListener(null);
        view2131689973 = null;
        view2131689739.setOnClickListener(null);
        view2131689739 = null;
        view2131689740.setOnClickListener(null);
        view2131689740 = null;

        this.target = null;
    }
}
