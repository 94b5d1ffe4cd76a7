/*
 * Shows a group's members in a RecyclerView, followed by two action cells: a join icon after the
 * last member and a remove icon in the final cell. Member cells load the avatar through GlideUtil
 * and show the name. Every cell's avatar click goes to one ItemClickListener with the bound
 * position. The caller tells join from remove by comparing that position with getItemCount().
 */
package com.obvolio.company.project.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

import java.util.List;

public class ChatGroupUsersAdapter extends RecyclerView.Adapter<ChatGroupUsersAdapter.VH> {
    private Context context;
    /**
     * Kept as given, not copied. Positions 0 to size-1 index into it directly, and the two
     * positions after them are the action cells.
     */
    private List<ContactsBean> contactsBeans;
    private ItemClickListener mItemClickListener;

    public ChatGroupUsersAdapter(Context context, List<ContactsBean> contactsBeans) {
        this.context = context;
        this.contactsBeans = contactsBeans;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_group_user, null);

        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, @SuppressLint("RecyclerView") int position) {
        // Action cells hide the name. It is GONE when the position is a multiple of 5, otherwise
        // INVISIBLE, which keeps its space. With 4 members the join cell sits at 4 (INVISIBLE) and
        // the remove cell at 5 (GONE).
        if (position == getItemCount() - 1) {
            if (position % 5 == 0) {
                holder.tvUserName.setVisibility(View.GONE);
            } else {
                holder.tvUserName.setVisibility(View.INVISIBLE);
            }
            holder.ivAvatar.setImageResource(R.mipmap.icon_remove_user);
        } else if (position == getItemCount() - 2) {
            if (position % 5 == 0) {
                holder.tvUserName.setVisibility(View.GONE);
            } else {
                holder.tvUserName.setVisibility(View.INVISIBLE);
            }
            holder.ivAvatar.setImageResource(R.mipmap.icon_join_user);
        } else {
            GlideUtil.createGlide().show(context, contactsBeans.get(position).getAvatar(), holder.ivAvatar);
            holder.tvUserName.setVisibility(View.VISIBLE);
            holder.tvUserName.setText(contactsBeans.get(position).getName());
        }
        // The listener is read when the click happens, so it may be set after binding. With no
        // listener set, the click does nothing.
        holder.ivAvatar.setOnClickListener(v -> {
            if (mItemClickListener != null)
                mItemClickListener.addUser(holder.ivAvatar, position);
        });
    }

    @Override
    public int getItemCount() {
        // Two extra cells always follow the members. With an empty list there are still 2 cells:
        // join at position 0 and remove at position 1.
        return contactsBeans.size() + 2;
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tvUserName;
        RoundedImageView ivAvatar;

        public VH(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void addUser(View view, int position);
    }
}
