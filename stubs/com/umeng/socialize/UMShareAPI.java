// Stand-in for UMeng share's com.umeng.socialize.UMShareAPI. The stand-in ShareAction never opens a platform
// screen, so no share ever waits for an activity result; onActivityResult only records that one arrived.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null)
            instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "no share waits for result " + requestCode + "/" + resultCode);
    }
}
