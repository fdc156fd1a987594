/*
 * Fragment base that releases its presenter's subscriptions when destroyed. unSubscribe runs
 * before super.onDestroy, and a null presenter is skipped.
 */
package com.lordavik.schoolbus.base;

import com.lordavik.schoolbus.androidlib.base.BaseFragment;
import com.lordavik.schoolbus.androidlib.base.BasePresenter;

/**
 * MVP Fragment基类，Presenter由其构造时通过setPresenter设置
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P mPresenter;

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
        super.onDestroy();
    }
}
