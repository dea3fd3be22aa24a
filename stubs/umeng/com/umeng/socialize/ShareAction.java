// Stand-in for Umeng Share's ShareAction: with no share app installed, every share ends in
// onError with Umeng's "错误码：2008" text, on the main thread.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    public final Activity activity;
    public SHARE_MEDIA platform;
    public UMWeb media;
    public SHARE_MEDIA[] displayList;
    public ShareBoardConfig boardConfig;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        UMShareAPI.get(activity).main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onError(target, new Throwable(UMShareAPI.NOT_INSTALLED));
            }
        });
    }

    /**
     * The share board: the first platform of the display list is picked, as a user's tap would.
     */
    public void open(ShareBoardConfig config) {
        boardConfig = config;
        platform = displayList[0];
        share();
    }
}
