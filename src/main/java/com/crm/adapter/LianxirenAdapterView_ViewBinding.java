/*
 * Binds the six annotated view fields of a LianxirenAdapterView from a source view and clears them
 * again. The constructor must run before the fields are used, and unbind undoes it.
 */
package com.crm.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

public class LianxirenAdapterView_ViewBinding<T extends LianxirenAdapterView> implements Unbinder {
  protected T target;

  @UiThread
  public LianxirenAdapterView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // field name appears in that error message.
    target.ownerImage = Utils.findRequiredViewAsType(source, R.id.owner_image, "field 'ownerImage'", ImageView.class);
    target.ownerItemName = Utils.findRequiredViewAsType(source, R.id.owner_item_name, "field 'ownerItemName'", TextView.class);
    target.ownerItemRole = Utils.findRequiredViewAsType(source, R.id.owner_item_role, "field 'ownerItemRole'", TextView.class);
    target.checkBoxSs = Utils.findRequiredViewAsType(source, R.id.checkBox_ss, "field 'checkBoxSs'", CheckBox.class);
    target.ownerQhaLy = Utils.findRequiredViewAsType(source, R.id.owner_qha_ly, "field 'ownerQhaLy'", LinearLayout.class);
    target.ownerLay = Utils.findRequiredViewAsType(source, R.id.owner_lay, "field 'ownerLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ownerImage = null;
    target.ownerItemName = null;
    target.ownerItemRole = null;
    target.checkBoxSs = null;
    target.ownerQhaLy = null;
    target.ownerLay = null;

    // Dropping the target marks the bindings as cleared and lets the holder be collected.
    this.target = null;
  }
}
