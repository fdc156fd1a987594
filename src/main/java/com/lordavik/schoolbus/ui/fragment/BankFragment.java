/*
 * Lists the member's bank cards and lets the user add, edit, delete or pick one. loadData fetches
 * the whole list with a single "member_bank_lsit" GET, and onLoadMore does nothing. Adapter
 * buttons either open the EDITBANK page of SimpleBackActivity, or delete a card through a confirm
 * popup and a "member_bank_del" request. What an item tap does depends on the "withdraw" bundle
 * flag. With the flag set, the card is returned to the caller with RESULT_WITHDRAW. Without it,
 * the card is made default through a "member_bank_edit" POST, and the screen then finishes with
 * RESULT_OK. A RESULT_OK coming back from the edit page reloads the list.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import com.lordavik.schoolbus.AppContext;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.adapter.BankAdapter;
import com.lordavik.schoolbus.androidlib.base.BaseRecyclerAdapter;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.base.BaseRecyclerViewFragment;
import com.lordavik.schoolbus.bean.BaseBean;
import com.lordavik.schoolbus.bean.Com_Bank;
import com.lordavik.schoolbus.bean.PageListModule;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.ui.activity.SimpleBackActivity;
import com.lordavik.schoolbus.util.DialogHelper;
import com.lordavik.schoolbus.util.JsonUtils;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class BankFragment extends BaseRecyclerViewFragment<Com_Bank> {

    /**
     * Result code under which the chosen card goes back to the calling activity in the "Com_Bank"
     * extra.
     */
    public final static int RESULT_WITHDRAW = 2;

    /**
     * True only when the opening bundle has "withdraw" set; it switches item taps from setting the
     * default card to returning a card.
     */
    private boolean mWithdraw = false;
    private PopupWindow mPopupWindow;

    @Override
    protected BaseRecyclerAdapter<Com_Bank> getRecyclerAdapter() {
        return new BankAdapter(getContext());
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            mWithdraw = bundle.getBoolean("withdraw", false);
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Without this the fragment's onCreateOptionsMenu is not called and the add item never
        // appears.
        setHasOptionsMenu(true);
        // Retry from the error state clears the adapter and reloads.
        mAdapter.setOnLoadErrorListener(new BaseRecyclerAdapter.OnLoadErrorListener() {
            @Override
            public void onRetry() {
                requestData();
            }
        });
        mAdapter.setOnOperationListener(new BaseRecyclerAdapter.OnOperationListener() {
            @Override
            public void operate(int viewId, int position) {
                Com_Bank bank = mAdapter.getItem(position);
                if (bank != null) {
                    switch (viewId) {
                        case R.id.btn_del:
                            delete(bank);
                            break;
                        case R.id.btn_edit:
                            edit(bank);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, long id) {
        super.onItemClick(position, id);

        Com_Bank bank = mAdapter.getItem(position);
        if (bank != null) {
            if (mWithdraw) {
                withdraw(bank);
            } else {
                setDefaultBank(bank);
            }
        }
    }

    /**
     * Left empty because the full list arrives in one request.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.bank_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        if (mi.getItemId() == R.id.add) {
            edit(null);
        }
        return super.onOptionsItemSelected(mi);
    }

    @Override
    protected void requestData() {
        // Clearing first keeps a reload after delete, edit or retry from adding the cards twice.
        mAdapter.clear();
        loadData();
    }

    /**
     * 获取银行列表
     */
    private void loadData() {
        int mbid = AppContext.getInstance().getLoginUid();
        String action = "member_bank_lsit";
        String code = MD5ArithmeticUtils.createCheckCode("" + mbid, action);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("action", action);
        paramMap.put("mbid", mbid);
        paramMap.put("Checkcode", code);

        Type resultType = new TypeToken<BaseResponse<PageListModule<Com_Bank>>>() {
        }.getType();

        RetrofitClient.getInstance().get(paramMap, resultType, new BaseSubscriber<PageListModule<Com_Bank>>(getContext(), -1) {
            @Override
            public void onNext(PageListModule<Com_Bank> data) {
                // A null body or list counts as a failed load.
                if (data != null && data.list != null) {
                    setDataList(data.list);
                } else {
                    onLoadingFailure();
                }
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable rt) {
                ToastHelper.toast(rt.message);
                onLoadingFailure();
            }
        });

    }

    /**
     * 显示数据集
     */
    public void setDataList(List<Com_Bank> list) {
        if (list != null) {
            mAdapter.addAll(list);
            // A short page marks the end of the list; for example 3 cards set STATE_NO_MORE, while
            // exactly 20 leave the state unchanged.
            if (list.size() < 20) // 非满页（20条数据一页）
                mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);

        }
        onComplete();
    }

    /**
     * 加载失败时
     */
    public void onLoadingFailure() {

        // The error view appears only when nothing is shown yet; otherwise the existing cards stay
        // and loading just completes.
        if (mAdapter.getItems().size() == 0) // 表示还未有数据
            mAdapter.setState(BaseRecyclerAdapter.STATE_LOAD_ERROR, true);// 显示异常

        onComplete();
    }

    private void edit(Com_Bank bank) {
        Bundle bd = new Bundle();
        // bank is null when adding from the menu; count passes how many cards the list currently
        // holds.
        bd.putSerializable("Com_Bank", bank);
        bd.putInt("count", mAdapter.getItems().size());

        Intent intent = new Intent(getContext(), SimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.EDITBANK.getValue());
        intent.putExtra("BUNDLE_KEY_ARGS", bd);
        // The edit page's result comes back through onActivityResult.
        startActivityForResult(intent, 0);
    }

    private void delete(final Com_Bank bank) {
        if (bank != null) {
            // Kept in a field so the confirm listener can dismiss the popup it belongs to.
            mPopupWindow = DialogHelper.showConfirmPopupWindow(getActivity(), R.string.wallet_bank_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    delete(bank.getId());
                }
            });
            mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void delete(final int bankId) {

        // Unlike the list and edit calls, this Checkcode also covers the bank id.
        String code = MD5ArithmeticUtils.createCheckCode(AppContext.getInstance().getLoginUid() + "", bankId + "", "member_bank_del");

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("action", "member_bank_del");
        paramMap.put("mbid", AppContext.getInstance().getLoginUid());
        paramMap.put("bankid", bankId);
        paramMap.put("Checkcode", code);

        Type resultType = new TypeToken<BaseResponse<BaseBean>>() {
        }.getType();

        RetrofitClient.getInstance().get(paramMap, resultType, new BaseSubscriber<BaseBean>(getContext(), R.string.deleting) {
            @Override
            public void onNext(BaseBean data) {
                ToastHelper.toast(R.string.delete_success);
                // On success the list is fetched again from the server rather than removing the
                // item locally.
                requestData();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable rt) {
                ToastHelper.toast(rt.message);
            }
        });
    }

    private void withdraw(Com_Bank bank) {
        Intent intent = new Intent();
        intent.putExtra("Com_Bank", bank);
        getActivity().setResult(RESULT_WITHDRAW, intent);
        getActivity().finish();
    }

    private void setDefaultBank(Com_Bank bank) {
        // Only a card that is not already default is sent; tapping the current default does
        // nothing.
        if (bank != null && bank.getIsdefault() == 0) {
            bank.setIsdefault(1);
            editBank(bank);
        }
    }

    private void editBank(Com_Bank bank) {

        final int mbid = AppContext.getInstance().getLoginUid();
        String action = "member_bank_edit";
        String code = MD5ArithmeticUtils.createCheckCode("" + mbid, action);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("action", action);
        paramMap.put("mbid", mbid);
        paramMap.put("Checkcode", code);

        Type resultType = new TypeToken<BaseResponse<Com_Bank>>() {
        }.getType();


        // The card, with isdefault now set, is sent whole as the JSON body.
        RequestBody body = JsonUtils.toJson(bank, new TypeToken<Com_Bank>() {
        }.getType());

        RetrofitClient.getInstance().post(paramMap, body, resultType, new BaseSubscriber<Com_Bank>(getContext(), R.string.doing) {
            @Override
            public void onNext(Com_Bank data) {
                ToastHelper.toast(R.string.doingok);
                // RESULT_OK tells the caller the default card changed before this screen closes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            protected void onError(ExceptionHandle.ResponseThrowable rt) {
                ToastHelper.toast(rt.message);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts; only RESULT_OK triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            requestData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
