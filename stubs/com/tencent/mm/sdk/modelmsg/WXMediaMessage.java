// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a message to share, with its title, description,
// thumbnail and media object.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    // 缩略图压成 JPEG 字节
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // There is no size limit here; WeChat's SDK rejects thumbnails over 32 KB when sending.
        thumbData = out.toByteArray();
    }

    public interface IMediaObject {
    }
}
