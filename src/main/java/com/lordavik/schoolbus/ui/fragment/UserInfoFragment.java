/*
 * Shows and edits the logged-in user's profile: phone, name, sex, payment-password settings,
 * campus and avatar. initData fills the widgets from the cached login user and builds the campus
 * spinner from the common config, preselecting the user's configured campus. Each spinner
 * selection updates schoolid, which both submit paths read. SaveInfo and uploadNewPhoto each post
 * a "modifyuser" request signed with a check code over the member id and schoolid, and on a
 * positive returned id they replace the cached login user. An avatar change also posts a
 * LoadedUserconfig event carrying the new face, and this fragment listens for that event to
 * refresh the phone field.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.base.BaseMvpFragment;
import com.lordavik.schoolbus.bean.Com_SchoolInfo;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.SpinnerData;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.bean.User_Config;
import com.lordavik.schoolbus.contract.UserContract;
import com.lordavik.schoolbus.ui.activity.CheckCodeActivity;
import com.lordavik.schoolbus.ui.activity.SelectImageActivity;
import com.lordavik.schoolbus.util.DialogHelper;
import com.lordavik.schoolbus.util.ImageLoader;
import com.lordavik.schoolbus.util.ImageUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.SelectOptions;
import com.lordavik.schoolbus.util.StringUtils;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.widget.CircleImageView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoFragment extends BaseMvpFragment<UserContract.Presenter> implements UserContract.View {

    private static final int CAMERA_PERM = 1;

    @BindView(R.id.iv_face_icon)
    CircleImageView iv_face_icon;

    @BindView(R.id.edt_tel)
    TextView edt_tel;
    @BindView(R.id.edt_name)
    EditText edt_name;

    @BindView(R.id.radioMale)
    RadioButton radioMale;
    @BindView(R.id.edt_pay_pwd)
    EditText edt_pay_pwd;
    @BindView(R.id.radio_usepaypwd)
    RadioButton radio_usepaypwd;
    @BindView(R.id.radio_usepaypwd_not)
    RadioButton radio_usepaypwd_not;


    @BindView(R.id.sp_school)
    Spinner sp_school;
    /**
     * Campus id of the current spinner choice. It starts at -1, so SaveInfo refuses to submit
     * until a selection sets a positive id.
     */
    int schoolid=-1;




    public static UserInfoFragment newInstance() {

        return new UserInfoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Registration lets onEventMainThread receive EventAction posts from elsewhere in the app.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initData() {
        UserBean loginUser = AppContext.getInstance().getLoginUser();
        if(loginUser!=null){
            edt_tel.setText(loginUser.tel);
            edt_name.setText(loginUser.name);

            if(!TextUtils.isEmpty(loginUser.face)){
                // A face value with no "http" in it is treated as a relative path and prefixed
                // with the server host. The result is written back onto the loginUser object, so
                // code that reads that object later sees the full URL.
                if(loginUser.face.indexOf("http")<0){
                    loginUser.face="http://schoolbus.example/"+loginUser.face;
                }
                ImageLoader.loadImage(getContext(),loginUser.face, iv_face_icon, R.drawable.icon_userfacebg, R.drawable.icon_userfacebg,false);
            }
            // Only sex == 1 checks the male button; any other value leaves the radio group as the
            // layout defines it.
            if(loginUser.sex==1)
                radioMale.setChecked(true);
            // Any usepaypwd value other than 1 is shown as "not using" the payment password.
            if(loginUser.usepaypwd==1)
                radio_usepaypwd.setChecked(true);
            else
                radio_usepaypwd_not.setChecked(true);
        }


        try {
            List<SpinnerData> list=new ArrayList<>();
            // A placeholder at index 0 has an empty value, so the list starts with no real campus
            // chosen.
            list.add(new SpinnerData("","请选择"));
            ArrayList<Com_SchoolInfo> list_School = AppContext.getInstance().getComConfig().getList_School();
            if(list_School!=null){
                for(int i=0;i<list_School.size();i++){
                    // Each item's value is the campus id as a string, which is the form compared
                    // when preselecting below.
                    list.add(new SpinnerData(list_School.get(i).id+"",list_School.get(i).name));
                }
            }

            ArrayAdapter<SpinnerData> adapter_school=new ArrayAdapter<>(getContext(), R.layout.membertype_spinner_item,list);
            //设置下拉列表样式
            adapter_school.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //为spinner绑定适配器
            sp_school.setAdapter(adapter_school);
            sp_school.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    SpinnerData spinnerData = (SpinnerData) sp_school.getSelectedItem();
                    // The listener reads the item from the spinner rather than from the position
                    // argument, then parses its value into schoolid.
                    schoolid=StringUtils.toInt(spinnerData.getValue());
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            //选中用户所在校区
            if(AppCommon.user_config.schoolid>0){
                // Runs only when the config holds a positive campus id. It scans the adapter for
                // the item whose value matches that id as a string. For example, a configured
                // schoolid of 3 selects the item whose value is "3", and that selection change
                // feeds schoolid through the listener above.
                int count=adapter_school.getCount();
                for(int j = 0; j < count; ++j ) {
                    String id= adapter_school.getItem(j).getValue();
                    if( id.equals(AppCommon.user_config.schoolid+"")) {
                        sp_school.setSelection(j, true);
                        break;
                    }
                }
            }


        }catch (Exception e){
            // Any exception while building or preselecting the spinner is only logged. In that
            // case schoolid keeps whatever value it had, -1 if no selection happened.
            Log.e("loginComplate", e.toString());
        }
    }

    @Override
    public void setPresenter(UserContract.Presenter presenter) {
        mPresenter=presenter;
    }

    @Override
    public void modifyComplate(UserBean user) {

    }


    @OnClick(R.id.btn_submit)
    public void SaveInfo(){
        String userName=edt_name.getText().toString();
        UserBean loginuser= AppContext.getInstance().getLoginUser();
        int mbid=loginuser.id;
        String pay_pwd = edt_pay_pwd.getText().toString() ;

        if(schoolid<= 0 ) {
            ToastHelper.toast("请选择所在校区");
            return;
        }
        // An empty payment password passes. Any non-empty one must be exactly 6 characters, so
        // "12345" is rejected and "" is accepted.
        if( pay_pwd.length() > 0 && pay_pwd.length() != 6 ) {
            ToastHelper.toast("请设置6位的支付密码");
            return;
        }

        int sex=radioMale.isChecked()?1:0;
        int usepaypwd =radio_usepaypwd.isChecked()?1:0;
        // The check code is built from the member id, schoolid and the action name, in that order,
        // matching the values sent in the map.
        String checkcode = MD5ArithmeticUtils.createCheckCode(String.valueOf(mbid), String.valueOf(schoolid), "modifyuser");
        // 传入参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "modifyuser");
        map.put("mbid", mbid);
        map.put("sex", sex);
        map.put("usepaypwd", usepaypwd);
        map.put("name", userName);
        map.put("pay_pwd", pay_pwd);
        map.put("schoolid", schoolid);
        map.put("Checkcode", checkcode);
        // 指定泛型
        Type resultRm = new TypeToken<BaseResponse<UserBean>>() {
        }.getType();
        RetrofitClient.getInstance().post(map, resultRm, new BaseSubscriber<UserBean>(getContext(),R.string.doing) {
            @Override
            public void onNext(UserBean user) {
                // Only a returned user with a positive id counts as success. The user config is
                // reloaded and the returned user replaces the cached one before the activity
                // closes.
                if(user.id>0){
                    AppCommon.LoadUser_Config();
                    AppContext.getInstance().saveLoginUser(user);
                    ToastHelper.toast("修改成功");
                    getActivity().finish();
                }
            }
            @Override
            protected void onError(ExceptionHandle.ResponseThrowable e) {
                // Any request failure produces the same generic failure toast, and the screen
                // stays open.
                ToastHelper.toast("操作失败,请稍后再试");
            }
        });
    }


    //修改手机号码跳转
    @OnClick(R.id.layout_tel)
    public void ChangeTel(){
        UIHelper.showCheckCodeActivity(getContext(),CheckCodeActivity.CType_ChangeTel);
    }




    //修改头像
    @OnClick(R.id.layout_face)
    public void updateFace(){
        // The option index chosen in the dialog decides the action: 0 picks a new image, 1 views
        // the current avatar, and any other index does nothing.
        DialogHelper.getSelectDialog(getActivity(), getString(R.string.action_select),
                getResources().getStringArray(R.array.avatar_option), "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:// 选择图片
                                // Allows exactly one image, permits the camera and crops to
                                // 700x700. The callback takes the first returned path as the file
                                // to upload.
                                SelectImageActivity.show(getContext(),
                                        new SelectOptions.Builder()
                                                .setSelectCount(1)
                                                .setHasCam(true)
                                                .setCrop(700,700)
                                                .setCallback(new SelectOptions.Callback() {
                                                    @Override
                                                    public void doSelected(String[] images) {
                                                        String imgurl = images[0];
                                                        uploadNewPhoto(new File(imgurl));
                                                    }
                                                }).build());
                                break;
                            case 1:// 查看头像原图
                                // The avatar viewer opens only when a login user exists and has a
                                // non-empty face value.
                                if (AppContext.getInstance().getLoginUser() != null
                                        && !TextUtils.isEmpty(AppContext.getInstance().getLoginUser().face)) {
                                    UIHelper.showUserAvatar(getActivity(), AppContext.getInstance().getLoginUser().face);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Needs an existing, non-empty file. Otherwise it only shows the "image missing" toast and
     * sends nothing.
     */
    private void uploadNewPhoto(File file) {
        // 获取头像缩略图
        if (file != null && file.exists() && file.length()!=0) {
            final Bitmap bitmap = ImageUtils.getBitmapByFile(file);
            try {

                String userName=edt_name.getText().toString();
                UserBean loginuser= AppContext.getInstance().getLoginUser();
                int mbid=loginuser.id;
                int sex=radioMale.isChecked()?1:0;
                String checkcode = MD5ArithmeticUtils.createCheckCode(String.valueOf(mbid), String.valueOf(schoolid), "modifyuser");
                // 传入参数
                HashMap<String, Object> map = new HashMap<>();
                map.put("action", "modifyuser");
                map.put("mbid", mbid);
                map.put("sex", sex);
                map.put("name", userName);
                // The avatar travels as a Base64 string of the decoded bitmap. This request
                // carries no payment-password or usepaypwd fields, unlike SaveInfo.
                map.put("userface", ImageUtils.bitmapToBase64(bitmap));
                map.put("schoolid", schoolid);
                map.put("Checkcode", checkcode);
                // 指定泛型
                Type resultRm = new TypeToken<BaseResponse<UserBean>>() {
                }.getType();
                RetrofitClient.getInstance().post(map, resultRm, new BaseSubscriber<UserBean>(getContext(),R.string.doing) {
                    @Override
                    public void onNext(UserBean user) {
                        if(user.id>0){
                            ToastHelper.toast("更换成功");
                            AppContext.getInstance().saveLoginUser(user);
                            // The image view shows the local bitmap directly instead of reloading
                            // the avatar from the returned URL.
                            iv_face_icon.setImageBitmap(bitmap);
                            // The event carries a config whose only set field is the new userface.
                            // Subscribers of LoadedUserconfig, such as WalletFragment, react to
                            // it, and so does this fragment's own handler.
                            EventAction action=new EventAction();
                            action.action= EventActionEnum.LoadedUserconfig;
                            User_Config uc=new User_Config();
                            uc.userface=user.face;
                            action.user_config=uc;
                            EventBus.getDefault().post(action);
                        }
                    }
                    @Override
                    protected void onError(ExceptionHandle.ResponseThrowable e) {
                        ToastHelper.toast("更换头像失败");
                    }
                });
            } catch (Exception e) {
                // An exception thrown while building the request, such as one from bitmap
                // encoding, shows the same failure toast as a server error.
                ToastHelper.toast("更换头像失败");
            }
        }else{
            ToastHelper.toast("图像不存在，上传失败");
        }
    }


    @Subscribe
    public void onEventMainThread(EventAction action) {
        try {
            if (action.action == EventActionEnum.LoadedUserconfig && !action.user_config.tel.equals(""))
                edt_tel.setText(action.user_config.tel);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jump", e.toString());
        }
    }

}
