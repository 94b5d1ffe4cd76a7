/*
 * Shows document categories followed by one extra trailing row that serves as the "add category"
 * entry. The list is kept by reference, and a tap on any row, the trailing one included, reports
 * its adapter position to the callback given to setItemCallback.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.DocsTypeBean;

import java.util.List;

public class DocsAddClassAdapter extends RecyclerView.Adapter<DocsAddClassAdapter.VH> {

    private Context context;
    private List<DocsTypeBean> mDatas;
    private ItemCallback mItemCallback;

    public DocsAddClassAdapter(Context context, List<DocsTypeBean> list) {
        this.context = context;
       this.mDatas = list;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_pop_docs_class, null);
        return new VH(view);
    }

    /**
     * Positions 0 to size-1 show category names in dark text with the add icon hidden, and the
     * last position shows the add string in grey with the icon visible. With three categories,
     * positions 0 to 2 are names and position 3 is the add row.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        //如果获取到的是最后一条数据，就设置
        if (position == getItemCount() - 1) {
            holder.tv_class_name.setText(context.getString(R.string.docs_add_classify));
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
            holder.iv_add.setVisibility(View.VISIBLE);
        } else {
            //设置其他数据
            holder.tv_class_name .setText(mDatas.get(position).getName());
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.color_1A1A1A));
            holder.iv_add.setVisibility(View.GONE);
        }
        //设置点击 事件


        holder.itemView.setOnClickListener(v -> {
            if (mItemCallback != null) {
                mItemCallback.itemCallback(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the data size to make room for the add row, so an empty list still shows
        // one row.
        return mDatas.size() + 1;
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.mItemCallback = itemCallback;
    }

    public interface ItemCallback {
        void itemCallback(int position);
    }

    class VH extends RecyclerView.ViewHolder {
        AppCompatTextView tv_class_name;
        AppCompatImageView iv_add;

        public VH(View view) {
            super(view);
            tv_class_name = view.findViewById(R.id.tv_class_name);
            iv_add = view.findViewById(R.id.iv_add);
        }
    }
}
