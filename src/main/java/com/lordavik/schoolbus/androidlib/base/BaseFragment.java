/*
 * Base fragment that reads its arguments in onCreate through initBundle. It inflates and binds its
 * view only on the first onCreateView, and calls initWidget and initData at that time. Later
 * onCreateView calls detach the kept root from its old parent and return it as is. Because the
 * root outlives view destruction, ButterKnife is unbound only in onDestroy.
 */
package com.lordavik.schoolbus.androidlib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment基类：onCreate中读取参数(initBundle)，首次创建视图时绑定并调用initWidget、initData。
 * 视图在Fragment销毁前一直保留，再次创建视图时直接复用。
 */
public abstract class BaseFragment extends Fragment {

    protected View mRoot;
    protected Unbinder mUnBinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments may be null, and initBundle receives it as is.
        initBundle(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent; leaving the old parent attached would make the
        // container throw when it adds the view again.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // This branch runs once per fragment instance, so initWidget and initData do not run
            // again when the view is recreated.
            mRoot = inflater.inflate(getLayoutId(), container, false);
            mUnBinder = ButterKnife.bind(this, mRoot);
            initWidget(mRoot);
            initData();
        }
        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unbinding here rather than in onDestroyView keeps the bindings valid while the root is
        // kept for reuse.
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
    }

    protected abstract int getLayoutId();

    /**
     * 读取Fragment参数，bundle可能为null
     */
    protected void initBundle(Bundle bundle) {
    }

    protected void initWidget(View root) {
    }

    protected void initData() {
    }
}
