/*
 * Binds one reimbursement line of an approval into a row. The row shows a numbered title, the
 * amount with a 元 suffix, the spend date and the description. It also shows a nine-grid of receipt
 * images built from the item's image list. Tapping an image shows its URL in a toast, and the
 * grid's add and delete callbacks do nothing here.
 */
package com.obvolio.company.project.adapter;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ApprovalListBean;
import com.obvolio.company.project.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：报销明细item
 */
public class MyApprovalReimbursementAdapter extends BaseQuickAdapter<ApprovalListBean.OtherdataBean.BaoXiaoBean, BaseViewHolder> {

    public MyApprovalReimbursementAdapter(List<ApprovalListBean.OtherdataBean.BaoXiaoBean> data) {
        super(R.layout.item_type_reimbursement, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ApprovalListBean.OtherdataBean.BaoXiaoBean item) {
        // The title number is the row's adapter position plus one, so the first row reads 明细1 and
        // the third reads 明细3. The amount is the cash value followed by 元.
        holder.setText(R.id.tv_detail_title, "明细" + (holder.getAdapterPosition() + 1))
                .setText(R.id.tv_money, item.getCash() + "元")
                .setText(R.id.tv_date, item.getXiaofei_time())
                .setText(R.id.tv_content, item.getContent());
        NineGridView nineGridView = holder.getView(R.id.aboutImage);
        // The loader, data and listener are all set again on every bind because the grid view is
        // reused across rows.
        nineGridView.setImageLoader(new GlideImageLoader());
        nineGridView.setDataList(getImageInfos(item.getImgs()));
        nineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdAddMoreClick(NineGridView nineGridView, int maxSize) {
            }

            @Override
            public void onNineGirdItemClick(int position, NineGridBean nineGridBean, NineGirdImageContainer imageContainer) {
                // The origin URL shown here is the entry's URL, placed in the bean by
                // getImageInfos.
                ToastUtils.showShort(nineGridBean.getOriginUrl());
            }

            @Override
            public void onNineGirdItemDeleted(int position, NineGridBean nineGridBean, NineGirdImageContainer imageContainer) {
            }
        });
    }

    /**
     * Converts each image entry into a grid bean, passing the same URL as both constructor
     * arguments. An empty list yields an empty grid. The list must not be null, because size() is
     * called on it.
     */
    private List<NineGridBean> getImageInfos(List<ApprovalListBean.OtherdataBean.BaoXiaoBean.ImgsBean> list) {
        List<NineGridBean> imageInfos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NineGridBean imageInfo = new NineGridBean(list.get(i).getUrl(), list.get(i).getUrl());
            imageInfos.add(imageInfo);
        }
        return imageInfos;
    }

}
