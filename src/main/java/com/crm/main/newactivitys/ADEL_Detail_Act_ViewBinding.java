/*
 * Connects ADEL_Detail_Act's @BindView fields and @OnClick handler to views under a source view,
 * and undoes this in unbind. The constructor looks up each id through ButterKnife's Utils, casts
 * it to the field's type and writes it into the activity's package-visible fields. Each of the
 * three clickable views gets a debouncing listener that forwards to target.onClick, and is kept
 * here so that unbind can detach it. unbind nulls every bound field, removes the listeners and
 * clears target, so a second call throws.
 */
package com.crm.main.newactivitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

import com.crm.view.EmptyRecyclerView;

public class ADEL_Detail_Act_ViewBinding<T extends ADEL_Detail_Act> implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are held separately from the target's fields so that their listeners can
   * still be removed after those fields are nulled.
   */
  private View nativeDetailBackLlView;
  private View menuRelView;
  private View saveTvView;

  @UiThread
  public ADEL_Detail_Act_ViewBinding(final T target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is missing or the
    // view has the wrong type.
    target.nativeDetailBackIv = Utils.findRequiredViewAsType(source, R.id.native_detail_back_iv, "field 'nativeDetailBackIv'", ImageView.class);
    View view;
    // Looked up once as a plain View, then cast for the field and kept for the listener, because
    // this view is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.native_detail_back_ll, "field 'nativeDetailBackLl' and method 'onClick'");
    target.nativeDetailBackLl = Utils.castView(view, R.id.native_detail_back_ll, "field 'nativeDetailBackLl'", LinearLayout.class);
    nativeDetailBackLlView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession before
    // passing one on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, which tells the views apart by getId().
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.nativeDetailAlterIv = Utils.findRequiredViewAsType(source, R.id.native_detail_alter_iv, "field 'nativeDetailAlterIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.menu_rel, "field 'menuRel' and method 'onClick'");
    target.menuRel = Utils.castView(view, R.id.menu_rel, "field 'menuRel'", RelativeLayout.class);
    menuRelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'onClick'");
    target.saveTv = Utils.castView(view, R.id.save_tv, "field 'saveTv'", TextView.class);
    saveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nativeDetailHeadLl = Utils.findRequiredViewAsType(source, R.id.native_detail_head_ll, "field 'nativeDetailHeadLl'", LinearLayout.class);
    target.nomessageT1 = Utils.findRequiredViewAsType(source, R.id.nomessage_t1, "field 'nomessageT1'", TextView.class);
    target.nomessageT2 = Utils.findRequiredViewAsType(source, R.id.nomessage_t2, "field 'nomessageT2'", TextView.class);
    target.nomessageView = Utils.findRequiredViewAsType(source, R.id.nomessage_view, "field 'nomessageView'", LinearLayout.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nativeDetailBackIv = null;
    target.nativeDetailBackLl = null;
    target.titleTv = null;
    target.nativeDetailAlterIv = null;
    target.menuRel = null;
    target.saveTv = null;
    target.nativeDetailHeadLl = null;
    target.nomessageT1 = null;
    target.nomessageT2 = null;
    target.nomessageView = null;
    target.recycleview = null;

    // Removing the listeners stops these views from calling back into the activity once it is
    // unbound.
    nativeDetailBackLlView.setOnClickListener(null);
    nativeDetailBackLlView = null;
    menuRelView.setOnClickListener(null);
    menuRelView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;

    this.target = null;
  }
}
