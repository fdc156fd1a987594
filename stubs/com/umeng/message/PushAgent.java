// Stand-in for UMeng push's com.umeng.message.PushAgent: aliases are kept in memory per alias type and every
// alias call answers through its UTrack.ICallBack on the main thread. dispatchCustomMessage stands in for the
// push service delivering a custom message to the registered UmengMessageHandler.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Set<String>> aliases = new HashMap<>();
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null)
            instance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** Binds one more alias of this type. */
    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            answer(callBack, false, "alias或type为空");
            return;
        }
        boolean added;
        synchronized (aliases) {
            added = aliasesOf(type).add(alias);
        }
        answer(callBack, true, added ? "别名绑定成功" : "别名已绑定");
    }

    /** Binds this alias as the only alias of its type, replacing any other. */
    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            answer(callBack, false, "alias或type为空");
            return;
        }
        synchronized (aliases) {
            Set<String> set = aliasesOf(type);
            set.clear();
            set.add(alias);
        }
        answer(callBack, true, "别名绑定成功");
    }

    /** Unbinds the alias; an alias that was not bound also answers success, since it is unbound afterwards. */
    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            answer(callBack, false, "alias或type为空");
            return;
        }
        boolean removed;
        synchronized (aliases) {
            removed = aliasesOf(type).remove(alias);
        }
        answer(callBack, true, removed ? "别名已解除" : "别名未绑定");
    }

    /** Delivers a custom message as the push service would: to the message handler, on the main thread. */
    public void dispatchCustomMessage(String custom) {
        final UMessage msg = new UMessage();
        msg.custom = custom;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageHandler != null)
                    messageHandler.dealWithCustomMessage(context, msg);
            }
        });
    }

    private Set<String> aliasesOf(String type) {
        Set<String> set = aliases.get(type);
        if (set == null) {
            set = new LinkedHashSet<>();
            aliases.put(type, set);
        }
        return set;
    }

    private void answer(final UTrack.ICallBack callBack, final boolean success, final String message) {
        if (callBack == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(success, message);
            }
        });
    }
}
