/*
 * Declares the payment view and presenter: the presenter loads cart info for an int id and pays a
 * Member_Order, and the view receives a Com_CartInfo list and a paid order.
 */
package com.lordavik.schoolbus.contract;

import com.lordavik.schoolbus.androidlib.base.BasePresenter;
import com.lordavik.schoolbus.androidlib.base.BaseView;
import com.lordavik.schoolbus.bean.Com_CartInfo;
import com.lordavik.schoolbus.bean.Member_Order;

import java.util.List;

public interface PayContract {
    interface View extends BaseView<Presenter> {
        void setCarsList(List<Com_CartInfo> list);

        void payComplate(Member_Order order);
    }

    interface Presenter extends BasePresenter {
        void initCars(int id);

        void pay(Member_Order orderInfo);
    }
}
