/*
 * Robolectric tests run each payment, coupon, charter and order flow against the server after
 * starting a fresh event listener and logging in through the presenter. payScreen reaches
 * PayActivity through the main screen's pay menu once a location has set schoolid 1. Later steps
 * read outcomes from toasts, recorded events, AppCommon fields and the request counts from
 * relayed. The payment check is driven by interrupting its PayFragment.TimeThread, so each poll
 * runs without waiting out its sleep. List tests find the visible RecyclerView by walking the view
 * tree until enough rows are bound, and moreCoupons writes straight into the server's coupon list
 * through reflection so that paging has data.
 */
package com.lordavik.schoolbus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.bean.Com_CartInfo;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.contract.PayContract;
import com.lordavik.schoolbus.presenter.PayPresenter;
import com.lordavik.schoolbus.ui.activity.MainActivity;
import com.lordavik.schoolbus.ui.activity.PayActivity;
import com.lordavik.schoolbus.ui.fragment.PayFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rides (wallet, WeChat, Alipay, the payment check), charters, coupons, orders and comments. */
public class RideOrderTest extends AppTestBase {
    /**
     * A fresh recorder for each test. posted keeps events in order, and count and has query them.
     */
    private Events events;

    @Before
    public void loggedIn() throws Exception {
        // Listening starts before login, so anything login posts is recorded too. The push test
        // clears these first.
        events = listen();
        loginByPresenter();
    }

