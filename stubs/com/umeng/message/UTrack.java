// Stand-in for UMeng push's com.umeng.message.UTrack: holds the alias-operation callback interface.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
