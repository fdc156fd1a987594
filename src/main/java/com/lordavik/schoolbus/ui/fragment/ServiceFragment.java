/*
 * Shows the static service screen by giving BaseFragment only its layout resource.
 */
package com.lordavik.schoolbus.ui.fragment;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;

public class ServiceFragment extends BaseFragment
{

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

}
