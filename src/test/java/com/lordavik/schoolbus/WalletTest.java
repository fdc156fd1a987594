/*
 * Exercises the wallet screens under Robolectric: the balance and paged ledger, recharge orders
 * and the payment check, withdrawals, the withdraw refusals, and adding, editing, defaulting and
 * deleting bank cards. Each test seeds or reads server state through api, logs in, then moves
 * between screens by clicking and starting the intents the app emits. Each child screen's result
 * is handed back to its caller with receiveResult. Asynchronous loads are awaited with waitFor
 * conditions, and the private helpers bundle the repeated open, wait and hand-back steps.
 */
package com.lordavik.schoolbus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.bean.Member_Account;
import com.lordavik.schoolbus.bean.Member_Order;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.bean.UserTemp;
import com.lordavik.schoolbus.widget.BankDialog;
import com.yxkhealth.physiotherapy.picktime.view.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestBase {
    /**
     * A second card for member 1, posted before some tests; its banktype is the same one the wheel
     * test expects after picking 中国建设银行, and its code ends in 0122, the tail the ledger text
     * shows.
     */
    private static final String CARD2 = "{\"id\":-1,\"bankaccount\":\"张三\",\"bankcode\":\"6217001234567890122\","
            + "\"banktype\":1008,\"bankname\":\"武昌支行\"}";

    @Test
    public void walletShowsBalanceAndPagesTheLedgerWithoutRepeats() throws Exception {
        // Twenty-one withdrawals of 1 take the balance from 100 to 79 and the withdrawable amount
        // from 60 to 39, as the asserts below expect; with the two seeded entries the ledger holds
        // 23 rows, so a first page of 20 leaves 3 for page two.
        for (int i = 0; i < 21; i++) {
            api("{\"id\":-1,\"moneys\":1,\"bankid\":1}", "member_takemoneys_edit", "mbid", "1");
        }
        loginByPresenter();
        relay();
        Activity wallet = openWallet();
        assertEquals("79.00", text(wallet, R.id.tv_balance));
        assertEquals("当前可提现金额为39.00元", text(wallet, R.id.tv_tixian));
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.mViewPager);
        final RecyclerView all = list(pager, 0);
        final RecyclerView spend = list(pager, 2);
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                // The all tab shows a first page of 20 rows, while the third tab lists only the
                // single spending entry.
                return items(all).size() == 20 && items(spend).size() == 1;
            }
        });
        // Render frames first so the list has laid-out rows to scroll.
        frames(wallet, 100);
        // With the network off, scrolling to the end asks for page two and that request must fail
        // with the error toast.
        offline = true;
        all.scrollBy(0, 100000);
        waitToast("数据加载有误");
        offline = false;
        // Back online, scroll up a little and down again so the list reaches its end afresh and
        // retries the next page.
        all.scrollBy(0, -100);
        all.scrollBy(0, 100000);
        waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                // 20 rows from page one plus 3 from page two.
                return items(all).size() == 23;
            }
        });
        // Distinct ids show the failed attempt appended nothing twice: 23 rows must carry 23
        // different ids.
        Set<Object> ids = new HashSet<Object>();
        for (Object row : items(all)) {
            ids.add(((Member_Account) row).id);
        }
        assertEquals(23, ids.size());
        frames(wallet, 100);
        View row = spend.getChildAt(0);
        // The spending row is typed 余额 and shows 2.00.
        assertEquals("余额", text(row.findViewById(R.id.tv_bill_type)));
        assertTrue(text(row.findViewById(R.id.tv_bill_money)).contains("2.00"));

        // recreated, each tab still asks for its own kind of entry
        relayed.clear();
        // Only the wallet's controller is recreated; the other screens stay as they are.
        for (ActivityController<? extends Activity> screen : screens)
            if (screen.get() == wallet) screen.recreate();
        waitFor("the tabs' lists", new Callable<Boolean>() {
            public Boolean call() {
                // After recreation the tabs must request the list again, and the counts for
                // mtype=0 and mtype=2 must match, so each tab keeps its own filter.
                return relayed("action=getaccountlist") >= 6 && relayed("mtype=0") == relayed("mtype=2");
            }
        });
    }

    @Test
    public void rechargeMakesAnUnpaidOrderThatThePaymentCheckFails() throws Exception {
        loginByPresenter();
        click(openWallet(), R.id.account_in);
        Activity rec = next();
        CheckBox weixin = (CheckBox) rec.findViewById(R.id.cb_weixin);
        CheckBox alipay = (CheckBox) rec.findViewById(R.id.cb_alipay);
        TextView money = (TextView) rec.findViewById(R.id.edt_money);
        View ok = rec.findViewById(R.id.btn_charter);
        // weixin is checked by default and alipay is not.
        assertTrue(weixin.isChecked());
        assertFalse(alipay.isChecked());
        // An empty amount and "0" are refused with the same toast; reset clears it so the next
        // check can't pass on the old toast.
        click(ok);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        money.setText("0");
        click(ok);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        money.setText("50");
        // A touch-event tap must switch the pair over, leaving exactly one box checked.
        tap(alipay, alipay.getWidth() / 2f, alipay.getHeight() / 2f);
        assertTrue(alipay.isChecked());
        assertFalse(weixin.isChecked());
        click(ok);
        Member_Order order = awaitOrder();
        // An alipay recharge gives ordertype 2 and pay_type 2, with the 50 carried in pay_zfb.
        assertEquals(2, order.ordertype);
        assertEquals(2, order.pay_type);
        assertEquals(50.0, order.pay_zfb, 0);
        // Nothing was paid, so the server's payment check reports NOTPAY for this order.
        assertEquals("NOTPAY", api(null, "checkpayorder", "moneys", "50.0", "orderno", order.code, "mbid", "1")
                .getAsJsonObject("data").get("payresult").getAsString());

        // A fresh UserTemp keeps awaitOrder from returning the alipay order still stored there.
        AppCommon.userTemp = new UserTemp();
        money.setText("30");
        tap(weixin, weixin.getWidth() / 2f, weixin.getHeight() / 2f);
        click(ok);
        order = awaitOrder();
        // A weixin order has pay_type 1, with the amount in pay_weixin.
        assertEquals(1, order.pay_type);
        assertEquals(30.0, order.pay_weixin, 0);

        // what WeChat's callback posts when it reports the payment made
        post(EventActionEnum.WeiXinPayComplate, "0");
        // The latest dialog is the one shown while the payment is checked.
        final Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        // Cancelling the order on the server makes the pending check fail.
        api(null, "ordercannel", "mbid", "1", "orderid", "" + order.id);
        waitFor("the payment check", new Callable<Boolean>() {
            public Boolean call() {
                return !checking.isShowing();
            }
        });
        // A failed check leaves the recharge screen open, shows no toast and keeps the balance at
        // 100.
        assertFalse(rec.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(100.0, userConfig(1).get("moneys_left").getAsDouble(), 0);
    }

    @Test
    public void withdrawToAChosenCardAndThenAll() throws Exception {
        api(CARD2, "member_bank_edit", "mbid", "1");
        loginByPresenter();
        Activity wallet = openWallet();
        click(wallet, R.id.account_out);
        Activity ww = next();
        // Member 1 starts with 60 withdrawable.
        assertEquals("当前可提现金额为60.00元", text(ww, R.id.tv_amount_withdraw));
        click(ww, R.id.layout_withdraw);
        Intent req = nextIntent();
        // The withdraw screen opens on the default card, ending 7894.
        Activity wd = withdrawScreen(req, "**** **** **** 7894");

        click(wd, R.id.layout_withdraw);
        Intent pick = nextIntent();
        Activity banks = start(pick);
        RecyclerView list = bankList(banks, 2);
        // Picking the second row finishes the bank list, and its result is handed to the withdraw
        // screen.
        list.getChildAt(1).performClick();
        assertTrue(banks.isFinishing());
        shadowOf(wd).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        // The chosen card's number is shown in groups of four.
        assertEquals("6217 0012 3456 7890 122", text(wd, R.id.edt_card_number));
        type(wd, R.id.edt_withdraw, "18.6");
        confirmWithdraw(ww, req, wd);
        JsonObject config = userConfig(1);
        // Withdrawing 18.6 takes 100 down to 81.4 and the withdrawable 60 down to 41.4.
        assertEquals(81.4, config.get("moneys_left").getAsDouble(), 0);
        assertEquals(41.4, config.get("moneys_left_canout").getAsDouble(), 0);
        final TextView balance = (TextView) wallet.findViewById(R.id.tv_balance);
        // The wallet behind the screens must update its balance.
        waitFor("the new balance", textIs(balance, "81.40"));
        assertEquals("当前可提现金额为41.40元", text(ww, R.id.tv_amount_withdraw));
        final RecyclerView ledger = list((ViewPager) wallet.findViewById(R.id.mViewPager), 0);
        waitFor("the withdrawal in the ledger", new Callable<Boolean>() {
            public Boolean call() {
                return items(ledger).size() == 3;
            }
        });
        // The newest ledger entry comes first and names the chosen card's last four digits.
        assertEquals("提现到尾号0122的银行卡", ((Member_Account) items(ledger).get(0)).payreturn);

        click(ww, R.id.layout_withdraw);
        req = nextIntent();
        // A new withdraw screen starts again on the default card, not on the card picked last
        // time.
        wd = withdrawScreen(req, "**** **** **** 7894");
        click(wd, R.id.tv_withdraw_all);
        // Withdraw all fills in the whole withdrawable amount, 41.40.
        assertEquals("41.40", text(wd, R.id.edt_withdraw));
        confirmWithdraw(ww, req, wd);
        // 81.4 − 41.4 leaves 40, with nothing left to withdraw.
        assertEquals(40.0, userConfig(1).get("moneys_left").getAsDouble(), 0);
        assertEquals(0.0, userConfig(1).get("moneys_left_canout").getAsDouble(), 0);
    }

    @Test
    public void withdrawRefusesTooMuchNothingWithdrawableAndNoCard() throws Exception {
        loginByPresenter();
        click(openWallet(), R.id.account_out);
        Activity ww = next();
        click(ww, R.id.layout_withdraw);
        Activity wd = withdrawScreen(nextIntent(), "**** **** **** 7894");
        // 60.01 is one cent over the 60 available.
        type(wd, R.id.edt_withdraw, "60.01");
        click(wd, R.id.btn_confirm);
        assertEquals("超出可提现金额", ShadowToast.getTextOfLatestToast());

        // Withdraw the full 60 on the server, then reload the config so the screen sees zero
        // withdrawable.
        api("{\"id\":-1,\"moneys\":60,\"bankid\":1}", "member_takemoneys_edit", "mbid", "1");
        AppCommon.LoadUser_Config();
        waitFor("the emptied config", new Callable<Boolean>() {
            public Boolean call() {
                return AppCommon.user_config.moneys_left_canout == 0;
            }
        });
        type(wd, R.id.edt_withdraw, "1");
        click(wd, R.id.btn_confirm);
        // With zero withdrawable, any amount gets a different refusal from the over-limit one.
        assertEquals("暂无可提现金额", ShadowToast.getTextOfLatestToast());

        // With the only card deleted, a new withdraw screen starts with an empty card field.
        api(null, "member_bank_del", "mbid", "1", "bankid", "1");
        click(ww, R.id.layout_withdraw);
        wd = withdrawScreen(nextIntent(), "");
        type(wd, R.id.edt_withdraw, "1");
        click(wd, R.id.btn_confirm);
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        // 100 − 60 leaves 40, so none of the refusals changed the balance.
        assertEquals(40.0, userConfig(1).get("moneys_left").getAsDouble(), 0);
    }

    @Test
    public void addACardPickingItsBankInTheWheel() throws Exception {
        loginByPresenter();
        relay();
        click(openWallet(), R.id.account_out);
        click(next(), R.id.layout_bank);
        // Going offline before the bank list screen starts makes its first load fail.
        offline = true;
        Activity banks = next();
        final RecyclerView failed = (RecyclerView) banks.findViewById(R.id.recyclerView);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) banks.findViewById(R.id.refreshLayout);
        waitFor("the failed list", new Callable<Boolean>() {
            public Boolean call() {
                // Wait both for the adapter's error state and for the spinner to stop, so the
                // retry below isn't swallowed by a refresh still in progress.
                return ((BaseRecyclerAdapter<?>) failed.getAdapter()).getState() == BaseRecyclerAdapter.STATE_LOAD_ERROR
                        && !refresh.isRefreshing();
            }
        });
        offline = false;
        ((SwipeRefreshLayout.OnRefreshListener) refresh).onRefresh();
        RecyclerView list = bankList(banks, 1);
        View row = list.getChildAt(0);
        assertEquals("中国工商银行", text(row.findViewById(R.id.tv_bank_type)));
        assertEquals("**** **** **** 7894", text(row.findViewById(R.id.tv_bank_code)));
        // The seeded card is the default one.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_bank_default).getVisibility());

        shadowOf(banks).clickMenuItem(R.id.add);
        Intent req = nextIntent();
        Activity edit = start(req);
        type(edit, R.id.edt_bankaccount, "李四");
        type(edit, R.id.edt_bankcode, "6217001234567890123");
        type(edit, R.id.edt_bankname, "武昌支行");
        click(edit, R.id.edt_banktype);
        BankDialog dialog = (BankDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel);
        // The loop taps below the wheel's centre once per step and expects each tap to move the
        // pick down by one, so target taps, the bank's index in getBanks' key order, land on it.
        int target = Arrays.asList(AppCommon.getBanks().keySet().toArray()).indexOf("中国建设银行");
        for (int i = 0; i < target; i++) {
            tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.7f);
        }
        click(dialog.findViewById(R.id.sure));
        assertEquals("中国建设银行", text(edit, R.id.edt_banktype));
        // The confirm button is enabled, yet the number ending 0123 is refused and no card reaches
        // the server.
        assertTrue(edit.findViewById(R.id.btn_confirm).isEnabled());
        click(edit, R.id.btn_confirm);
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cards().size());

        type(edit, R.id.edt_bankcode, "6217001234567890122");
        saveCard(banks, req, edit);
        JsonObject card = cards().get(1).getAsJsonObject();
        assertEquals("李四", card.get("bankaccount").getAsString());
        assertEquals("6217001234567890122", card.get("bankcode").getAsString());
        assertEquals(1008, card.get("banktype").getAsInt());
        assertEquals("武昌支行", card.get("bankname").getAsString());
        // A newly added card is not the default.
        assertEquals(0, card.get("isdefault").getAsInt());
        bankList(banks, 2);
    }

    @Test
    public void cardsAreEditedMadeDefaultAndDeleted() throws Exception {
        api(CARD2, "member_bank_edit", "mbid", "1");
        loginByPresenter();
        Activity banks = openBanks();
        RecyclerView list = bankList(banks, 2);
        click(list.getChildAt(1).findViewById(R.id.btn_edit));
        Intent req = nextIntent();
        Activity edit = start(req);
        // The stored banktype is shown as its bank name.
        assertEquals("中国建设银行", text(edit, R.id.edt_banktype));
        type(edit, R.id.edt_bankname, "光谷支行");
        saveCard(banks, req, edit);
        assertEquals("光谷支行", cards().get(1).getAsJsonObject().get("bankname").getAsString());

        list = bankList(banks, 2);
        assertEquals("开户行:光谷支行", text(list.getChildAt(1).findViewById(R.id.tv_bank_name)));
        // Clicking a row makes that card the default; the wait lasts until the server shows it.
        click(list.getChildAt(1));
        waitFor("the default card", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return cards().get(1).getAsJsonObject().get("isdefault").getAsInt() == 1;
            }
        });
        // The previous default loses its flag, leaving one default.
        assertEquals(0, cards().get(0).getAsJsonObject().get("isdefault").getAsInt());

        // Reopening the screen shows what the server now holds.
        banks = openBanks();
        list = bankList(banks, 2);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_bank_default).getVisibility());
        click(list.getChildAt(0).findViewById(R.id.btn_del));
        click(popup(banks, R.id.btn_confirm_ok));
        bankList(banks, 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cards().size());
        // The remaining card has id 2, the one posted from CARD2.
        assertEquals(2, cards().get(0).getAsJsonObject().get("id").getAsInt());
    }

    /**
     * Walks wallet, then withdraw, then the bank list screen.
     */
    private Activity openBanks() throws Exception {
        click(openWallet(), R.id.account_out);
        click(next(), R.id.layout_bank);
        return next();
    }

    /**
     * Waits for exactly count rows, then renders frames so getChildAt returns laid-out rows.
     */
    private RecyclerView bankList(Activity banks, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) banks.findViewById(R.id.recyclerView);
        waitFor(count + " cards", new Callable<Boolean>() {
            public Boolean call() {
                return items(list).size() == count;
            }
        });
        frames(banks, 50);
        return list;
    }

    /**
     * Confirms the edit, waits for that screen to finish with its success toast, then hands its
     * result back so the bank list reloads.
     */
    private void saveCard(Activity banks, Intent req, final Activity edit) throws Exception {
        click(edit, R.id.btn_confirm);
        waitFor("the saved card", new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        shadowOf(banks).receiveResult(req, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /**
     * Starts the withdraw screen and waits until the card field shows the expected card and the
     * latest dialog is closed.
     */
    private Activity withdrawScreen(Intent req, final String card) throws Exception {
        final Activity wd = start(req);
        waitFor("the default card", new Callable<Boolean>() {
            public Boolean call() {
                return text(wd, R.id.edt_card_number).equals(card)
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return wd;
    }

    /**
     * Confirms, waits for the screen to finish with its submitted toast, then hands the result
     * code back to the withdraw overview.
     */
    private void confirmWithdraw(Activity ww, Intent req, final Activity wd) throws Exception {
        click(wd, R.id.btn_confirm);
        waitFor("the withdrawal", new Callable<Boolean>() {
            public Boolean call() {
                return wd.isFinishing();
            }
        });
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        shadowOf(ww).receiveResult(req, shadowOf(wd).getResultCode(), null);
    }

    /**
     * Reads member 1's card list straight from the server.
     */
    private JsonArray cards() throws Exception {
        return api(null, "member_bank_lsit", "mbid", "1").getAsJsonObject("data").getAsJsonArray("list");
    }

    /**
     * Waits until the current UserTemp holds an order with a code, then returns that order.
     */
    private Member_Order awaitOrder() throws Exception {
        waitFor("the recharge order", new Callable<Boolean>() {
            public Boolean call() {
                return AppCommon.userTemp.CharterMember_Order.code != null;
            }
        });
        return AppCommon.userTemp.CharterMember_Order;
    }

    private Activity openWallet() throws Exception {
        return fromUserCentre(R.id.layout_wallet, SimpleBackPage.WALLET);
    }

    /**
     * Reaches the tab's fragment through the pager adapter and finds its RecyclerView; the
     * fragment's view must already exist.
     */
    private static RecyclerView list(ViewPager pager, int tab) {
        return (RecyclerView) ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter)
                pager.getAdapter()).getItem(tab)).getView().findViewById(R.id.recyclerView);
    }

    /**
     * A down and an up at one point, 30 ms apart, make a tap; idle then runs the work it posted.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
