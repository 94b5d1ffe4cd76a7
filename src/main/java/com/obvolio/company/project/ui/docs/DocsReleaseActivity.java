/*
 * Form for publishing a document from a name, a body or link, and a type picked from a popup.
 * Tapping the type row opens PopDocsClass anchored to it. A DocsTypeBean arriving on the default
 * EventBus sets the chosen type. The activity joins that bus in initDatas and leaves it in
 * onDestroy. Tapping add checks the three fields in order, sends typeId, name and content through
 * HttpsUtil.addDocs, and closes the screen once the call reports success.
 */
package com.obvolio.company.project.ui.docs;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.DocsTypeBean;
import com.obvolio.company.project.pop.PopDocsClass;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.view.DrawableTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文档发布
 */
public class DocsReleaseActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout class_layout;
    private DrawableTextView tvType;
    private TextView tvAdd;
    private EditText et_docs_name;
    private EditText et_docs_link;
    /**
     * Stays 0 until a type event arrives; the add handler never checks this value itself.
     */
    private int typeId = 0;//选中的文档类型ID

    @Override
    protected int getContentViewId() {
        return R.layout.activity_docs_release;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_project_add_release);
        class_layout = findViewById(R.id.class_layout);
        tvType = findViewById(R.id.tvType);
        tvAdd = findViewById(R.id.tvAdd);
        et_docs_name = findViewById(R.id.et_docs_name);
        et_docs_link = findViewById(R.id.et_docs_link);
    }

    @Override
    protected void initDatas() {
        // While registered, until onDestroy, any DocsTypeBean posted on the default bus reaches
        // onDocsTypeEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        class_layout.setOnClickListener(this);
        tvAdd.setOnClickListener((v) -> {
            // Trimmed values are the ones checked and sent, so a field holding only spaces counts
            // as empty.
            String docsName = et_docs_name.getText().toString().trim();
            String docsLink = et_docs_link.getText().toString().trim();
            String type = tvType.getText().toString().trim();
            if (StringUtils.isEmpty(docsName)) {
                ToastUtils.showShort("请输入文档名称");
                return;
            }
            if (StringUtils.isEmpty(docsLink)) {
                ToastUtils.showShort("请输入文档内容或文档链接");
                return;
            }
            // The type check reads the label, not typeId, so the label must stay empty until
            // onDocsTypeEvent fills it.
            if (StringUtils.isEmpty(type)) {
                ToastUtils.showShort("请选择文档类型");
                return;
            }
            // typeId goes out as the last type event left it, and the screen closes only from
            // success.
            HttpsUtil.getInstance(this).addDocs(typeId, docsName, docsLink, new HttpsCallback() {
                @Override
                public void success(Object o) {
                    finish();
                }
            });
        });
    }

    @Override
    public void onClick(View v) {
        // Only class_layout is wired to this listener; the add button has its own lambda.
        switch (v.getId()) {
            case R.id.class_layout:
                // The popup is anchored to the tapped row without a dimmed background, and a new
                // PopDocsClass is built on every tap.
                XPopup.Builder builder = new XPopup.Builder(this)
                        .hasShadowBg(false)
                        .atView(v);
                PopDocsClass popDocsClass = new PopDocsClass(this);
                builder.asCustom(popDocsClass).show();
                break;
        }
    }

    /**
     * Runs on the main thread, so typeId and the visible label are updated together and the view can
     * be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDocsTypeEvent(DocsTypeBean bean) {
        typeId = bean.getId();
        tvType.setText(bean.getName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the bus stops type events from reaching a destroyed activity and stops the bus
        // from keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
