/*
 * Home screen that holds MainFragment and its MainPresenter, keeps the display awake and calls
 * Utils.openGPS. init registers the IWXAPI instance and hands it to AppContext. initData
 * re-registers the push alias of a logged-in user. The back key needs two presses within 1.5 s to
 * finish, while onBackPressed opens the login or user screen instead of leaving.
 */
package com.lordavik.schoolbus.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.base.AppBaseActivity;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.presenter.MainPresenter;
import com.lordavik.schoolbus.ui.fragment.MainFragment;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.util.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.UTrack;

public class MainActivity extends AppBaseActivity {
    private long mLeftTime;
    private IWXAPI mWXApi;
    MainFragment fragment = null;

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored with the saved state is kept; either way it gets a presenter here.
        fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = MainFragment.newInstance();
            UIHelper.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
        new MainPresenter(fragment);

        // The flag keeps the display on only while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.openGPS(MainActivity.this);
    }

    @Override
    protected void init(Bundle bundle) {
        // The API is created and registered with the same app id, then stored in AppContext.
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        AppContext.getInstance().setIWXApi(mWXApi);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }

    @Override
    public void initData() {
        UserBean user = AppContext.getInstance().getLoginUser();
        // Only a user with a positive id gets an alias; the old alias is removed first and the new
        // one added in the callback whatever the removal result, so the two calls never overlap.
        if (user != null && user.id > 0) {
            AppContext.mPushAgent.removeAlias(user.id + "", AppContext.AlIAS_Type, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    // The login user is read again when the callback runs, not taken from the
                    // earlier local.
                    AppContext.mPushAgent.addAlias(AppContext.getInstance().getLoginUser().id + "", AppContext.AlIAS_Type, new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean b, String s) {

                        }
                    });
                }
            });
        }
        Utils.openGPS(MainActivity.this);
    }

    @Override
    protected void setNavigationIcon() {
        // Toolbar may be null, in which case no icon is set.
        if (toolbar != null)
            toolbar.setNavigationIcon(R.drawable.icon_user);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the login or user screen instead of closing; leaving goes through
        // onKeyDown.
        if (!AppContext.getInstance().isLogin())
            UIHelper.showLoginActivity(MainActivity.this);
        else
            UIHelper.showUserActivity(MainActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts. A press at 10000 ms followed by one at 11200
        // ms (1200 ≤ 1500) finishes; one at 11600 ms shows the toast again and resets the timer.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mLeftTime == 0
                    || System.currentTimeMillis() - mLeftTime > 1500) {
                mLeftTime = System.currentTimeMillis();
                ToastHelper.toast(R.string.app_quit);
                return true;
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getShareInfo() {
        return "";
    }
}
