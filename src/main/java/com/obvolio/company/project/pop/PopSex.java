/*
 * Bottom sheet that reports one of three fixed codes through SexCallback and then closes: tvBaomi
 * gives 0, tv_boy gives 1 and tv_girl gives 2.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;

//性别选择
public class PopSex extends BottomPopupView implements View.OnClickListener {
    private SexCallback mSexCallback;
    public interface SexCallback{
        void callback(int sex);
    }
    public PopSex(Context context,SexCallback sexCallback) {
        super(context);
        mSexCallback = sexCallback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        initListener();
    }

    private void initListener(){
        // Cancel goes through onClick, which closes the sheet without calling the callback.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tvBaomi).setOnClickListener(v->{
            // The callback runs before dismiss, so the caller receives the value while the sheet
            // is still open. A null callback would throw here.
            mSexCallback.callback(0);
            dismiss();
        });
        findViewById(R.id.tv_boy).setOnClickListener(v->{
            mSexCallback.callback(1);
            dismiss();
        });
        findViewById(R.id.tv_girl).setOnClickListener(v->{
            mSexCallback.callback(2);
            dismiss();
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel){
            dismiss();
        }
    }

    private void initData() {

    }

    private void initView() {

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_sex;
    }
}
