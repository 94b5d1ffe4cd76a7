/*
 * Shows contacts as checkable rows. Tapping a row toggles that contact's selected flag, redraws
 * the list and hands the listener a fresh list of every selected contact. Selection lives on the
 * ContactsBean objects themselves, so it survives scrolling and anyone holding the same beans sees
 * it.
 */
package com.obvolio.company.project.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.i.SelectedCallback;
import com.obvolio.company.project.bean.ContactsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * contacts adapter with multiple selection, reporting the selected items through a callback
 */
public class ProjectSignAddUserAdapter extends BaseQuickAdapter<ContactsBean, BaseViewHolder> {
    /**
     * Receives the selected contacts after each toggle; while it is null, taps still toggle but
     * nobody is told.
     */
    private SelectedCallback mCallback;

    public ProjectSignAddUserAdapter(List<ContactsBean> users) {
        super(R.layout.item_contacts, users);
    }


    /**
     * Scans the adapter data in order and collects the selected items into a new list, which is
     * empty when nothing is selected.
     */
    private List<ContactsBean> getSelectedItem() {
        List<ContactsBean> selectedItem = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSelected())
                selectedItem.add(getData().get(i));
        }

        return selectedItem;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsBean item) {
        AppCompatCheckBox view = helper.getView(R.id.cb_choose);
        AppCompatTextView okTextView = helper.getView(R.id.tv_contacts_username);
        okTextView.setText(item.getName());

        view.setVisibility(View.VISIBLE);
        // The tick is taken from the bean on every bind, so a recycled row never keeps another
        // contact's state.
        view.setChecked(item.isSelected());
        helper.itemView.setOnClickListener(v -> {
            if (item.isSelected()) {
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }
            // The whole-list refresh redraws this row's checkbox from the new flag before the
            // callback runs.
            notifyDataSetChanged();
            if (mCallback != null)
                mCallback.callback(getSelectedItem());
        });
    }

    public void setCallback(SelectedCallback callback) {
        mCallback = callback;
    }
}
