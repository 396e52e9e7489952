/*
 * Wires three views of an ApproveMyActivity into its fields and makes a tap on the back container
 * call its back method. The constructor looks up each id in the source view and fails at bind time
 * if the id is absent or the view has the wrong type. unbind reverses every step and may run only
 * once.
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

public class ApproveMyActivity_ViewBinding<T extends ApproveMyActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View view2131689650;

  @UiThread
  public ApproveMyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.backIV = Utils.findRequiredViewAsType(source, R.id.about_back_iv, "field 'backIV'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.about_title_tv, "field 'titleTV'", TextView.class);
    target.titlebgLL = Utils.findRequiredViewAsType(source, R.id.about_head_ll, "field 'titlebgLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.about_back_ll, "method 'back'");
    view2131689650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backIV = null;
    target.titleTV = null;
    target.titlebgLL = null;

    view2131689650.setOnClickListener(null);
    view2131689650 = null;

    this.target = null;
  }
}
