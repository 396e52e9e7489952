// Own class, missing from the tree: the ButterKnife 8 view binding of MissionListActivity, in the
// form of the committed _ViewBinding classes (no annotation processor runs).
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

/**
 * Binds MissionListActivity's annotated fields and click methods to the views inside source. It
 * keeps each clickable view so unbind can detach its listener.
 */
public class MissionListActivity_ViewBinding<T extends MissionListActivity> implements Unbinder {
    /**
     * The activity whose fields this binding fills; unbind sets it back to null, and a second
     * unbind then throws.
     */
    protected T target;

    /**
     * The view found for about_back_iv, kept so that unbind can remove the click listener that
     * calls back().
     */
    private View view2131427524;

    /**
     * The view found for title_right_layout, kept so that unbind can remove the click listener
     * that calls add().
     */
    private View view2131427542;

    @UiThread
    public MissionListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, quoting this description, if source has no view with this id,
        // so a layout without it fails at bind time.
        view = Utils.findRequiredView(source, R.id.about_back_iv, "field 'backIV' and method 'back'");
        target.backIV = Utils.castView(view, R.id.about_back_iv, "field 'backIV'", ImageView.class);
        view2131427524 = view;
        // The debouncing listener ignores a second tap that comes in quick succession, so a double
        // tap runs back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.about_title_tv, "field 'titleTV'", TextView.class);
        target.titlebgLL = Utils.findRequiredViewAsType(source, R.id.about_head_ll, "field 'titlebgLL'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.title_right_layout, "field 'titleRightLayout' and method 'add'");
        target.titleRightLayout = Utils.castView(view, R.id.title_right_layout, "field 'titleRightLayout'", LinearLayout.class);
        view2131427542 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.add();
            }
        });
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy, so the check and every clearing step below use the same reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to these views once the binding is
        // released.
        target.backIV = null;
        target.titleTV = null;
        target.titlebgLL = null;
        target.titleRightLayout = null;
        target.ivAdd = null;

        view2131427524.setOnClickListener(null);
        view2131427524 = null;
        view2131427542.setOnClickListener(null);
        view2131427542 = null;

        // Marks the binding as cleared, so the check above rejects any later unbind.
        this.target = null;
    }
}
