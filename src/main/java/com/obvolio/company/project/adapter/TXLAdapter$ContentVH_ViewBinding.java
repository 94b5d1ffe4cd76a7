/*
 * Connects a TXLAdapter content row holder to its username text view and avatar view by id, and
 * later disconnects them; ButterKnife.bind in ContentVH's constructor finds this class by its
 * name.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.company.project.R;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

public class TXLAdapter$ContentVH_ViewBinding implements Unbinder {
  private TXLAdapter.ContentVH target;

  public TXLAdapter$ContentVH_ViewBinding(TXLAdapter.ContentVH target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type throws here, with the field named in the
    // message.
    target.tv_contacts_username = Utils.findRequiredViewAsType(source, R.id.tv_contacts_username, "field 'tv_contacts_username'", TextView.class);
    target.contacts_avatar = Utils.findRequiredViewAsType(source, R.id.contacts_avatar, "field 'contacts_avatar'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    TXLAdapter.ContentVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_contacts_username = null;
    target.contacts_avatar = null;
  }
}
