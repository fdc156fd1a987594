// Stand-in for UMeng share's com.umeng.socialize.ShareAction. There is no share platform (no WeChat, QQ or
// Weibo client and no UMeng service) here, so open() reports, on the main thread, onStart and then onError
// with the reason, for the first platform of the display list.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        final UMShareListener shareListener = listener;
        if (shareListener == null)
            return;
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        String what = media == null ? "" : "“" + (media.getTitle() != null ? media.getTitle() : media.toUrl()) + "”";
        final Throwable error = new Throwable("没有可用的分享平台，无法分享" + what + "（未安装微信、QQ或微博客户端）");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                shareListener.onStart(platform);
                shareListener.onError(platform, error);
            }
        });
    }
}
