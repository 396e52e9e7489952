/*
 * Connects an activity's layout to its fields. The constructor looks up each required view in
 * source by resource id, casts it to the field's type and stores it on the target. It also
 * attaches a debounced click listener to the header layout that calls target.onClick(). unbind
 * reverses all of this by nulling every bound field, detaching that listener and dropping the
 * target, so it must follow the constructor and can run only once.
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

import com.crm.view.EmptyRecyclerView;
import com.crm.view.SwipyRefreshLayout;

public class CompactAddChoseOwnerActivity_ViewBinding<T extends CompactAddChoseOwnerActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener set in the constructor.
   */
  private View chooseOwnerHeadView;

  @UiThread
  public CompactAddChoseOwnerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.choseowner_back_iv = Utils.findRequiredViewAsType(source, R.id.compact_add_choseowner_back_iv, "field 'choseowner_back_iv'", ImageView.class);
    // The same view is both a bound field and the click source, so it is looked up once with
    // findRequiredView, and the cast on the next line checks its type.
    View view = Utils.findRequiredView(source, R.id.compact_add_choseowner_back_ll, "field 'choseowner_head_ll' and method 'onClick'");
    target.choseowner_head_ll = Utils.castView(view, R.id.compact_add_choseowner_back_ll, "field 'choseowner_head_ll'", LinearLayout.class);
    chooseOwnerHeadView = view;
    // Butter Knife's debouncing listener ignores further clicks until its reset has been posted on
    // the main thread, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.choseowner_title_tv = Utils.findRequiredViewAsType(source, R.id.compact_add_choseowner_title_tv, "field 'choseowner_title_tv'", TextView.class);
    target.compactAddChoseownerTitleLl = Utils.findRequiredViewAsType(source, R.id.compact_add_choseowner_title_ll, "field 'compactAddChoseownerTitleLl'", LinearLayout.class);
    target.choseowner_save_iv = Utils.findRequiredViewAsType(source, R.id.compact_add_choseowner_search_iv, "field 'choseowner_save_iv'", ImageView.class);
    target.compactAddChoseownerSaveLl = Utils.findRequiredViewAsType(source, R.id.compact_add_choseowner_save_ll, "field 'compactAddChoseownerSaveLl'", LinearLayout.class);
    target.choseownerAddHeadLl = Utils.findRequiredViewAsType(source, R.id.choseowner_add_head_ll, "field 'choseownerAddHeadLl'", LinearLayout.class);
    target.nomessageT1 = Utils.findRequiredViewAsType(source, R.id.nomessage_t1, "field 'nomessageT1'", TextView.class);
    target.nomessageT2 = Utils.findRequiredViewAsType(source, R.id.nomessage_t2, "field 'nomessageT2'", TextView.class);
    target.nomessageView = Utils.findRequiredViewAsType(source, R.id.nomessage_view, "field 'nomessageView'", LinearLayout.class);
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", EmptyRecyclerView.class);
    target.swrLayout = Utils.findRequiredViewAsType(source, R.id.swr_layout, "field 'swrLayout'", SwipyRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of this method, so a second call throws here instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.choseowner_back_iv = null;
    target.choseowner_head_ll = null;
    target.choseowner_title_tv = null;
    target.compactAddChoseownerTitleLl = null;
    target.choseowner_save_iv = null;
    target.compactAddChoseownerSaveLl = null;
    target.choseownerAddHeadLl = null;
    target.nomessageT1 = null;
    target.nomessageT2 = null;
    target.nomessageView = null;
    target.recycle = null;
    target.swrLayout = null;

    // Removing the listener drops the anonymous class's reference to the target activity.
    chooseOwnerHeadView.setOnClickListener(null);
    chooseOwnerHeadView = null;

    this.target = null;
  }
}
