/*
 * Drives the main map screen: it works out which school area the current position lies in, polls
 * the server every three seconds for bus positions at that school, and sends call-bus and
 * cancel-call requests. A background TimeThread posts message 0 to mHandler, whose handleMessage
 * runs getSchoolCars on the looper of the thread that built the presenter. That method needs
 * setmCurLl to have supplied a position and the view to allow fetching. getSchoolId is shared by
 * the marker, polling and station paths, and each call writes the resolved school into
 * AppCommon.userTemp. Network calls join mSubscription, and unSubscribe clears it, stops the
 * thread and drops any queued poll.
 */
package com.lordavik.schoolbus.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.BaseBean;
import com.lordavik.schoolbus.bean.CarBean;
import com.lordavik.schoolbus.bean.Com_MapArea;
import com.lordavik.schoolbus.bean.Com_SchoolInfo;
import com.lordavik.schoolbus.bean.Com_SchoolStation;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.contract.MainContract;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.lordavik.schoolbus.util.MapUtils;
import com.lordavik.schoolbus.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MainPresenter implements MainContract.Presenter {

    /**
     * Holds the network calls made here so that unSubscribe can cancel all outstanding ones
     * together.
     */
    private final CompositeSubscription mSubscription;
    private MainContract.View mView;
    /**
     * Read on each poll tick; it stays null until setmCurLl is called, and until then every tick
     * returns without a request.
     */
    public LatLng mCurLl;// 当前位置

    private int mSchoolid = -1;//上次坐标所在学校id
    private int mSchoolid_Comparison = -1;//上次比较坐标所在学校id
    private TimeThread mTimeThread;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread running the
     * presenter's constructor; TimeThread only posts here, and getSchoolCars runs on that looper
     * thread rather than on TimeThread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getSchoolCars();
                    break;
            }
        }
    };

    @Override
    public void setmCurLl(LatLng mCurLl) {
        this.mCurLl = mCurLl;
    }

    public MainPresenter(MainContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mSubscription = new CompositeSubscription();
        // The polling thread starts as soon as the presenter exists, before any location is set;
        // getSchoolCars returns early until mCurLl is non-null. unSubscribe stops it.
        mTimeThread = new TimeThread();
        mTimeThread.start();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // 终止网络操作
        if (mSubscription != null) {
            mSubscription.clear();
        }
        // The interrupt ends TimeThread either inside sleep or at its loop check; removing message
        // 0 afterwards discards a tick already queued, so getSchoolCars does not run after
        // teardown.
        mTimeThread.interrupt();
        mHandler.removeMessages(0);
    }

    @Override
    public void requestMarkers(LatLng currentLL) {
        int schoolId;
        // Without loaded config there are no school polygons to test, so no school is resolved or
        // pushed to the view.
        if (AppContext.getInstance().getComConfig() == null) {
            return;
        }
        // 获取当前的学校站点
        schoolId = getSchoolId(currentLL);
        // Only a resolved id reaches the view; -1 leaves the view's current school unchanged.
        if (schoolId != -1) {
            mView.setSchoolId(schoolId);
            mSchoolid = schoolId;
        }
    }

    @Override
    public void requestSchoolInfo(LatLng currentLL) {

        if (currentLL == null) {
            return;
        }
        String queryPara = String.format("%s,%s", currentLL.longitude, currentLL.latitude);

        String checkCode = MD5ArithmeticUtils.createCheckCode(queryPara, "getSchoolInfo");
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "getSchoolInfo");
        maps.put("Xyinfo", queryPara);
        maps.put("CheckCode", checkCode);

    }

    @Override
    public void callCar(String currentSchoolID, String memberId, String Gpsx, String Gpsy, Com_SchoolStation currentUpStation) {
        UserBean mUser = AppContext.getInstance().getLoginUser();
        // The check code covers school id, member id and action; these must match the "schoolid",
        // "Mbid" and action values sent below.
        String checkCode = MD5ArithmeticUtils.createCheckCode(currentSchoolID, memberId, "callcart");
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "callcart");
        maps.put("schoolid", currentSchoolID);
        maps.put("station_point", AppCommon.userTemp.station_point);
        maps.put("Mbid", memberId);
        // currentUpStation must be non-null, because its id is read here without a check.
        maps.put("stationid", currentUpStation.id);
        maps.put("gps_x", Gpsx);
        maps.put("gps_y", Gpsy);
        maps.put("Checkcode", checkCode);
        // rncode is added only for a non-empty login code; a null user or an empty code leaves the
        // key out entirely.
        if (mUser != null && mUser.logincode != null && mUser.logincode.length() > 0) {
            maps.put("rncode", mUser.logincode);
        }

        Type type = new TypeToken<BaseResponse<BaseBean>>() {
        }.getType();

        Subscription subscription = RetrofitClient.getInstance().get(maps, type, new BaseSubscriber<BaseBean>(mView.getContext(), R.string.calling) {
            @Override
            public void onNext(BaseBean baseBean) {
                // Success sets the login user's callcart flag to 1 and saves it; every later poll
                // sends this flag as "callcart".
                UserBean user = AppContext.getInstance().getLoginUser();
                user.callcart = 1;
                AppContext.getInstance().updateLoginUser(user);
                mView.callCarSuccess();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });

        mSubscription.add(subscription);
    }

    @Override
    public void cancelCallCar() {
        UserBean user = AppContext.getInstance().getLoginUser();
        int userID = AppContext.getInstance().getLoginUid();
        // The check code is computed from the uid turned into a string, for example uid 42 gives
        // "42", matching the "Mbid" value sent.
        String checkCode = MD5ArithmeticUtils.createCheckCode(userID + "", "callcart_cannel");
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "callcart_cannel");
        maps.put("Mbid", userID);
        maps.put("Checkcode", checkCode);
        if (user != null && user.logincode != null && user.logincode.length() > 0) {
            maps.put("rncode", user.logincode);
        }
        Type type = new TypeToken<BaseResponse<BaseBean>>() {
        }.getType();

        Subscription subscription = RetrofitClient.getInstance().get(maps, type, new BaseSubscriber<BaseBean>(mView.getContext(), R.string.cancling) {
            @Override
            public void onNext(BaseBean baseBean) {
                UserBean user = AppContext.getInstance().getLoginUser();
                // Mirrors callCar by resetting callcart to 0, so later polls stop reporting an
                // active call.
                user.callcart = 0;
                AppContext.getInstance().updateLoginUser(user);
                mView.callCarCancel();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
                ToastHelper.toast(ex.message);
            }
        });

        mSubscription.add(subscription);
    }


    private void getSchoolCars() {
        if (mCurLl == null)
            return;

        // When the view declines, only this tick is skipped; the thread keeps posting, and polling
        // resumes once the view allows it.
        if (!mView.isgetinfo()) //不查车
            return ;

        int carid = -1;
        // Re-resolving the school on every tick means moving into another school's area updates
        // both the view and AppCommon.userTemp within about 3 s.
        int currentSchoolID = getSchoolId(mCurLl);
        mView.setSchoolId(currentSchoolID);
        // With carid fixed at -1 and, for example, school 7, the check code inputs are "7" and
        // "-1", which are the same values sent as schoolid and cartid.
        String checkCode = MD5ArithmeticUtils.createCheckCode(currentSchoolID + "", carid + "", "getcartposition");

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "getcartposition");
        maps.put("schoolid", currentSchoolID);
        maps.put("cartid", carid);
        // getLoginUser() is dereferenced directly here, so polling requires a logged-in user.
        maps.put("callcart", AppContext.getInstance().getLoginUser().callcart);
        // gps_x carries longitude and gps_y latitude, the same convention used for school areas
        // and car positions.
        maps.put("gps_x", mCurLl.longitude + "");
        maps.put("gps_y", mCurLl.latitude + "");
        maps.put("mbid",AppContext.getInstance().getLoginUid());
        maps.put("Checkcode", checkCode);

        Type type = new TypeToken<BaseResponse<List<CarBean>>>() {
        }.getType();

        Subscription subscription = RetrofitClient.getInstance().get(maps, type, new BaseSubscriber<List<CarBean>>(mView.getContext(), 0) {
            @Override
            public void onNext(List<CarBean> list) {
                mView.addCars(list);
            }

            // Poll failures are dropped without any message; the next tick 3 s later simply tries
            // again.
            @Override
            protected void onError(ExceptionHandle.ResponseThrowable ex) {
            }
        });

        mSubscription.add(subscription);


    }

    /**
     * Posts message 0 every 3000 ms until an interrupt ends it.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            // A do-while with the sleep first, so the first tick arrives 3000 ms after start
            // rather than at once.
            do {
                try {
                    Thread.sleep(3000);

                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    break;
                }
            } while (!isInterrupted());
        }
    }

    /**
     * @param pt 当前定位
     *
     * @return -1为当前定位无法确定学校，其它为当前定位所在学校
     */
    private int getSchoolId(LatLng pt) {
        int nSchoolId = -1;

        try {
            if (pt == null || AppContext.getInstance().getComConfig() == null
                    || AppContext.getInstance().getComConfig().getList_School() == null)
                nSchoolId = -1;
            else
                for (Com_SchoolInfo school : AppContext.getInstance().getComConfig().getList_School()) {
                    // Schools are tested in config order and the first polygon containing the
                    // point wins, so overlapping areas resolve to the earlier school.
                    if (isPolygonContainsPoint(school, pt)) {
                        nSchoolId = mSchoolid_Comparison = school.id;
                        break;
                    }
                }

            // A point outside every polygon, or a null point or missing config, falls back to the
            // school id stored in userTemp.
            if (nSchoolId == -1) {
                nSchoolId = AppCommon.userTemp.GetSchoolid();
            }

        } catch (Exception ex) {
            // Exceptions are only logged; nSchoolId keeps the value it had when the exception was
            // thrown and is still written back below.
            Log.e("MainPresenter", ex.toString());
        }
        // Each call stores the result and its Com_SchoolInfo in AppCommon.userTemp, so every
        // caller of this method updates that shared school state.
        AppCommon.userTemp.schoolid = nSchoolId;
        AppCommon.userTemp.schoolInfo_now = AppCommon.GetSchoolInfo(AppCommon.userTemp.schoolid);

        return nSchoolId;
    }

    private boolean isPolygonContainsPoint(Com_SchoolInfo school, LatLng LatLng) {
        boolean isResult = false;
        // A school without areas never contains any point.
        if (school.areas != null) {
            ArrayList<LatLng> locArrlList = new ArrayList<>();
            for (Com_MapArea area : school.areas) {
                // Areas keep latitude in gps_y and longitude in gps_x, and LatLng takes latitude
                // first.
                locArrlList.add(new LatLng(area.getGps_y(), area.getGps_x()));
            }
            isResult = MapUtils.isPolygonContainsPoint(locArrlList, LatLng);
        }
        return isResult;
    }

    @Override
    public List<Com_SchoolStation> getSchoolPosition() {
        int currentt_nSchoolId = getSchoolId(mCurLl);
        if (currentt_nSchoolId == -1)
            currentt_nSchoolId = AppCommon.userTemp.GetSchoolid();
        try {
            Com_SchoolInfo currentSchoolInfo = AppCommon.GetSchoolInfo(currentt_nSchoolId);
            // A missing school, a null station list or an empty one all return null, so callers
            // must handle null rather than an empty list.
            if (currentSchoolInfo != null && currentSchoolInfo.stationList != null && currentSchoolInfo.stationList.size() > 0) {
                return currentSchoolInfo.stationList;
            }
        } catch (Exception ex) {
            Log.e("MainPresenter", ex.toString());
        }
        return null;
    }

    @Override
    public int getNearCarId(LatLng ll) {
        ArrayList<LatLng> carLatLng = new ArrayList<>();
        List<CarBean> carlist = mView.getCars();
        if (carlist == null || carlist.isEmpty()) {
            return -1;
        }
        for (CarBean car : carlist) {
            // Car coordinates arrive as strings; gpsy is parsed as latitude and gpsx as longitude,
            // in the same way as in the matching loop below.
            carLatLng.add(new LatLng(StringUtils.toDouble(car.gpsy), StringUtils.toDouble(car.gpsx)));
        }
        LatLng nearest = MapUtils.getNearestPointFromLine(carLatLng, ll);
        if (nearest == null) {
            return -1;
        }
        // The nearest point is mapped back to a car by exact double equality on the same parsed
        // values; with shared coordinates the first car in list order wins, and no match gives -1.
        for (CarBean car : carlist) {
            if (nearest.latitude == StringUtils.toDouble(car.gpsy) && nearest.longitude == StringUtils.toDouble(car.gpsx)) {
                return car.id;
            }

        }

        return -1;
    }
}
