/*
 * Shows a map that follows the device's location and draws nearby cars, a car's route line and
 * stops, and school stations as markers, and lets a signed-in user call or cancel a car. Each
 * location fix arrives in onMyLocationChange, which stores mCurLl, moves the camera while
 * isNeedLoc is set, gives the position to the presenter and draws the school stations; the
 * presenter sends cars back through addCars. Tapping a marker stores it in mShowInfoWindowCar, and
 * that selection drives route drawing, the info window, the station picker and DoCallCart.
 * Touching the map stops the camera from following, and TimeThread turns following back on after
 * about a minute; EventBus events update the call button and the notification icon.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.lordavik.schoolbus.AppCommon;
import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.StationAdapter;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.base.BaseMvpFragment;
import com.lordavik.schoolbus.bean.CarBean;
import com.lordavik.schoolbus.bean.Com_SchoolInfo;
import com.lordavik.schoolbus.bean.Com_SchoolStation;
import com.lordavik.schoolbus.bean.EventAction;
import com.lordavik.schoolbus.bean.MsgContents;
import com.lordavik.schoolbus.contract.MainContract;
import com.lordavik.schoolbus.util.DialogHelper;
import com.lordavik.schoolbus.util.StringUtils;
import com.lordavik.schoolbus.util.UIHelper;
import com.lordavik.schoolbus.util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

public class MainFragment extends BaseMvpFragment<MainContract.Presenter> implements MainContract.View, AMap.OnMyLocationChangeListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.logtxt)
    TextView logtxt;
    @BindView(R.id.mapView)
    MapView mMapView;

    @BindView(R.id.btn_call)
    Button btn_call;

    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.ll_stationselect)
    LinearLayout ll_stationselect;
    @BindView(R.id.gird_station)
    GridView gird_station;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Last non-empty batch given to addCars, returned by getCars; a null or empty batch leaves the
     * previous list here.
     */
    private List<CarBean> mItems = new ArrayList<>();
    /**
     * Stays -1 until the presenter calls setSchoolId; while it is -1, onCallCar only shows a
     * toast.
     */
    private int mSchoolId = -1;//学校

    //高德地图相关
    private AMap mAMap;
    private UiSettings mUiSettings;

    /**
     * The selected marker, whose object is a CarBean or a Com_SchoolStation; null means nothing is
     * selected. DoCallCart needs a station here, and addCars and DrawLine use it to restore the
     * selection after a refresh.
     */
    private Marker mShowInfoWindowCar = null;
    /**
     * The one route line on the map; DrawLine, ClearWindowCar and clearOverlay remove it.
     */
    private Polyline mPolyline = null;
    /**
     * Written by the touch listener on the UI thread and by TimeThread, hence volatile;
     * onMyLocationChange moves the camera only while it is true.
     */
    private volatile boolean isNeedLoc = true;
    /**
     * Last accepted fix; null until onMyLocationChange accepts one.
     */
    private LatLng mCurLl;

    /**
     * Seconds since the last map touch, counted by TimeThread and reset to 0 by each touch.
     */
    private volatile int waitcount = 0;
    /**
     * Together with stationList_old, lets SetSchoolStation skip redrawing when the station count
     * is unchanged.
     */
    private boolean drawstationed = false;
    /**
     * The list drawn by the last SetSchoolStation redraw; only its size is compared.
     */
    private List<Com_SchoolStation> stationList_old = new ArrayList<>();
    /**
     * Markers added by addCars and DrawLine, which clearOverlay removes; station markers from
     * SetSchoolStation are not added, so clearOverlay leaves them on the map.
     */
    private List<Marker> marklist = new ArrayList<>();
    private PopupWindow mPopupWindow;

    /**
     * Set on a drag and reset when the finger lifts; nothing else reads it.
     */
    private boolean hasMapMove = false;
    private StationAdapter mStationAdapter;
    private TimeThread timeThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Runs on every view creation, including when the saved root view is reused.
        AppContext.getInstance().MainInit();

        // A root view kept from an earlier creation is detached from its old parent so the
        // container can add it again; binding, map setup and data loading happen only the first
        // time.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            mUnBinder = ButterKnife.bind(this, mRoot);
            if (mMapView != null) {
                // The map view gets its saved state before initWidget sets up the map on it.
                mMapView.onCreate(savedInstanceState);
            }
            initWidget(mRoot);
            initData();
        }
        // Starts the countdown that restores camera following once; see TimeThread.
        if (timeThread == null) {
            timeThread = new TimeThread();
            timeThread.start();
        }
        return mRoot;
    }

    protected void initWidget(View root) {
        super.initWidget(root);
        setHasOptionsMenu(true);

        // Tapping a station in the picker needs a logged-in user; the station's id goes into
        // AppCommon.userTemp.station_point and DoCallCart then still checks the selected marker.
        mStationAdapter = new StationAdapter(getContext());
        gird_station.setAdapter(mStationAdapter);
        gird_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Com_SchoolStation mSchoolStation = mStationAdapter.getItem(position);
                if (mSchoolStation == null)
                    return;
                if (!AppContext.getInstance().isLogin()) {
                    UIHelper.showLoginActivity(getContext());
                    return;
                }
                AppCommon.userTemp.station_point = mSchoolStation.id;
                DoCallCart();

            }
        });

        // The map is set up before the permission check, so a location request may be running
        // before permission is granted.
        initMapView();

        //需要的权限
        checkPermission();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        // 反注册事件
        EventBus.getDefault().unregister(this);
        // Interrupting wakes TimeThread from its sleep so its loop ends.
        if (timeThread != null)
            timeThread.interrupt();
        // Any car call still pending is cancelled through AppCommon when the fragment is
        // destroyed.
        AppCommon.cancelCallCar();
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Request code checked in onPermissionsDenied so other requests are not handled there.
     */
    private final static int PERMISSION_REQUESTCODE = 0x1;
    private String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private void checkPermission() {
        // The dialog appears only when a permission is missing; the user's answer comes back
        // through onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(getContext(), needPermissions)) {
            // 没有打开相关权限、申请权限
            EasyPermissions.requestPermissions(this, "校园小白需要获取定位权限", R.string.submit, R.string.cancel, PERMISSION_REQUESTCODE, needPermissions);
        }
    }

    /**
     * Kept so a LoginComplate event can change the icon of the item at index 1; while it is null
     * that event is ignored.
     */
    private Menu menuoption = null;

    //消息订阅方法
    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(EventAction action) {
        try {
            // Order_Cannel acts only when the message's orderid matches the user's chartered
            // order, which is then reset to -1 and a reload event is posted. Order_PayOk resets
            // the button label and the selection and clears the overlays. LoginComplate switches
            // the icon by unread count.
            if (action.action == EventActionEnum.Order_Cannel) {
                MsgContents mContents = new Gson().fromJson(action.contents, MsgContents.class);
                if (mContents == null)
                    return;
                if (mContents.orderid != AppContext.getInstance().getLoginUser().orderid_chartered)
                    return;
                AppContext.getInstance().getLoginUser().orderid_chartered = -1;
                //重新加载页面
                EventAction mEventAction = new EventAction();
                mEventAction.action = EventActionEnum.Order_ReLoad;
                mEventAction.isok = 1;
                EventBus.getDefault().post(mEventAction);
            } else if (action.action == EventActionEnum.Order_PayOk) {
                btn_call.setText(getString(R.string.car_call));
                mShowInfoWindowCar = null;
                clearOverlay();
            }
            else if(action.action == EventActionEnum.LoginComplate){
                if(menuoption==null)
                    return;
                if(AppContext.getInstance().getLoginUser().newmsg>0)
                    menuoption.getItem(1).setIcon(R.drawable.icon_notification_new);
                else
                    menuoption.getItem(1).setIcon(R.drawable.icon_notification);
            }
        } catch (Exception e) {
            // A failure such as unparseable message JSON is logged here and the event is dropped.
            Log.e("onEventMainThread",e.toString());
        }
    }


    private void initMapView() {
        // The map and its settings are fetched once and reused on later calls.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mUiSettings = mAMap.getUiSettings();
        }
        //隐藏比例尺和默认放大缩小按钮
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        initListener();
        // 自定义系统定位小蓝点
        setupLocationStyle();
    }

    /**
     * The accuracy circle is made invisible, with alpha 0 fill and stroke and zero stroke width,
     * and a location request goes out every 3000 ms, each fix reaching onMyLocationChange.
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gps_point));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.interval(3 * 1000);//设置发送定位请求的时间间隔
        myLocationStyle.myLocationType(5);
        mAMap.setMyLocationStyle(myLocationStyle);
        //开启定位
        mAMap.setMyLocationEnabled(true);

        mAMap.setOnMyLocationChangeListener(this);
    }

    @Override
    public boolean isgetinfo() {
        // Reports the opposite of Utils.inKeyguardRestrictedInputMode for this context.
        return !Utils.inKeyguardRestrictedInputMode(getContext());
    }

    @Override
    protected void initData() {
        super.initData();
        // Config is loaded only for a user with a positive id.
        if (AppContext.getInstance().getLoginUser().id > 0) {
            AppCommon.LoadUser_Config();
        }

        // The button label also serves as call state: onCallCar treats any label other than
        // car_call as a pending call.
        if (AppContext.getInstance().getLoginUser().callcart == 1) {
            btn_call.setText(getString(R.string.car_call_no));
        }
    }

    private void initListener() {
        // Three cases: with nothing selected the tapped marker is selected; tapping the selected
        // marker again clears it and its route; tapping another marker hides every on-screen info
        // window and selects the new one. Returning true marks the click as handled.
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mShowInfoWindowCar == null) {
                    mShowInfoWindowCar = marker;
                    marker.showInfoWindow();
                    DrawLine(marker);
                } else {
                    if (marker.equals(mShowInfoWindowCar)) {
                        mShowInfoWindowCar = null;
                        marker.hideInfoWindow();
                        if (mPolyline != null)
                            mPolyline.remove();
                    } else {
                        List<Marker> ms = mAMap.getMapScreenMarkers();
                        for (int i = 0; i < ms.size(); i++) {
                            ms.get(i).hideInfoWindow();
                        }
                        mShowInfoWindowCar = marker;
                        marker.showInfoWindow();
                        DrawLine(marker);
                    }
                }
                return true;
            }
        });

        // getInfoWindow builds the whole window, so getInfoContents returns null; render runs on
        // each build and may open the station picker.
        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View infoContent = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_maker_info, null);
                render(marker, infoContent);
                return infoContent;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                ClearWindowCar();
            }
        });
        // Any touch, not only a drag, stops the camera from following and restarts the TimeThread
        // count, so following comes back about 60 seconds after the last touch.
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    hasMapMove = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (hasMapMove) {
                        hasMapMove = false;

                    }
                }
                isNeedLoc = false;
                waitcount = 0;
            }
        });
    }

    /**
     * Clears the selection, hides info windows on all markers now on screen and removes the route
     * line; the markers themselves stay.
     */
    private void ClearWindowCar() {
        mShowInfoWindowCar = null;
        List<Marker> ms = mAMap.getMapScreenMarkers();
        for (int i = 0; i < ms.size(); i++) {
            ms.get(i).hideInfoWindow();
        }
        if (mPolyline != null)
            mPolyline.remove();
    }

    /**
     * Resets the chosen station to -1, empties the grid, hides the mask and panel, and clears the
     * map selection.
     */
    private void HiddenStationSelect() {
        AppCommon.userTemp.station_point = -1;
        mStationAdapter.clearAll();
        mask.setVisibility(View.GONE);
        ll_stationselect.setVisibility(View.GONE);
        ClearWindowCar();
    }

    /**
     * Lists only stations of the current school with isend == 1; for example, 5 stations of which
     * 2 have isend == 1 put 2 cells in the grid. With no such station the cleared grid stays
     * hidden.
     */
    private void ShowStationSelect() {
        AppCommon.userTemp.station_point = -1;
        mStationAdapter.clearAll();

        //加载站点信息
        Com_SchoolInfo mCom_SchoolInfo = AppCommon.GetSchoolInfo(AppCommon.userTemp.schoolid);
        if (mCom_SchoolInfo != null && mCom_SchoolInfo.stationList != null) {
            if (mCom_SchoolInfo.stationList.size() > 0) {
                List<Com_SchoolStation> src = new ArrayList<Com_SchoolStation>();
                for (int i = 0; i < mCom_SchoolInfo.stationList.size(); i++) {
                    Com_SchoolStation mStation = mCom_SchoolInfo.stationList.get(i);
                    if (mStation.isend == 1)
                        src.add(mStation);

                }
                if (src.size() > 0) {
                    mStationAdapter.addAll(src);
                    //显示列表窗口
                    mask.setVisibility(View.VISIBLE);
                    ll_stationselect.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Text is the marker's snippet, if any, followed by the straight-line distance from mCurLl
     * formatted by StringUtils.getKilometre. A CarBean with cartype 0 stops there; any other
     * marker object, such as a route stop or a school station, also opens the station picker.
     */
    private void render(Marker marker, View view) {
        //计算点位
        String distance = "距您:" + StringUtils.getKilometre(AMapUtils.calculateLineDistance(marker.getPosition(), mCurLl));

        String title = null;
        if (TextUtils.isEmpty(marker.getSnippet())) {
            title = distance;
        } else {
            title = marker.getSnippet().concat(distance);
        }
        ((TextView) view.findViewById(R.id.tv_demo)).setText(title);

        Object o = marker.getObject();
        if (o instanceof CarBean) {
            CarBean mCar = (CarBean) o;
            if (mCar != null && mCar.cartype == 0) {
                return;
            }
        }
        ShowStationSelect();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 菜单、按钮事件
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps the items from being added twice when the menu is built again.
        if (menu.size() > 0)
            menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        menuoption = menu;
        // The item at index 1 is the one whose icon shows unread messages.
        if(AppContext.getInstance().getLoginUser().newmsg>0)
            menuoption.getItem(1).setIcon(R.drawable.icon_notification_new);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Opens payment for the current school with carid -1 and returns false; a guest is
            // sent to login instead.
            case R.id.pay:
                if (!AppContext.getInstance().isLogin()) {
                    UIHelper.showLoginActivity(getContext());
                    return false;
                }
                Bundle mBundle = new Bundle();
                mBundle.putInt("schoolid", AppCommon.userTemp.schoolid);
                mBundle.putInt("carid", -1);
                UIHelper.showPayActivity(getContext(), mBundle);
                return false;
            // A logged-in user gets the message list web page, then the call falls through to
            // super.
            case R.id.message:
                if (!AppContext.getInstance().isLogin()) {
                    UIHelper.showLoginActivity(getContext());
                    return false;
                }
                UIHelper.showWebActivity(getContext(), "Mobile/infolist.aspx?1=1", R.string.user_msginfo);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one to waitcount about once per second; after 60 ticks, about a minute without touching
     * the map, it re-enables recentering. An interrupt ends it.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    waitcount += 1;
                    Thread.sleep(1000);
                    if (waitcount >= 60) {
                        waitcount = 0;
                        isNeedLoc = true;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            } while (!isInterrupted());
        }
    }

    /**
     * 获取授权结果
     *
     * @param requestCode  请求码
     * @param permissions  授权的权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions passes the result on to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PERMISSION_REQUESTCODE) {//请求码统一才处理
            if (!EasyPermissions.hasPermissions(getContext(), needPermissions)) {
                // If the user chose not to be asked again, EasyPermissions shows a dialog pointing
                // to the app settings; otherwise nothing more happens.
                EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permissions_need),
                        R.string.sure, R.string.cancel, perms);
            }
        }
    }


    /**
     * 用户操作
     */

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @OnClick({R.id.btn_service, R.id.btn_loc, R.id.btn_close_stationselect, R.id.btn_refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_service:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The school's service number is used when it is longer than 3 characters,
                // else the system config number.
                Intent intent = new Intent(
                        Intent.ACTION_DIAL);
                if (AppCommon.userTemp != null && AppCommon.userTemp.schoolInfo_now != null && AppCommon.userTemp.schoolInfo_now.service_tel != null && AppCommon.userTemp.schoolInfo_now.service_tel.length() > 3) {
                    intent.setData(Uri.parse("tel:" + AppCommon.userTemp.schoolInfo_now.service_tel));
                } else {
                    intent.setData(Uri.parse("tel:" + AppContext.getInstance().getComConfig().getSysconfig().service_tel));
                }

                startActivity(intent);
                break;
            case R.id.btn_loc:
                localPosition();
                break;
            case R.id.btn_refresh:
                // Needs a fix first; without one the tap does nothing.
                if (mCurLl != null)
                    requestMarkers(mCurLl);
                break;
            case R.id.btn_close_stationselect:
                HiddenStationSelect();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_call)
    public void onCallCar() {
        if (!AppContext.getInstance().isLogin()) {
            UIHelper.showLoginActivity(getContext());
            return;
        }
        if (mSchoolId != -1) {
            // A label of car_call means no call is pending, so a new call is made; any other label
            // asks to confirm and then cancels through the presenter.
            if (btn_call.getText().equals(getString(R.string.car_call))) {
                DoCallCart();
            } else {
                //取消叫车
                mPopupWindow = DialogHelper.showConfirmPopupWindow(getActivity(), R.string.car_call_sure_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        mPresenter.cancelCallCar();
                    }
                });
                mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else {
            ToastHelper.toast("无法定位您的学校");
        }
    }

    private void DoCallCart() {
        // Three checks in order: a location fix, a selected marker, and that the marker holds a
        // Com_SchoolStation; a selected car fails the last check. The presenter gets the school id
        // and user id as strings, then longitude before latitude, then the station.
        if (mCurLl == null) {
            ToastHelper.toast("无法定位您当前位置");
            return;
        }
        if (mShowInfoWindowCar == null) {
            ToastHelper.toast("请选择一个乘车站点");
            return;
        }
        Object o = mShowInfoWindowCar.getObject();
        Com_SchoolStation s = null;
        if (o instanceof Com_SchoolStation)
            s = (Com_SchoolStation) o;
        if (s == null) {
            ToastHelper.toast("请选择一个乘车站点");
            return;
        }
        mPresenter.callCar(
                mSchoolId + "",
                AppContext.getInstance().getLoginUid() + "",
                String.valueOf(mCurLl.longitude),
                String.valueOf(mCurLl.latitude), s);
    }

    /**
     * 请求附近车辆数据
     */
    private void requestMarkers(LatLng latLng) {
        mPresenter.requestMarkers(latLng);
    }

    private void localPosition() {
        if (mCurLl != null && mAMap != null) {
            // Centers once at zoom 17 and then turns following off, so later fixes do not move the
            // camera until TimeThread turns it back on; nearby cars are also requested again.
            isNeedLoc = false;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurLl, 17));
            requestMarkers(mCurLl);
        }
    }

    /**
     * 删除所有覆盖物
     */
    public void clearOverlay() {
        // mShowInfoWindowCar is left unchanged, so addCars can find the selected car again among
        // the new markers.
        if (null != mAMap) {
            for (int i = 0; i < marklist.size(); i++) {
                if (marklist.get(i) != null)
                    marklist.get(i).remove();
            }
            if (mPolyline != null)
                mPolyline.remove();
        }
    }

    /**
     * 更新 view
     */

    @Override
    public void addCars(List<CarBean> items) {
        // The map is cleared before the empty check, so a null or empty batch removes the car
        // markers and route while mItems keeps the old list.
        clearOverlay();
        if (items == null || items.isEmpty()) {
            return;
        }
        mItems = items;
        for (CarBean item : mItems) {
            // Every car is tagged 0 here; render and the restore checks use this tag to tell cars
            // from stops.
            item.cartype = 0;
            double x = StringUtils.toDouble(item.gpsx);
            double y = StringUtils.toDouble(item.gpsy);
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(y, x))
                    .draggable(false)
                    .icon(item.getBitmapDescriptor())
                    .snippet(item.memo);
            Marker mt = mAMap.addMarker(options);
            mt.setObject(item);
            marklist.add(mt);
            // After a refresh the previously selected car, or the car of the selected route station,
            // is matched by cartid, and its route redrawn on the new marker; a selected car's info
            // window is reopened here, a route station's in DrawLine.
            if (mShowInfoWindowCar != null) {
                Object o = mShowInfoWindowCar.getObject();
                if (o instanceof CarBean) {
                    CarBean c = (CarBean) o;
                    if (c != null && c.cartid == item.cartid) {
                        //重新恢复状态
                        if (c.cartype == 0) {
                            mShowInfoWindowCar = mt;
                            mShowInfoWindowCar.showInfoWindow();
                        }
                        DrawLine(mt);
                    }
                } else if (o instanceof Com_SchoolStation && ((Com_SchoolStation) o).cartid == item.cartid) {
                    DrawLine(mt);
                }
            }

        }
    }

    /**
     * Only a CarBean marker draws anything. Each lineinfo entry "x,y" becomes LatLng(y, x), for
     * example "116.40,39.90" gives latitude 39.90 and longitude 116.40; entries that do not split
     * into exactly two parts are skipped. Stops are added only when the car has a route.
     */
    private void DrawLine(Marker mt) {
        //画出线路图
        Object o = mt.getObject();
        if (o instanceof CarBean) {
            CarBean car = (CarBean) o;
            if (car != null && car.lineinfo != null && car.lineinfo.size() > 0) {
                List<LatLng> line = new ArrayList<>();
                for (int i = 0; i < car.lineinfo.size(); i++) {
                    String loc = car.lineinfo.get(i);
                    String[] locs = loc.split(",");
                    if (locs.length == 2) {
                        double x = StringUtils.toDouble(locs[0]);
                        double y = StringUtils.toDouble(locs[1]);
                        line.add(new LatLng(y, x));
                    }
                }
                if (line.size() > 0) {
                    // A 3-pixel, fully opaque red route line; mPolyline keeps only the most recent
                    // line, and the previous one is removed.
                    if (mPolyline != null)
                        mPolyline.remove();
                    mPolyline = mAMap.addPolyline(new PolylineOptions().
                            addAll(line).width(3).color(Color.argb(255, 242, 3, 3)));
                }
                //添加站点
                if (car.positionlist != null && car.positionlist.size() > 0) {
                    // Stops are numbered 0, 1, 2 in positionlist order on each draw, so a selected
                    // stop is found again after a refresh by cartid and this index.
                    int id = 0;
                    for (Com_SchoolStation s : car.positionlist) {
                        s.cartype = 1;
                        s.cartid = car.cartid;
                        s.id = id;
                        id++;
                        double x = StringUtils.toDouble(s.gps_x);
                        double y = StringUtils.toDouble(s.gps_y);

                        BitmapDescriptor sbb = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_hq);

                        MarkerOptions sop = new MarkerOptions()
                                .position(new LatLng(y, x))
                                .draggable(false)
                                .icon(sbb)
                                .snippet(s.name);
                        Marker mts = mAMap.addMarker(sop);
                        mts.setObject(s);
                        marklist.add(mts);
                        if (mShowInfoWindowCar != null) {
                            Object o2 = mShowInfoWindowCar.getObject();
                            if (o2 instanceof Com_SchoolStation) {
                                Com_SchoolStation c = (Com_SchoolStation) o2;
                                // A selected stop is reopened only when cartid, tag and index all
                                // match and its car is tagged as a car.
                                if (c.cartid == s.cartid && c.cartype == 1 && s.id == c.id && car.cartype == 0) {
                                    //重新恢复状态
                                    mShowInfoWindowCar = mts;
                                    mShowInfoWindowCar.showInfoWindow();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<CarBean> getCars() {
        // The same list object passed to addCars, not a copy.
        return mItems;
    }

    @Override
    public void callCarSuccess() {
        ToastHelper.toast(getString(R.string.car_call_success));
        // Switching the label makes the next button tap a cancel; hiding the picker also resets
        // the chosen station and the selection.
        btn_call.setText(getString(R.string.car_call_no));
        HiddenStationSelect();
    }

    @Override
    public void callCarCancel() {
        ToastHelper.toast(getString(R.string.car_call_cannelok));
        btn_call.setText(getString(R.string.car_call));
    }

    @Override
    public void setSchoolId(int schoolid) {
        mSchoolId = schoolid;
        // Also written to AppCommon.userTemp, which the station picker and the pay menu read.
        AppCommon.userTemp.schoolid = schoolid;
    }

    @Override
    public void onMyLocationChange(Location location) {
        // A fix is dropped with no extras, a nonzero errorCode, or a latitude or longitude at or
        // below 0; for example (0, 0) is dropped, as is any fix with a negative coordinate.
        if (location == null)
            return;
        Bundle b = location.getExtras();
        if (b == null)
            return;
        int ErrorCode = b.getInt("errorCode");
        if (ErrorCode != 0)
            return;
        if (location.getLatitude() <= 0 || location.getLongitude() <= 0)
            return;
        mCurLl = new LatLng(location.getLatitude(), location.getLongitude());
        if (isNeedLoc) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurLl, 17));
        }

        // Stored as "longitude,latitude", the reverse of LatLng order.
        AppCommon.userTemp.xyinfo = String.valueOf(mCurLl.longitude) + "," + String.valueOf(mCurLl.latitude);
        mPresenter.setmCurLl(mCurLl);
        SetSchoolStation();
    }

    private void SetSchoolStation() {
        // The presenter supplies the list; null skips drawing, which is tried again on the next
        // fix.
        List<Com_SchoolStation> stationList = mPresenter.getSchoolPosition();
        if (stationList == null)
            return;
        //站点数量未变时不重复加载
        if (drawstationed && stationList.size() == stationList_old.size()) {
            return;
        }

        // Only markers now on screen whose station is tagged 2 are removed before the redraw;
        // markers off screen are left.
        List<Marker> mls = mAMap.getMapScreenMarkers();
        for (Marker m : mls) {
            Object o = m.getObject();
            if (o instanceof Com_SchoolStation) {
                Com_SchoolStation station = (Com_SchoolStation) o;
                if (station != null && station.cartype == 2)
                    m.remove();
            }
        }

        //添加站点
        drawstationed = true;
        stationList_old = stationList;
        for (Com_SchoolStation station : stationList) {
            double x = StringUtils.toDouble(station.gps_x);
            double y = StringUtils.toDouble(station.gps_y);

            BitmapDescriptor sbb = BitmapDescriptorFactory.fromResource(R.drawable.icon_station);

            MarkerOptions sop = new MarkerOptions()
                    .position(new LatLng(y, x))
                    .draggable(false)
                    .icon(sbb)
                    .snippet(station.name);
            // These markers are not added to marklist, so clearOverlay leaves them on the map.
            Marker mt = mAMap.addMarker(sop);
            mt.setObject(station);
        }
    }
}
