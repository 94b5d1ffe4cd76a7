/*
 * Connects GroupListActivity_V2's recyclerGroup field to the recyclerView_group view under a given
 * root and clears it on unbind. The one-argument constructor uses the window's decor view as the
 * root.
 */
package com.obvolio.company.project.ui.share;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.company.project.R;

public class GroupListActivity_V2_ViewBinding implements Unbinder {
  private GroupListActivity_V2 target;

  public GroupListActivity_V2_ViewBinding(GroupListActivity_V2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupListActivity_V2_ViewBinding(GroupListActivity_V2 target, View source) {
    this.target = target;

    target.recyclerGroup = Utils.findRequiredViewAsType(source, R.id.recyclerView_group, "field 'recyclerGroup'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupListActivity_V2 target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerGroup = null;
  }
}
