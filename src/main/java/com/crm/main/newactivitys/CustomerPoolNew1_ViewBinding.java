/*
 * Binds the customer-pool fragment's views for ButterKnife: the constructor finds each view in the
 * inflated source, stores it in the fragment's fields, and routes the two clickable views to the
 * fragment's onClick. unbind reverses this by nulling every field and removing both listeners. It
 * has to be built after the layout is inflated, and unbind may run only once.
 */
package com.crm.main.newactivitys;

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

import com.jude.easyrecyclerview.EasyRecyclerView;

public class CustomerPoolNew1_ViewBinding<T extends CustomerPoolNew1> implements Unbinder {
  protected T target;

  /**
   * Both clickable views are kept here so unbind can remove their listeners.
   */
  private View view2131690693;

  private View view2131690698;

  @UiThread
  public CustomerPoolNew1_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.customPoolIv = Utils.findRequiredViewAsType(source, R.id.custom_pool_iv, "field 'customPoolIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.custompool_content_left_button, "field 'custompoolContentLeftButton' and method 'onClick'");
    target.custompoolContentLeftButton = Utils.castView(view, R.id.custompool_content_left_button, "field 'custompoolContentLeftButton'", LinearLayout.class);
    view2131690693 = view;
    // The debouncing listener ignores repeat clicks in quick succession and forwards to onClick,
    // which switches on the view id; the search icon below shares the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.custompoolContentTitletv = Utils.findRequiredViewAsType(source, R.id.custompool_content_titletv, "field 'custompoolContentTitletv'", TextView.class);
    target.custompoolTitleXiala = Utils.findRequiredViewAsType(source, R.id.custompool_title_xiala, "field 'custompoolTitleXiala'", ImageView.class);
    target.customTitletvLay = Utils.findRequiredViewAsType(source, R.id.custom_titletv_lay, "field 'customTitletvLay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.custompool_content_search_iv, "field 'custompoolContentSearchIv' and method 'onClick'");
    target.custompoolContentSearchIv = Utils.castView(view, R.id.custompool_content_search_iv, "field 'custompoolContentSearchIv'", ImageView.class);
    view2131690698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.customConentTitleRelay = Utils.findRequiredViewAsType(source, R.id.custom_conent_title_relay, "field 'customConentTitleRelay'", LinearLayout.class);
    target.custompoolContentTitle = Utils.findRequiredViewAsType(source, R.id.custompool_content_title, "field 'custompoolContentTitle'", LinearLayout.class);
    target.custompoolGreeanview = Utils.findRequiredView(source, R.id.custompool_greeanview, "field 'custompoolGreeanview'");
    target.nopermissionView = Utils.findRequiredViewAsType(source, R.id.nopermission_view, "field 'nopermissionView'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.customPoolIv = null;
    target.custompoolContentLeftButton = null;
    target.custompoolContentTitletv = null;
    target.custompoolTitleXiala = null;
    target.customTitletvLay = null;
    target.custompoolContentSearchIv = null;
    target.customConentTitleRelay = null;
    target.custompoolContentTitle = null;
    target.custompoolGreeanview = null;
    target.nopermissionView = null;
    target.recyclerView = null;

    // Removing the listeners and dropping the references stops these views from keeping the
    // fragment reachable after unbinding.
    view2131690693.setOnClickListener(null);
    view2131690693 = null;
    view2131690698.setOnClickListener(null);
    view2131690698 = null;

    this.target = null;
  }
}
