/*
 * Base activity with a fixed onCreate order: register with ActivityManager, run the pre-layout
 * hook, set the layout when its id is nonzero, ButterKnife bind, action bar, init, then initView
 * and initData. onDestroy unregisters the activity from EventBus if a subclass registered it, and
 * removes it from ActivityManager.
 */
package com.lordavik.schoolbus.androidlib.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.lordavik.schoolbus.androidlib.ActivityManager;
import com.lordavik.schoolbus.androidlib.interf.BaseViewInterface;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类：设置布局、绑定视图、初始化ActionBar，然后依次调用init、initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseViewInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before any hook runs, so ActivityManager.getActivity can already find this
        // activity during its own setup.
        ActivityManager.getInstance().addActivity(this);
        onBeforeSetContentLayout();
        // getLayoutId is called twice here, so it should return the same value each time.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Binding runs after setContentView, so views from the layout can be bound; it still runs
        // when no layout was set.
        ButterKnife.bind(this);
        initActionBar();
        init(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclasses may register with EventBus; this stops a destroyed activity from receiving
        // further events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 布局资源ID，返回0时不设置布局
     */
    protected abstract int getLayoutId();

    protected abstract String getShareInfo();

    /**
     * 设置布局之前调用
     */
    protected void onBeforeSetContentLayout() {
    }

    /**
     * 视图绑定之后初始化ActionBar
     */
    protected void initActionBar() {
    }

    /**
     * ActionBar初始化之后、initView之前调用
     */
    protected void init(Bundle savedInstanceState) {
    }
}
