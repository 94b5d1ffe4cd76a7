/*
 * Binds the web view and the layout holder of ProjectDocumentActivity from its view tree into the
 * activity's fields, and clears those fields again on unbind.
 */
package com.obvolio.company.project.ui.work;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.company.project.R;
import com.tencent.smtt.sdk.WebView;

public class ProjectDocumentActivity_ViewBinding implements Unbinder {
  private ProjectDocumentActivity target;

  public ProjectDocumentActivity_ViewBinding(ProjectDocumentActivity target) {
    // Uses the window's decor view as the root, so both ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ProjectDocumentActivity_ViewBinding(ProjectDocumentActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.viewLayout = Utils.findRequiredViewAsType(source, R.id.viewLayout, "field 'viewLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProjectDocumentActivity target = this.target;
    // A second unbind call throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.viewLayout = null;
  }
}
