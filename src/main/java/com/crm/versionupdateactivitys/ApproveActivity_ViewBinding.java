/*
 * Connects ApproveActivity's annotated fields to views found under the source view, and sends
 * clicks on the back icon, the back row and the two approval rows to the activity's handler
 * methods. Each clickable view is kept in a field so unbind can remove its listener. unbind clears
 * all injected fields and listeners, and a second call throws.
 */
package com.crm.versionupdateactivitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

public class ApproveActivity_ViewBinding<T extends ApproveActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the view whose click listener was set, so unbind can remove that listener later.
     */
    private View view2131689651;

    private View view2131689650;

    private View view2131689710;

    private View view2131689712;

    @UiThread
    public ApproveActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the quoted field and method if the id is
        // absent from the source view; castView does the same on a type mismatch.
        view = Utils.findRequiredView(source, R.id.about_back_iv, "field 'backIV' and method 'ivBack'");
        target.backIV = Utils.castView(view, R.id.about_back_iv, "field 'backIV'", ImageView.class);
        view2131689651 = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one
        // tap triggers a single handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.about_back_ll, "field 'backLL' and method 'back'");
        target.backLL = Utils.castView(view, R.id.about_back_ll, "field 'backLL'", LinearLayout.class);
        view2131689650 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // Views with no click handler are looked up and cast in one step.
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.about_title_tv, "field 'titleTV'", TextView.class);
        target.titlebgLL = Utils.findRequiredViewAsType(source, R.id.about_head_ll, "field 'titlebgLL'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_myself_approve, "field 'myselfApproveLL' and method 'toApproveMyselfActivity'");
        target.myselfApproveLL = Utils.castView(view, R.id.ll_myself_approve, "field 'myselfApproveLL'", LinearLayout.class);
        view2131689710 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toApproveMyselfActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_my_approve, "field 'myApproveLL' and method 'toApproveMyActivity'");
        target.myApproveLL = Utils.castView(view, R.id.ll_my_approve, "field 'myApproveLL'", LinearLayout.class);
        view2131689712 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toApproveMyActivity();
            }
        });
        target.myselfApproveCount = Utils.findRequiredViewAsType(source, R.id.tv_approve_myself_count, "field 'myselfApproveCount'", TextView.class);
        target.myApproveCount = Utils.findRequiredViewAsType(source, R.id.tv_approve_my_count, "field 'myApproveCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call ends up here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backIV = null;
        target.backLL = null;
        target.titleTV = null;
        target.titlebgLL = null;
        target.myselfApproveLL = null;
        target.myApproveLL = null;
        target.myselfApproveCount = null;
        target.myApproveCount = null;

        // Removing the listeners drops the anonymous classes' references to target along with the
        // views' links to them.
        view2131689651.setOnClickListener(null);
        view2131689651 = null;
        view2131689650.setOnClickListener(null);
        view2131689650 = null;
        view2131689710.setOnClickListener(null);
        view2131689710 = null;
        view2131689712.setOnClickListener(null);
        view2131689712 = null;

        this.target = null;
    }
}
