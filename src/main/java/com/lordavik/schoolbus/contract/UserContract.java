/*
 * Declares the profile view and presenter: the presenter saves a UserBean, and the view is handed
 * a UserBean through modifyComplate.
 */
package com.lordavik.schoolbus.contract;

import com.lordavik.schoolbus.androidlib.base.BasePresenter;
import com.lordavik.schoolbus.androidlib.base.BaseView;
import com.lordavik.schoolbus.bean.UserBean;

public interface UserContract  {
    interface View extends BaseView<Presenter> {
        void modifyComplate(UserBean bean);
    }
    interface Presenter extends BasePresenter {
        void saveUserinfo(UserBean bean);
    }
}
