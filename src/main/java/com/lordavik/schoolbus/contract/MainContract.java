/*
 * Declares the view and presenter contract for a map of cars and school stations located by AMap
 * LatLng. The presenter takes the current position, loads markers, finds the nearest car's id,
 * calls or cancels a car for a station and loads school info. The view holds the car list and
 * receives call results and the school id.
 */
package com.lordavik.schoolbus.contract;

import com.amap.api.maps.model.LatLng;
import com.lordavik.schoolbus.androidlib.base.BasePresenter;
import com.lordavik.schoolbus.androidlib.base.BaseView;
import com.lordavik.schoolbus.bean.CarBean;
import com.lordavik.schoolbus.bean.Com_SchoolStation;

import java.util.List;

public interface MainContract {
    interface View extends BaseView<Presenter> {
        void addCars(List<CarBean> cars);

        List<CarBean> getCars();

        void callCarSuccess();

        void callCarCancel();

        void setSchoolId(int id);

        boolean isgetinfo();
    }

    interface Presenter extends BasePresenter {
        void setmCurLl(LatLng ll);

        void requestMarkers(LatLng ll);

        int getNearCarId(LatLng ll);

        void callCar(String schoolId, String memberId, String gpsX, String gpsY, Com_SchoolStation station);

        void cancelCallCar();

        List<Com_SchoolStation> getSchoolPosition();

        void requestSchoolInfo(LatLng ll);
    }
}
