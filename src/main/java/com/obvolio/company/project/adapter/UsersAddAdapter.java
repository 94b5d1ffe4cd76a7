/*
 * Lists chosen people as round name badges followed by one add badge at the end. Each person badge
 * shows the last two characters of the name and a delete button. Taps on any badge, and on delete,
 * go to ItemClickListener with the position and this adapter's type, so one listener can serve
 * both the added-people and copied-people lists and tell them apart.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.PunchUserInfo;

import java.util.List;

/**
 * choose user adapter
 */
public class UsersAddAdapter extends RecyclerView.Adapter<UsersAddAdapter.VH> {
    private Context context;
    private List<PunchUserInfo> mDatas;
    private ItemClickListener mItemClickListener;
    /**
     * Holds the ADD_USERS or COPY_USERS value given by the owner; it is used only to pass back to
     * the listener.
     */
    private int type;
    public static final int ADD_USERS = 3;  //添加的
    public static final int COPY_USERS = 4;//抄报人

    public UsersAddAdapter(Context context, List<PunchUserInfo> users, int _type) {
        this.context = context;
        this.mDatas = users;
        this.type = _type;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_users_add, null);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {

        // The last position, index mDatas.size(), is the add badge; with an empty list it is the
        // only badge.
        if (position == getItemCount() - 1) {
            //最后一张 为添加
            holder.tv_avatar.setBackgroundResource(R.mipmap.icon_add_file);
            // Clears any text a recycled person badge left behind.
            holder.tv_avatar.setText(null);
            holder.fl_delete.setVisibility(View.GONE);
        } else {
            // show the last two characters of the name
            String name = mDatas.get(position).getText();
            // Math.max keeps short names whole: a five-character name keeps its last two
            // characters, while a one-character name gives substring(0), which is the whole name.
            holder.tv_avatar.setText(name.substring(Math.max(0, name.length() - 2)));
            holder.tv_avatar.setBackgroundResource(R.drawable.yellow_dot2);
            holder.fl_delete.setVisibility(View.VISIBLE);
            //删除图片
            holder.fl_delete.setOnClickListener(view -> {
                if (mItemClickListener != null)
                    mItemClickListener.deleteUser(holder.fl_delete, position,type);
            });
        }

        // For the add badge the listener receives position mDatas.size().
        holder.tv_avatar.setOnClickListener(view -> {
            if (mItemClickListener != null)
                mItemClickListener.chooseUser(holder.tv_avatar, position ,type);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;// 有个 添加的IMAGE
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tv_avatar;
        FrameLayout fl_delete;


        public VH(View itemView) {
            super(itemView);
            tv_avatar = itemView.findViewById(R.id.tv_avatar);
            fl_delete = itemView.findViewById(R.id.fl_delete);

        }

    }

    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }

    public interface ItemClickListener {
        void deleteUser(View view, int position, int type);

        void chooseUser(View view, int position, int type);
    }
}
