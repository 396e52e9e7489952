/*
 * Looks up nine views of an ApproveMyselfActivity in the given source view, stores them in the
 * activity's fields, and makes a tap on the back container call its back method. Each lookup fails
 * at bind time if the id is missing or the view has another type, and the description string names
 * the field in that error. unbind clears every field, removes the listener and drops the target,
 * so any later call throws.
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

public class ApproveMyselfActivity_ViewBinding<T extends ApproveMyselfActivity> implements Unbinder {
  protected T target;

  /**
   * The back container, held so unbind can remove the listener from it.
   */
  private View view2131689650;

  @UiThread
  public ApproveMyselfActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.backIV = Utils.findRequiredViewAsType(source, R.id.about_back_iv, "field 'backIV'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.about_title_tv, "field 'titleTV'", TextView.class);
    target.titlebgLL = Utils.findRequiredViewAsType(source, R.id.about_head_ll, "field 'titlebgLL'", LinearLayout.class);
    target.ll_approve_type = Utils.findRequiredViewAsType(source, R.id.ll_approve_type, "field 'll_approve_type'", LinearLayout.class);
    target.ll_approve_status = Utils.findRequiredViewAsType(source, R.id.ll_approve_status, "field 'll_approve_status'", LinearLayout.class);
    target.iv_kind = Utils.findRequiredViewAsType(source, R.id.iv_kind, "field 'iv_kind'", ImageView.class);
    target.iv_status = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'iv_status'", ImageView.class);
    target.tv_approve_kind = Utils.findRequiredViewAsType(source, R.id.tv_approve_kind, "field 'tv_approve_kind'", TextView.class);
    target.tv_approve_status = Utils.findRequiredViewAsType(source, R.id.tv_approve_status, "field 'tv_approve_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_back_ll, "method 'back'");
    view2131689650 = view;
    // The debouncing listener ignores further taps until the current one has been handled, so a
    // fast double tap does not call back twice.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backIV = null;
    target.titleTV = null;
    target.titlebgLL = null;
    target.ll_approve_type = null;
    target.ll_approve_status = null;
    target.iv_kind = null;
    target.iv_status = null;
    target.tv_approve_kind = null;
    target.tv_approve_status = null;

    // Removing the listener also drops the anonymous listener's reference to target before this
    // binding lets go of it.
    view2131689650.setOnClickListener(null);
    view2131689650 = null;

    this.target = null;
  }
}
