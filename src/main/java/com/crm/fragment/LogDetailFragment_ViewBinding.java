/*
 * Looks up the four annotated views of a LogDetailFragment in its inflated root, checking each
 * against its expected type, and sends clicks on the reply button to the fragment's onClick();
 * unbind clears the fields and removes that click listener.
 */
package com.crm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

/**
 * Built with the fragment and its inflated root. Each lookup below throws if the id is missing
 * from the layout or the view has another type, so all four fields are non-null once the
 * constructor returns.
 */
public class LogDetailFragment_ViewBinding<T extends LogDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the reply button so unbind can take its click listener off again.
   */
  private View view2131428319;

  @UiThread
  public LogDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.log_spage_reply_bt, "field 'logSpageReplyBt' and method 'onClick'");
    target.logSpageReplyBt = Utils.castView(view, R.id.log_spage_reply_bt, "field 'logSpageReplyBt'", Button.class);
    view2131428319 = view;
    // The debouncing listener drops further clicks until the main thread has run once after the
    // first, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.logSpageReplyEdit = Utils.findRequiredViewAsType(source, R.id.log_spage_reply_edit, "field 'logSpageReplyEdit'", EditText.class);
    target.logSpageReplyLl = Utils.findRequiredViewAsType(source, R.id.log_spage_reply_ll, "field 'logSpageReplyLl'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleView = null;
    target.logSpageReplyBt = null;
    target.logSpageReplyEdit = null;
    target.logSpageReplyLl = null;

    // Once the listener is removed, the button can no longer reach the fragment after unbinding.
    view2131428319.setOnClickListener(null);
    view2131428319 = null;

    this.target = null;
  }
}
