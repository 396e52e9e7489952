/*
 * Fills and clears the seven view fields of TaskAddActivity: the constructor looks up each id
 * under source and casts it to the field's type, and unbind sets every field back to null.
 */
package com.crm.versionupdateactivitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

public class TaskAddActivity_ViewBinding<T extends TaskAddActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TaskAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type fails here, with the quoted field description in
    // the error.
    target.taskAddBackIv = Utils.findRequiredViewAsType(source, R.id.task_add_back_iv, "field 'taskAddBackIv'", ImageView.class);
    target.taskAddBackLl = Utils.findRequiredViewAsType(source, R.id.task_add_back_ll, "field 'taskAddBackLl'", LinearLayout.class);
    target.taskAddTitleTv = Utils.findRequiredViewAsType(source, R.id.task_add_title_tv, "field 'taskAddTitleTv'", TextView.class);
    target.taskAddSureTv = Utils.findRequiredViewAsType(source, R.id.task_add_sure_tv, "field 'taskAddSureTv'", TextView.class);
    target.taskAddAddLl = Utils.findRequiredViewAsType(source, R.id.task_add_ll, "field 'taskAddAddLl'", LinearLayout.class);
    target.taskAddHeadLl = Utils.findRequiredViewAsType(source, R.id.task_add_head_ll, "field 'taskAddHeadLl'", LinearLayout.class);
    target.taskAddListview = Utils.findRequiredViewAsType(source, R.id.task_add_listview, "field 'taskAddListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.taskAddBackIv = null;
    target.taskAddBackLl = null;
    target.taskAddTitleTv = null;
    target.taskAddSureTv = null;
    target.taskAddAddLl = null;
    target.taskAddHeadLl = null;
    target.taskAddListview = null;

    // Dropping the reference lets the activity be freed and marks the bindings as cleared.
    this.target = null;
  }
}
