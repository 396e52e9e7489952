/*
 * Fills the nine view fields of ChoseOwnerListActivity by looking up each id in a root view, and
 * clears them again on unbind. Each lookup throws if the id is absent or the view has another
 * type, so the layout must contain all nine views. unbind works once: afterwards target is null,
 * and a second call throws IllegalStateException.
 */
package com.crm.versionupdateactivitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.jianxin.crm.R;

import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;

public class ChoseOwnerListActivity_ViewBinding<T extends ChoseOwnerListActivity> implements Unbinder {
  /**
   * Activity whose fields are written; null after unbind.
   */
  protected T target;

  @UiThread
  public ChoseOwnerListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the lookup fails.
    target.choseOwnerBackIv = Utils.findRequiredViewAsType(source, R.id.choseowner_back_iv, "field 'choseOwnerBackIv'", ImageView.class);
    target.choseownerBackLl = Utils.findRequiredViewAsType(source, R.id.choseowner_back_ll, "field 'choseownerBackLl'", LinearLayout.class);
    target.choseownerTitleTv = Utils.findRequiredViewAsType(source, R.id.choseowner_title_tv, "field 'choseownerTitleTv'", TextView.class);
    target.choseownerSureTv = Utils.findRequiredViewAsType(source, R.id.choseowner_sure_tv, "field 'choseownerSureTv'", TextView.class);
    target.choseownerSureLl = Utils.findRequiredViewAsType(source, R.id.choseowner_sure_ll, "field 'choseownerSureLl'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.nomessageView = Utils.findRequiredViewAsType(source, R.id.nomessage_view, "field 'nomessageView'", LinearLayout.class);
    target.refreshlistview = Utils.findRequiredViewAsType(source, R.id.refreshlistview, "field 'refreshlistview'", XListView2.class);
    target.choseownerHeadLl = Utils.findRequiredViewAsType(source, R.id.choseowner_head_ll, "field 'choseownerHeadLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field releases the views so they are not held past the activity's view
    // lifetime.
    target.choseOwnerBackIv = null;
    target.choseownerBackLl = null;
    target.choseownerTitleTv = null;
    target.choseownerSureTv = null;
    target.choseownerSureLl = null;
    target.refreshLayout = null;
    target.nomessageView = null;
    target.refreshlistview = null;
    target.choseownerHeadLl = null;

    // Clearing target is what makes a repeated unbind throw.
    this.target = null;
  }
}
