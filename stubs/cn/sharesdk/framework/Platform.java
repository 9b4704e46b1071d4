// Stand-in for ShareSDK (cn.sharesdk): a share platform. share() is accepted and reports onComplete
// later (posted to the main looper) to the listener set at that time; with no listener nothing is told.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    // 回调里的 action：分享
    private static final int ACTION_SHARE = 9;

    protected final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The params are ignored, and a share here always ends in onComplete with an empty result map.
     * ShareSDK itself hands the content to the client app and can call onError or onCancel
     * instead, which this stub never does.
     */
    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    // 分享内容
    public static class ShareParams {
        private String text;
        private String title;
        private int shareType;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private String comment;
        private String titleUrl;
        private String site;
        private String siteUrl;

        public ShareParams() {
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
