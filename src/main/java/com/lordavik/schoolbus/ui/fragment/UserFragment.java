/*
 * Member-center screen that fills in the name, wallet balance, avatar and school-specific header
 * from the login user and the global user config. It refreshes these views when an EventBus
 * LoadedUserconfig event arrives. The fragment registers on EventBus in initWidget and unregisters
 * in onDestroy, so events reach it only between those two calls. Taps on the bound views route
 * through UIHelper to the wallet, order, charter, coupon, settings and web pages.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseFragment;
import com.lordavik.schoolbus.bean.Com_SchoolInfo;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.util.ImageLoader;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseFragment {

    @BindView(R.id.iv_face)
    CircleImageView iv_face;
    @BindView(R.id.iv_member_bg)
    ImageView iv_member_bg;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_wallet)
    TextView tv_wallet;

    public UserFragment() {
    }

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initWidget(View view) {
        // This registration is balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        UserBean localUser = AppContext.getInstance().getLoginUser();
        // With no login user, every view keeps its layout defaults.
        if (localUser != null) {
            // An empty name falls back to the phone number; for example, name "" and tel "555"
            // shows "555".
            String name = TextUtils.isEmpty(localUser.name) ? localUser.tel : localUser.name;
            tv_name.setText(name);
            // The balance comes from the global AppCommon.user_config rather than the user bean,
            // and it is concatenated to a string before being formatted into user_wallet_type.
            tv_wallet.setText(String.format(getString(R.string.user_wallet_type), AppCommon.user_config.moneys_left + ""));
            //用户头像
            if (!TextUtils.isEmpty(localUser.face)) {
                // A face value that contains "http" anywhere is kept as it is; any other value,
                // such as "img/a.jpg", gets the server base prepended. This rewrites the face
                // field on the login user bean itself.
                if (localUser.face.indexOf("http") < 0) {
                    //相对路径处理绝对路径
                    localUser.face = "http://schoolbus.example/" + localUser.face;
                }
                ImageLoader.loadImage(getContext(), localUser.face, iv_face, R.drawable.icon_userfacebg, R.drawable.icon_userfacebg, false);
            }

            //设置会员中心背景
            Com_SchoolInfo school = AppCommon.GetSchoolInfo(AppContext.getInstance().getLoginUser().schoolid);
            // The header image is loaded only when a school is found with a positive id and a
            // non-empty background path; otherwise the layout background stays.
            if (school != null && school.id > 0 && !(school.membercenter_topbg.equals(""))) {
                ImageLoader.loadImage(getContext(), school.membercenter_topbg, iv_member_bg, R.drawable.user_bg, R.drawable.user_bg, false);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops later events from touching this fragment's views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventAction event) {
        try {
            // Only LoadedUserconfig is acted on, and other actions do nothing. Any exception
            // raised while updating views is printed and swallowed.
            switch (event.action) {
                case LoadedUserconfig:
                    if (event.user_config != null) {
                        // The avatar comes from the event's own config, while the name and balance
                        // are read from AppCommon.user_config.
                        ImageLoader.loadImage(getContext(), event.user_config.userface, iv_face, R.drawable.icon_userfacebg, R.drawable.icon_userfacebg, false);
                        tv_name.setText(AppCommon.user_config.name);
                        tv_wallet.setText(String.format(getString(R.string.user_wallet_type), AppCommon.user_config.moneys_left + ""));
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @OnClick({
            R.id.iv_back, R.id.iv_face,
            R.id.layout_wallet, R.id.layout_order, R.id.layout_charter,
            R.id.layout_coupon, R.id.layout_setting, R.id.layout_service,
            R.id.layout_msginfo, R.id.layout_msginfolist
    })
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back tap is ignored when the fragment has no host activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().onBackPressed();
                break;

            case R.id.iv_face:

                UIHelper.showUserinfoActivity(getContext());
                break;

            case R.id.layout_wallet:
                UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.WALLET);
                break;
            case R.id.layout_order:
                UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.ORDER);
                break;

            case R.id.layout_charter:
                // For example, orderid_chartered 42 opens ORDERDET with "orderid" set to 42, while
                // 0 or below opens the CHARTER booking page.
                if (AppContext.getInstance().getLoginUser().orderid_chartered > 0)//有正在使用的包车订单
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("orderid", AppContext.getInstance().getLoginUser().orderid_chartered);
                    UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.ORDERDET, bundle);
                } else {
                    UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.CHARTER);
                }
                break;

            case R.id.layout_coupon:
                UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.COUPON);
                break;

            case R.id.layout_setting:
                UIHelper.showSimpleBackActivity(getContext(), SimpleBackPage.SETTING);
                break;
            case R.id.layout_service:
                // Each of the three web rows passes a relative page path and a title string
                // resource to showWebActivity.
                UIHelper.showWebActivity(getContext(), "Mobile/Service.aspx?1=1", R.string.user_service);
                break;

            case R.id.layout_msginfo:
                UIHelper.showWebActivity(getContext(), "Mobile/Msg.aspx?1=1", R.string.user_msginfo);
                break;
            case R.id.layout_msginfolist:
                UIHelper.showWebActivity(getContext(), "Mobile/infolist.aspx?1=1", R.string.user_infolist);
                break;

        }
    }
}
