/*
 * Sends the userlogin action through RetrofitClient three times and checks which BaseSubscriber
 * callback fires. A wrong password ends in onError with the server's message. The right password
 * ends in onNext with the parsed UserBean. A bad check code ends in onError again. login records
 * whichever callback runs in the shared answer array and waits until a slot is set, so each group
 * of asserts reads a settled result.
 */
package com.lordavik.schoolbus;

import com.google.gson.reflect.TypeToken;
import com.lordavik.schoolbus.api.BaseResponse;
import com.lordavik.schoolbus.api.BaseSubscriber;
import com.lordavik.schoolbus.api.ExceptionHandle;
import com.lordavik.schoolbus.api.RetrofitClient;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The client's envelope and check code against the stand-in server, through RetrofitClient. */
public class ServerApiTest extends AppTestBase {

    /**
     * Slot 0 takes the bean from onNext and slot 1 the message from onError; login clears both
     * first so the previous call's result can neither end the wait nor pass the next asserts.
     */
    private final Object[] answer = new Object[2];

    @Test
    public void failedStatusReachesOnErrorAndGoodOneOnNext() throws Exception {
        // The check code is built from the same phone, the MD5 of the same password and the action
        // name, so only the password is wrong and the refusal comes from the password check.
        login("654321", MD5ArithmeticUtils.createCheckCode("13800000000", MD5ArithmeticUtils.getMd5("654321"), "userlogin"));
        assertNull(answer[0]);
        assertEquals("手机号或密码错误", answer[1]);

        login("123456", MD5ArithmeticUtils.createCheckCode("13800000000", MD5ArithmeticUtils.getMd5("123456"), "userlogin"));
        assertEquals("张三", ((UserBean) answer[0]).name);
        assertEquals(1, ((UserBean) answer[0]).id);

        // The right password with a literal "0" check code isolates the check-code refusal.
        login("123456", "0");
        assertEquals("校验码错误", answer[1]);
    }

    private void login(String password, String checkcode) throws Exception {
        answer[0] = answer[1] = null;
        Map<String, Object> map = new HashMap<>();
        map.put("action", "userlogin");
        map.put("Tel", "13800000000");
        map.put("Password", MD5ArithmeticUtils.getMd5(password));
        map.put("Checkcode", checkcode);
        // The anonymous TypeToken subclass keeps the generic BaseResponse<UserBean> type that
        // erasure would drop, so the payload can be parsed as a UserBean.
        RetrofitClient.getInstance().get(map, new TypeToken<BaseResponse<UserBean>>() {}.getType(),
                new BaseSubscriber<UserBean>(app, 0) {
                    @Override
                    public void onNext(UserBean bean) {
                        answer[0] = bean;
                    }

                    @Override
                    protected void onError(ExceptionHandle.ResponseThrowable ex) {
                        answer[1] = ex.message;
                    }
                });
        waitFor("the server's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either callback ends the wait, which is why both slots must start null.
                return answer[0] != null || answer[1] != null;
            }
        });
    }
}
