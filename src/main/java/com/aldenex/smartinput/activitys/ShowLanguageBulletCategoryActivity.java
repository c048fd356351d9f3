/*
 * Opens one bullet category in a CustomBulletFragment. It reads the "category" extra, titles the
 * page with its normalized name and attaches a new fragment, or reuses one the fragment manager
 * restored. After a 100 ms delay it calls lazyLoad on whichever fragment is kept.
 */
package com.aldenex.smartinput.activitys;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.ui.base.BaseActivity;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.fragments.CustomBulletFragment;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;

/**
 * 查看分类
 *
 */
public class ShowLanguageBulletCategoryActivity extends BaseActivity {
    private CustomBulletFragment categoryFragment;

    private void initCategory() {
        setupBackButton();
        //接收category目录名称
        String categoryDir = getIntent().getStringExtra("category");
        // The title uses the normalized name, while the fragment gets the raw directory string.
        setTitle(AppDataUtils.normalizeFileName(categoryDir));
        //创建fragment的事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //初始化Fragment
        categoryFragment = new CustomBulletFragment();
        //使用Bundle传递相关数据
        Bundle bundle = new Bundle();
        bundle.putString("category", categoryDir);
        // The new fragment gets its arguments even if a restored one is found; in that case the
        // new one is dropped and never attached.
        categoryFragment.setArguments(bundle);
        // A recreated activity keeps the restored fragment, and the hint goes to that one.
        CustomBulletFragment restored = (CustomBulletFragment) getSupportFragmentManager().findFragmentById(R.id.show_category_fragment);
        if (restored != null) {
            categoryFragment = restored;
        } else {
            //动态添加Fragment
            transaction.add(R.id.show_category_fragment, categoryFragment);
            //提交事务，如果不调用此方法的话，什么都不会发生
            transaction.commit();
        }
        // commit() runs later, so the 100 ms delay gives a newly added fragment time to attach
        // before lazyLoad is called on it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //添加提示信息
                categoryFragment.lazyLoad();
            }
        }, 100L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_category_layout);
        initCategory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
    }

}
