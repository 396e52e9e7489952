/*
 * Looks up the three annotated views of a SystemMessActivity by id, checking each against its
 * expected type, and stores them in the activity's fields; unbind clears those fields and the
 * target.
 */
package com.crm.main.newactivitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

import com.crm.view.EmptyRecyclerView;
import com.crm.view.SwipyRefreshLayout;

public class SystemMessActivity_ViewBinding<T extends SystemMessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SystemMessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nomessageView = Utils.findRequiredViewAsType(source, R.id.nomessage_view, "field 'nomessageView'", LinearLayout.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", EmptyRecyclerView.class);
    target.swr = Utils.findRequiredViewAsType(source, R.id.swr, "field 'swr'", SwipyRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nomessageView = null;
    target.recycleview = null;
    target.swr = null;

    this.target = null;
  }
}
