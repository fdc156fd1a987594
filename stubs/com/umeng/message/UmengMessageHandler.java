// Stand-in for UMeng push's com.umeng.message.UmengMessageHandler: receives pushed messages; apps override
// dealWithCustomMessage. The default only logs that nobody handled the message.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
        Log.d("UmengMessageHandler", "custom message not handled: " + msg.custom);
    }
}
