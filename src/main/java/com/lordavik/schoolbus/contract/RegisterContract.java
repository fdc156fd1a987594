/*
 * Declares three view and presenter pairs for account access: login by phone and password,
 * registration or password reset with an SMS code, and requesting and checking that code. Each
 * view extends BaseView typed to its own presenter. CheckCodePresenter calls showRegisterView only
 * after the server accepts the code, passing back the phone, the code and the code type it was
 * built with.
 */
package com.lordavik.schoolbus.contract;

import com.lordavik.schoolbus.androidlib.base.BasePresenter;
import com.lordavik.schoolbus.androidlib.base.BaseView;
import com.lordavik.schoolbus.bean.UserBean;

public interface RegisterContract {
    interface LoginView extends BaseView<LoginPresenter> {
        void showMainView();
    }

    interface View extends BaseView<Presenter> {
        void saveCode(String code);

        void showLogin();

        void showMainView();
    }

    interface LoginPresenter extends BasePresenter {
        void login(String tel, String password);

        void saveUser(UserBean bean);
    }

    interface Presenter extends BasePresenter {
        void register(String tel, String password, String paypwd, String name, int sex, int schoolid, String code);

        void resetpws(String tel, String password, String code, String oldpassword);

        void checkMobileCode(String tel);

        void saveUser(UserBean bean);
    }


    interface CheckCodeView extends BaseView<CheckCodePresenter> {
        void setMobileCode(String mobileCode);

        void showRegisterView(String tel, String code, int checkCodeType);
    }

    interface CheckCodePresenter extends BasePresenter {
        void mobileCheckCode(String tel);

        void checkCode(String tel, String code);
    }
}
