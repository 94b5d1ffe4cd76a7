/*
 * Lists a project's attached files as underlined names, each numbered by its position. Tapping the
 * delete icon opens a confirmation popup. On confirm, the file's id goes to the server delete call
 * as a one-element list, and the bean is removed from the adapter only once that call reports
 * success.
 */
package com.obvolio.company.project.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ProjectInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoFileAdapter extends BaseQuickAdapter<ProjectInfoBean.PdfBean, BaseViewHolder> {

    public ProjectInfoFileAdapter(List<ProjectInfoBean.PdfBean> list) {
        super(R.layout.item_project_add_file, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectInfoBean.PdfBean bean) {
        TextView tvFileName = holder.getView(R.id.tv_file_name);
        tvFileName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvFileName.getPaint().setAntiAlias(true);//抗锯齿
        tvFileName.setText(bean.getTitle());
        // The label number is the adapter position plus one, so the first row reads 文件附件1 and the
        // third 文件附件3.
        holder.setText(R.id.tv_file, "文件附件" + (holder.getAdapterPosition() + 1));
        holder.getView(R.id.iv_delete).setOnClickListener(v -> {
            new XPopup.Builder(v.getContext())
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asConfirm("删除", "确定删除附件" + bean.getTitle() + "？", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            List<Integer> ids = new ArrayList<>();
                            ids.add(bean.getId());
                            HttpsUtil.getInstance(v.getContext()).deleteProjectInfoFile(ids, new HttpsCallback() {
                                @Override
                                public void success(Object data) {
                                    // Removes by object rather than by position, so the row taken
                                    // out is the one that was confirmed even if rows moved while
                                    // the request was running.
                                    remove(bean);
                                }
                            });
                        }
                    }).show();
        });
    }
}
