/*
 * Shows a single MyApprovalFragment, created with argument 1, inside flContainer. It reuses the
 * layout of MyApprovalActivity, and its right-hand action opens ProjectAddActivity.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.work.fragment.MyApprovalFragment;

public class MyApplyActivity extends BaseActivity {

    // Shrinks pages towards zero as they move away from the centre
    ViewPager2.PageTransformer mAnimator = new ViewPager2.PageTransformer() {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // For example, position 0.25 gives scale 0.75, position -1 gives 0, and anything
            // beyond ±1 is forced to 0.
            float absPos = Math.abs(position);
            float scaleXFactor, scaleYFactor;
            if (absPos > 1) {
                scaleXFactor = 0.0f;
                scaleYFactor = 0.0f;
            } else {
                scaleXFactor = 1 - absPos;
                scaleYFactor = 1 - absPos;
            }
            page.setScaleX(scaleXFactor);
            page.setScaleY(scaleYFactor);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_approval;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_approval_manage2);
        // This is the same fragment class that MyApprovalActivity builds with 2, 3 and 4. Here it
        // gets 1.
        Fragment fragment = new MyApprovalFragment().newInstance(1);
        // replace swaps out any fragment already in flContainer, so only this one is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer,fragment).commit();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // The parent's right-button handling runs first, then the project-creation screen opens.
        startActivity(new Intent(this,ProjectAddActivity.class));
    }
}