    @Test
    public void buyARideByWallet() throws Exception {
        // With a balance of 100 and a fare of 2.00, choosing car 1 and one increase make 4.00. A
        // wrong password fails and the right one pays, which closes the page, posts Order_PayOk
        // and opens the comment page. The balance then settles at 100 - 4 = 96.
        Activity pay = payScreen();
        assertEquals("100.0", text(pay, R.id.tv_balance_money));
        assertEquals("可用优惠券:2", text(pay, R.id.tv_coupon_moneys));
        assertEquals("2.00", text(pay, R.id.edt_money));
        pickCar(pay, 1);
        click(pay, R.id.btn_increase);
        assertEquals("4.00", text(pay, R.id.edt_money));
        click(pay, R.id.btn_pay);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.v_paypwd).getVisibility());
        TextView pwd = (TextView) pay.findViewById(R.id.again_paypswd_pet);
        // No submit button is tapped: the toast follows from setting the text alone.
        pwd.setText("654321");
        waitToast("支付失败:支付密码错误");
        pwd.setText("123456");
        waitToast("支付成功");
        assertTrue(pay.isFinishing());
        assertTrue(events.count(EventActionEnum.Order_PayOk) > 0);
        assertPage(next(), SimpleBackPage.COMMENT);
        waitFor("the new balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppCommon.user_config.moneys_left == 96.0;
            }
        });
    }

    @Test
    public void payRefusesWithoutACarOrEnoughBalance() throws Exception {
        Activity pay = payScreen();
        // With no car chosen, pay is refused.
        click(pay, R.id.btn_pay);
        waitToast("请选择要支付的车辆编号");
        pickCar(pay, 0);
        // Each increase adds 2.00, as shown above, so 2 + 50 × 2 = 102, which exceeds the balance
        // of 100. The label then reports the shortfall, and pay is refused without opening the
        // password panel.
        for (int i = 0; i < 50; i++) {
            click(pay, R.id.btn_increase);
        }
        assertEquals("待支付:102.00元;帐户余额不足", text(pay, R.id.tv_coupon));
        click(pay, R.id.btn_pay);
        waitToast("请先完成支付");
        assertEquals(View.GONE, pay.findViewById(R.id.v_paypwd).getVisibility());
    }

    @Test
    public void buyARideByWeChatOrAlipayLeavesItUnpaid() throws Exception {
        relay();
        Activity pay = payScreen();
        pickCar(pay, 0);
        // a second tap before the order comes back makes no second order
        CheckBox weixin = (CheckBox) pay.findViewById(R.id.cb_weixin);
        weixin.setPressed(true);
        weixin.performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        tapsAllowed();
        payBy(pay, R.id.cb_weixin);
        Thread.sleep(300);
        // Two pay taps, the first made while the box was still pressed and before tapsAllowed(),
        // must yield a single suborder request, counted 300 ms after the second tap.
        assertEquals(1, relayed("action=suborder"));
        // pay_type follows the chosen box: 1 for cb_weixin and 2 for cb_alipay. The order stays at
        // orderstatus 4, the page stays open, and no Order_PayOk is posted.
        assertEquals(1, AppCommon.userTemp.CharterMember_Order.pay_type);
        payBy(pay, R.id.cb_alipay);
        assertEquals(2, AppCommon.userTemp.CharterMember_Order.pay_type);
        assertEquals(4, AppCommon.userTemp.CharterMember_Order.orderstatus);
        assertFalse(pay.isFinishing());
        assertFalse(events.count(EventActionEnum.Order_PayOk) > 0);
    }

    @Test
    public void paymentCheckPollsUntilTheOrderIsSettled() throws Exception {
        Activity pay = payScreen();
        pickCar(pay, 0);
        payBy(pay, R.id.cb_alipay);
        // what the WeChat SDK's answer would post once a payment reports success
        post(EventActionEnum.WeiXinPayComplate, "0");
        Dialog loading = ShadowDialog.getLatestDialog();
        View stop = loading.findViewById(R.id.btn_loading_close);
        // Finds the live check thread. If several were alive, the last one seen would be kept.
        Thread check = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PayFragment.TimeThread && t.isAlive()) check = t;
        }
        // Fourteen polls keep the loading dialog up with its close button hidden. After the
        // fourteenth poll the button shows.
        for (int i = 1; i < 15; i++) {
            assertTrue(loading.isShowing());
            assertEquals(View.GONE, stop.getVisibility());
            nextPoll(check);
        }
        assertEquals(View.VISIBLE, stop.getVisibility());
        // the order is closed elsewhere, so the next check answers that it failed
        api(null, "ordercannel", "mbid", "1", "orderid", "" + AppCommon.userTemp.CharterMember_Order.id);
        // The poll after the server-side cancel ends the check with a failure toast and closes the
        // dialog.
        nextPoll(check);
        waitToast("支付失败");
        assertFalse(loading.isShowing());
        // the check of a second payment polls on
        payBy(pay, R.id.cb_alipay);
        post(EventActionEnum.WeiXinPayComplate, "0");
        // The new check is told apart from the first by identity. After two of its polls the
        // dialog must still be showing.
        Thread second = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PayFragment.TimeThread && t.isAlive() && t != check) second = t;
        }
        nextPoll(second);
        nextPoll(second);
        assertTrue(loading.isShowing());
    }

    @Test
    public void aCouponPickedOnThePayPageIsPaidWith() throws Exception {
        // Car 0 plus one increase make 4.00. In the coupon list, tapping the fourth row leaves the
        // page open, while tapping the first closes it and puts -3.0元 on the pay page.
        Activity pay = payScreen();
        pickCar(pay, 0);
        click(pay, R.id.btn_increase);
        click(pay, R.id.layout_use_coupon);
        Activity coupons = next();
        RecyclerView list = rows(coupons, 4);
        list.getChildAt(3).performClick();
        assertFalse(coupons.isFinishing());
        list.getChildAt(0).performClick();
        assertTrue(coupons.isFinishing());
        assertEquals("-3.0元", text(pay, R.id.tv_coupon_moneys));
        click(pay, R.id.btn_pay);
        type(pay, R.id.again_paypswd_pet, "123456");
        waitToast("支付成功");
        // The wallet pays the rest, 4 - 3 = 1, leaving a balance of 99 and one of the two coupons.
        waitFor("the balance less the coupon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppCommon.user_config.moneys_left == 99.0 && AppCommon.user_config.coupon_count == 1;
            }
        });
    }

    @Test
    public void couponsListTheirStatesAndRefresh() throws Exception {
        // Opened from the user centre, tapping a coupon leaves the page open, unlike the list
        // opened from the pay page.
        Activity coupons = fromUserCentre(R.id.layout_coupon, SimpleBackPage.COUPON);
        RecyclerView list = rows(coupons, 4);
        assertEquals("可使用", rowText(list, 0, R.id.tv_coupon_state));
        assertEquals("已使用", rowText(list, 2, R.id.tv_coupon_state));
        assertEquals("不可使用", rowText(list, 3, R.id.tv_coupon_state));
        list.getChildAt(0).performClick();
        assertFalse(coupons.isFinishing());
        ((SwipeRefreshLayout.OnRefreshListener) coupons.findViewById(R.id.refreshLayout)).onRefresh();
        // The cast above works because the refresh layout itself is the listener. Still having
        // four rows once its loading dialog closes means the reload replaced the list instead of
        // appending to it.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertEquals(4, items(list).size());
    }

    @Test
    public void couponsLoadTheNextPageAfterAFailedLoadAndAfterARefresh() throws Exception {
        // Four coupons plus 17 copies make 21, so a first page of 20 leaves one row for the next
        // load.
        moreCoupons(17);
        relay();
        Activity coupons = fromUserCentre(R.id.layout_coupon, SimpleBackPage.COUPON);
        final RecyclerView list = rows(coupons, 20);
        // The load at the end of the list fails while offline. Scrolling back a little and then to
        // the end again must retry it and reach 21 rows.
        offline = true;
        list.scrollBy(0, 100000);
        waitToast("数据加载有误");
        offline = false;
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        rows(coupons, 21);
        ((SwipeRefreshLayout.OnRefreshListener) coupons.findViewById(R.id.refreshLayout)).onRefresh();
        // The refresh above must bring the list back to the first 20 rows, after which the next
        // page must load again.
        waitFor("the refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list).size() == 20;
            }
        });
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        rows(coupons, 21);
    }

    @Test
    public void charterGoesToTheRadarAndIsCancelled() throws Exception {
        Activity charter = fromUserCentre(R.id.layout_charter, SimpleBackPage.CHARTER);
        // The phone field starts with the member's number. An 8-digit number is refused, and no
        // screen is started.
        TextView tel = (TextView) charter.findViewById(R.id.edt_tel_2);
        assertEquals("13800000000", text(tel));
        tel.setText("12345678");
        click(charter, R.id.btn_charter);
        waitToast("请输入联系电话");
        assertNull(shadowOf(app).getNextStartedActivity());
        Activity radar = charter(charter);
        // Cancelling on the radar page, after the confirm dialog, closes the page and clears
        // orderid_chartered to -1.
        click(radar, R.id.btn_cancel);
        confirm();
        waitToast("订单取消成功");
        assertTrue(radar.isFinishing());
        assertEquals(-1, AppContext.getInstance().getLoginUser().orderid_chartered);
    }

    @Test
    public void driverAcceptanceShowsTheDriverAndOpensTheOrders() throws Exception {
        Activity radar = charter(fromUserCentre(R.id.layout_charter, SimpleBackPage.CHARTER));
        int id = AppCommon.userTemp.CharterMember_Order.id;
        // server.acceptCharter builds the driver's push for this order, and the dialog it brings
        // up names the driver.
        AppContext.mPushAgent.dispatchCustomMessage(server.acceptCharter(id));
        waitFor("the driver's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("司机李师傅承接了您的订单,将尽快与您联系。",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        // Confirming closes the radar page, keeps the order in orderid_chartered and opens the
        // order list.
        confirm();
        assertTrue(radar.isFinishing());
        assertEquals(id, AppContext.getInstance().getLoginUser().orderid_chartered);
        Activity orders = next();
        assertPage(orders, SimpleBackPage.ORDER);
        ((ViewPager) orders.findViewById(R.id.mViewPager)).setCurrentItem(1, false);
        // The second tab is selected without a smooth scroll, so rows() finds its list as the
        // visible one. Its first row must read 已接单.
        assertEquals("已接单", rowText(rows(orders, 1), 0, R.id.tv_order_status));
    }

    @Test
    public void pushMessagesBecomeTheEventsTheirTypeNames() throws Exception {
        // Cleared so that only the four messages below are counted.
        events.posted.clear();
        AppContext.mPushAgent.dispatchCustomMessage("{\"msgtype\":2,\"msgcontents\":\"{\\\"orderid\\\":5}\"}");
        AppContext.mPushAgent.dispatchCustomMessage("{\"msgtype\":9,\"msgcontents\":\"x\"}");
        AppContext.mPushAgent.dispatchCustomMessage("not json");
        AppContext.mPushAgent.dispatchCustomMessage("{\"msgtype\":1,\"msgcontents\":\"y\"}");
        // Type 2 becomes Order_Cannel, with the inner JSON as its contents, and type 1 becomes
        // Order_Contract. Once the fourth message's event is in, two events in total means type 9
        // and the non-JSON text posted none.
        waitFor("the last message", events.has(EventActionEnum.Order_Contract));
        assertEquals(2, events.posted.size());
        assertEquals(EventActionEnum.Order_Cannel, events.posted.get(0).action);
        assertEquals("{\"orderid\":5}", events.posted.get(0).contents);
        assertEquals("y", events.posted.get(1).contents);
    }

    @Test
    public void ordersPageThroughTheirDetailToPayOrCancel() throws Exception {
        // made is an array so the anonymous view can count payComplate calls.
        final int[] made = {0};
        PayPresenter maker = new PayPresenter(new PayContract.View() {
            @Override
            public void setCarsList(List<Com_CartInfo> list) {
            }

            @Override
            public void payComplate(Member_Order order) {
                made[0]++;
            }

            @Override
            public void setPresenter(PayContract.Presenter presenter) {
            }

            @Override
            public Context getContext() {
                return app;
            }
        });
        // Makes 21 unpaid ride orders through PayPresenter with a stub view, each for car 1 with
        // pay type 1 and 2.00.
        for (int i = 0; i < 21; i++) {
            Member_Order order = new Member_Order();
            order.cartid = 1;
            order.pay_type = 1;
            order.moneysall = 2;
            maker.pay(order);
        }
        waitFor("21 unpaid orders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return made[0] == 21;
            }
        });
        relay();
        Activity orders = fromUserCentre(R.id.layout_order, SimpleBackPage.ORDER);
        // The first page holds 20 rows. After the offline load fails, the retry must reach 22 rows
        // with 22 distinct codes: no page was added twice, and one order existed besides the 21
        // made here.
        final RecyclerView list = rows(orders, 20);
        assertEquals(20, items(list).size());
        offline = true;
        list.scrollBy(0, 100000);
        waitToast("数据加载有误");
        offline = false;
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        rows(orders, 22);
        Set<String> codes = new HashSet<>();
        for (Object row : items(list)) {
            codes.add(((Member_Order) row).code);
        }
        assertEquals(22, codes.size());

        // Back at the top and drawn, child 0 is the first row, the order with id 22, and tapping
        // it opens that order's detail.
        list.scrollToPosition(0);
        frames(orders, 32);
        list.getChildAt(0).performClick();
        final Activity det = next();
        assertEquals("订单状态:待支付", text(det, R.id.tv_orderstatus));
        assertEquals("订单类型:乘车", text(det, R.id.tv_ordertype));
        // btn_share starts PayActivity with this order as memberorder.
        click(det, R.id.btn_share);
        Intent payIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(22, ((Member_Order) payIntent.getBundleExtra(PayActivity.BUNDLE_KEY_ARGS)
                .getSerializable("memberorder")).id);

        // Cancelling after the confirm dialog posts Order_Cannel, and both the detail and the
        // list's first row must then show orderstatus 3.
        click(det, R.id.btn_ordercannel);
        confirm();
        waitToast("订单取消成功");
        assertTrue(events.count(EventActionEnum.Order_Cannel) > 0);
        waitFor("the cancelled order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "订单状态:已取消".equals(text(det, R.id.tv_orderstatus))
                        && ((Member_Order) items(list).get(0)).orderstatus == 3;
            }
        });

        // recreated, each tab still asks for its own type of order
        relayed.clear();
        // Only the orders screen is recreated. At least four getorder requests must follow, with
        // as many for mtype=0 as for mtype=1.
        for (ActivityController<? extends Activity> screen : screens)
            if (screen.get() == orders) screen.recreate();
        waitFor("the tabs' lists", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relayed("action=getorder") >= 4 && relayed("mtype=0") == relayed("mtype=1");
            }
        });
    }

    @Test
    public void aRideIsCommentedAndTheDetailShowsIt() throws Exception {
        // A wallet payment opens the comment page showing the payment result. Ratings of 5, 3 and
        // 4 stars and a text are submitted, which closes the page and posts Order_ReLoad.
        Activity pay = payScreen();
        pickCar(pay, 0);
        click(pay, R.id.btn_pay);
        type(pay, R.id.again_paypswd_pet, "123456");
        waitToast("支付成功");
        Activity comment = next();
        assertEquals(View.VISIBLE, comment.findViewById(R.id.tv_payresult).getVisibility());
        rate(comment, R.id.rb_attitude, 5);
        rate(comment, R.id.rb_route, 3);
        rate(comment, R.id.rb_convenient, 4);
        type(comment, R.id.edt_comment, "司机很准时");
        click(comment, R.id.btn_submit);
        waitToast("评论成功");
        assertTrue(comment.isFinishing());
        assertTrue(events.count(EventActionEnum.Order_ReLoad) > 0);

        Activity orders = fromUserCentre(R.id.layout_order, SimpleBackPage.ORDER);
        // The commented order is the first of two rows, and its detail must show the same stars
        // and text.
        rows(orders, 2).getChildAt(0).performClick();
        Activity det = next();
        assertEquals(5, ((XLHRatingBar) det.findViewById(R.id.rb_attitude)).getCountSelected());
        assertEquals(3, ((XLHRatingBar) det.findViewById(R.id.rb_route)).getCountSelected());
        assertEquals(4, ((XLHRatingBar) det.findViewById(R.id.rb_convenient)).getCountSelected());
        assertEquals("司机很准时", text(det, R.id.tv_ordercommoninfo));
        // a second comment on the same order is refused
        comment = start(comment.getIntent());
        // The restarted page comes from the same intent and thus the same order, so the submit is
        // refused and the page stays open.
        click(comment, R.id.btn_submit);
        waitToast("报歉!评论失败,请稍后再试");
        assertFalse(comment.isFinishing());
    }

    /** Gives the member n more coupons at the server, copies of its first. */
    @SuppressWarnings("unchecked")
    private void moreCoupons(int n) throws Exception {
        // Reaches the server's coupon list by reflection and appends n copies of coupon 0, with
        // ids 101 to 100 + n. Each copy goes through a Gson tree and back to the first coupon's
        // class. This must run before any page is loaded.
        List<Object> coupons = (List<Object>) field(field(field(server, "backend"), "data"), "coupons");
        Gson gson = new Gson();
        for (int i = 1; i <= n; i++) {
            JsonObject copy = gson.toJsonTree(coupons.get(0)).getAsJsonObject();
            copy.addProperty("id", 100 + i);
            coupons.add(gson.fromJson(copy, coupons.get(0).getClass()));
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private Activity payScreen() throws Exception {
        // Only fine location is granted here. The location must set schoolid 1 before the pay menu
        // is used.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = start(MainActivity.class);
        simulate(location(30.512, 114.340));
        waitFor("the school", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppCommon.userTemp.schoolid == 1;
            }
        });
        shadowOf(main).clickMenuItem(R.id.pay);
        Activity pay = next();
        assertTrue(pay instanceof PayActivity);
        return pay;
    }

    private void payBy(Activity pay, int checkbox) throws Exception {
        // before may be null on a first payment. The wait ends only on a non-null code that
        // differs from it, meaning a new unpaid order.
        final String before = AppCommon.userTemp.CharterMember_Order.code;
        CheckBox box = (CheckBox) pay.findViewById(checkbox);
        // The box is clicked while pressed and released afterwards, as in the WeChat test.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        click(pay, R.id.btn_pay);
        waitFor("the unpaid order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String code = AppCommon.userTemp.CharterMember_Order.code;
                return code != null && !code.equals(before);
            }
        });
    }

    /** The check sleeps 5 s between polls; an interrupt ends the sleep and the loop polls again. */
    private static void nextPoll(final Thread check) throws Exception {
        // Waits until the interrupt flag is cleared and the thread is in a timed wait again, so
        // one poll has run, then idles the main looper.
        check.interrupt();
        waitFor("the next poll", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !check.isInterrupted() && check.getState() == Thread.State.TIMED_WAITING;
            }
        });
        idle();
    }

    private Activity charter(Activity charter) throws Exception {
        // A valid phone number and a memo place the order. The charter page then closes and the
        // radar page opens.
        type(charter, R.id.edt_tel_2, "13912345678");
        type(charter, R.id.edt_memo, "明早8点 南门");
        click(charter, R.id.btn_charter);
        waitToast("订单请求成功,请等待司机接单");
        assertTrue(charter.isFinishing());
        Activity radar = next();
        assertPage(radar, SimpleBackPage.RADAR);
        return radar;
    }

    /** The list on screen once it holds at least that many rows. */
    private RecyclerView rows(final Activity activity, final int count) throws Exception {
        // The array lets the anonymous check hand the list back. Each check draws 16 frames and
        // searches again, since rows are bound during layout.
        final RecyclerView[] list = {null};
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                frames(activity, 16);
                list[0] = shown(activity.getWindow().getDecorView());
                return list[0] != null && items(list[0]).size() >= count;
            }
        });
        return list[0];
    }

    private static RecyclerView shown(View view) {
        // Searches depth first for the first RecyclerView with a visible rectangle on screen,
        // which skips lists whose pages are off screen.
        if (view instanceof RecyclerView && view.getGlobalVisibleRect(new Rect())) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shown(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // row is a child index on screen, not an adapter position, so the two can differ after a
        // scroll.
        return text(list.getChildAt(row).findViewById(id));
    }

    private static void pickCar(Activity pay, int index) {
        // The child index and the position agree only while the grid is unscrolled. The index is
        // also passed as the item id.
        GridView cars = (GridView) pay.findViewById(R.id.gird_car);
        cars.performItemClick(cars.getChildAt(index), index, index);
    }

    /**
     * Star n is child n - 1 of the rating bar.
     */
    private static void rate(Activity activity, int bar, int stars) {
        ((ViewGroup) activity.findViewById(bar)).getChildAt(stars - 1).performClick();
    }
}
