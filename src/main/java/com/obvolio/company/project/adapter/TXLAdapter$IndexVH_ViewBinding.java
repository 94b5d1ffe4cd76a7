/*
 * Connects a TXLAdapter index header holder to its header text view and clears that link on
 * unbind; ButterKnife.bind in IndexVH's constructor finds this class by its name.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.company.project.R;

public class TXLAdapter$IndexVH_ViewBinding implements Unbinder {
  private TXLAdapter.IndexVH target;

  public TXLAdapter$IndexVH_ViewBinding(TXLAdapter.IndexVH target, View source) {
    this.target = target;

    target.tv_contacts_header = Utils.findRequiredViewAsType(source, R.id.tv_contacts_header, "field 'tv_contacts_header'", TextView.class);
  }

  @Override
  public void unbind() {
    TXLAdapter.IndexVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at once.
    this.target = null;

    target.tv_contacts_header = null;
  }
}
