/*
 * Settings screen that shows the installed app version and handles two rows: logout clears the
 * stored login user and opens the main activity, and the modify-password row opens the
 * reset-password screen with a flag.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;
import com.lordavik.schoolbus.util.UIHelper;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.tv_version)
    TextView tv_version;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initWidget(View view) {
        // The version name is read from the package manager for this app's own package; if the
        // lookup fails, the trace is printed and the label keeps its layout text.
        try {
            String pName = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0).versionName;
            tv_version.setText("当前版本:V" + pName);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @OnClick({R.id.layout_logout,R.id.layout_modifypws})
    public void onCliem(View view){
        switch (view.getId()) {
            case R.id.layout_logout:

                // The login user is cleared first, and only then is the main activity opened.
                AppContext.getInstance().cleanLoginUser();
                UIHelper.showMainActivity(getContext());
                break;

            case R.id.layout_modifypws:
                // The reset-password activity receives ismodify set to 1 when it is opened from
                // here.
                Bundle bundle = new Bundle();
                bundle.putInt("ismodify", 1);
                UIHelper.showReSetPWSActivity(getContext(), bundle);
                break;


        }

    }
}
