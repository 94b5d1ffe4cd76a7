/*
 * Popup anchored to a view that lists document categories fetched from the server. When the
 * request succeeds, the response is re-serialized to JSON, parsed into DocsTypeBean items and
 * bound to a DocsAddClassAdapter. Tapping the last adapter row opens PopDocsClassAdd to create a
 * category. Tapping any other row posts that category on the default EventBus, and in both cases
 * the list popup then dismisses. The list stays empty until the request returns, because the
 * adapter is only set inside the callback.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.DocsAddClassAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.DocsTypeBean;
import com.obvolio.company.project.util.ParseUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopDocsClass extends AttachPopupView {

    private RelativeLayout root_layout;
    private RecyclerView recyclerView;

    private DocsAddClassAdapter mAdapter;

    public PopDocsClass(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_docs_class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        root_layout = findViewById(R.id.root_layout);
        recyclerView = findViewById(R.id.recyclerView);
        // The layout manager is set before the async load, so the adapter can be attached whenever
        // the response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initData();
        initListener();
    }

    private void initData() {
        HttpsUtil.getInstance(getContext()).docsTypeList(new HttpsCallback() {
            @Override
            public void success(Object object) {
                // The callback receives an untyped object, so it is converted back to JSON and
                // then parsed as an array of DocsTypeBean.
                String json = GsonUtils.toJson(object);
                List<DocsTypeBean> list = ParseUtils.parseJsonArray(json, DocsTypeBean.class);
                mAdapter = new DocsAddClassAdapter(getContext(), list);
                mAdapter.setItemCallback(new DocsAddClassAdapter.ItemCallback() {

                    @Override
                    public void itemCallback(int position) {
                        // 最后一项为"新增分类"
                        if (position==mAdapter.getItemCount()-1){
                            // Opens the add popup centered with a scale-and-fade animation. It
                            // does not raise the soft keyboard automatically but moves up when the
                            // keyboard appears.
                            new XPopup.Builder(getContext()).autoOpenSoftInput(false).moveUpToKeyboard(true).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).asCustom(new PopDocsClassAdd(getContext())).show();
                        }else {
                            // Subscribers receive the DocsTypeBean itself, chosen by the same
                            // position the adapter reported.
                            EventBus.getDefault().post(list.get(position));
                        }
                        // This runs after both branches, so the list closes whether a category was
                        // chosen or the add popup was opened.
                        dismiss();
                    }
                });
                recyclerView.setAdapter(mAdapter);

            }
        });
    }

    private void initListener() {
    }

}
