/*
 * Connects ChooseChatActivity's recyclerView field to the view with that id under a given root and
 * clears it on unbind. The one-argument constructor uses the window's decor view as the root.
 */
package com.obvolio.company.project.ui.share;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.company.project.R;

public class ChooseChatActivity_ViewBinding implements Unbinder {
  private ChooseChatActivity target;

  public ChooseChatActivity_ViewBinding(ChooseChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseChatActivity_ViewBinding(ChooseChatActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseChatActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
