/*
 * Connects each view field of ContactsDetailActivity_V2 to its layout view by id, and clears them
 * again on unbind. findRequiredViewAsType throws an exception naming the field if a view is
 * missing or of another type, so the layout must contain all nine ids. The binding keeps a
 * reference to the target until unbind, which nulls both the fields and that reference.
 */
package com.obvolio.company.project.ui.contacts;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.company.project.R;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.ListingView;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

public class ContactsDetailActivity_V2_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws.
   */
  private ContactsDetailActivity_V2 target;

  public ContactsDetailActivity_V2_ViewBinding(ContactsDetailActivity_V2 target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ContactsDetailActivity_V2_ViewBinding(ContactsDetailActivity_V2 target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", RoundedImageView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.ivSex, "field 'ivSex'", AppCompatImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", AppCompatButton.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", AppCompatButton.class);
    target.btnChat = Utils.findRequiredViewAsType(source, R.id.btnChat, "field 'btnChat'", AppCompatButton.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tvRemark, "field 'tvRemark'", DrawableTextView.class);
    target.listingPosition = Utils.findRequiredViewAsType(source, R.id.listingPosition, "field 'listingPosition'", ListingView.class);
    target.listingSource = Utils.findRequiredViewAsType(source, R.id.listingSource, "field 'listingSource'", ListingView.class);
  }

  @Override
  public void unbind() {
    ContactsDetailActivity_V2 target = this.target;
    // Unbinding twice is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding no longer references the activity.
    this.target = null;

    target.ivAvatar = null;
    target.ivSex = null;
    target.tvName = null;
    target.btnAdd = null;
    target.btnDelete = null;
    target.btnChat = null;
    target.tvRemark = null;
    target.listingPosition = null;
    target.listingSource = null;
  }
}
