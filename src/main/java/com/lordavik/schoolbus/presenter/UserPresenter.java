/*
 * Connects the user-info view to its presenter: it registers itself with the view on construction
 * and keeps a subscription container.
 */
package com.lordavik.schoolbus.presenter;

import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.contract.UserContract;

import rx.subscriptions.CompositeSubscription;

public class UserPresenter implements UserContract.Presenter {

    private final CompositeSubscription mSubscription;
    private UserContract.View mView;

    public UserPresenter(UserContract.View editUserView) {
        mView = editUserView;
        mView.setPresenter(this);
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancels any requests added to the container while the screen was active.
        if (mSubscription != null) {
            mSubscription.clear();
        }
    }

    @Override
    public void saveUserinfo(UserBean userBean) {

    }
}
