/*
 * Looks up the three annotated views of a ChatActivity by id, checking each against its expected
 * type, and stores them in the activity's fields; unbind clears those fields and the target.
 */
package com.crm.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

import com.crm.view.EmptyRecyclerView;
import com.crm.view.SwipyRefreshLayout;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChatActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", EmptyRecyclerView.class);
    target.swr = Utils.findRequiredViewAsType(source, R.id.swr, "field 'swr'", SwipyRefreshLayout.class);
    target.nomessageView = Utils.findRequiredViewAsType(source, R.id.nomessage_view, "field 'nomessageView'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleview = null;
    target.swr = null;
    target.nomessageView = null;

    this.target = null;
  }
}
