/*
 * Connects TXLActivity's two annotated fields to their views by id under a root view, and clears
 * them again on unbind. When no root is given, the window's decor view is used.
 */
package com.obvolio.company.project.ui.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.company.project.R;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TXLActivity_ViewBinding implements Unbinder {
  private TXLActivity target;

  public TXLActivity_ViewBinding(TXLActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TXLActivity_ViewBinding(TXLActivity target, View source) {
    this.target = target;

    // The lookup fails with an error naming the quoted field if the view is missing or of the
    // wrong type.
    target.refreshTXL = Utils.findRequiredViewAsType(source, R.id.refreshTXL, "field 'refreshTXL'", SmartRefreshLayout.class);
    target.indexableLayout = Utils.findRequiredViewAsType(source, R.id.indexableLayout, "field 'indexableLayout'", IndexableLayout.class);
  }

  @Override
  public void unbind() {
    TXLActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshTXL = null;
    target.indexableLayout = null;
  }
}
