/*
 * Shows a bottom popup with four share targets and sends the app's invite link or an image through
 * ShareSDK, or straight through the WeChat SDK. The constructor registers the WeChat API, starts
 * ShareSDK, and loads the stored account phone and the domain override that every link is built
 * from. ShowShareDialog and ShowShare2Dialog inflate the same action-sheet layout. In each, a row
 * runs its caller-set hook if there is one, and otherwise shares on its own. ShowShareDialog
 * shares through the shared shareParams and platform fields, and ShareBack turns a completed share
 * into a server report through PostBack. ShowShare2Dialog and ShareWxComment send a WeChat request
 * directly and handle no result here.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorvabex.supermai.NewMainActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.UserService;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Extends PopupWindow, so each Show method configures this same instance and replaces whatever
 * content an earlier call set.
 */
public class ShareUtil extends PopupWindow {
    private Context act;
    View window;
    /**
     * These optional per-row hooks are read when a row is tapped, not when the dialog is built, so
     * a setter called after ShowShareDialog still takes effect.
     */
    private View.OnClickListener friendclick;
    private View.OnClickListener qqkjclick;
    private View.OnClickListener qqclick;
    private View.OnClickListener wxclick;
    private IWXAPI api;
    /**
     * Stays empty when no Account row is stored, and then the link ends in an empty uid.
     */
    String phone="";
    UserService userService;
    Account account;
    /**
     * Domain override read from preferences. When it is non-empty it replaces the base URL in
     * full, so it must carry its own trailing slash before the page name is appended.
     */
    private String ym="";
    String text="";
    String link="";
    String picurl="";
    /**
     * Holds the platform chosen last. ShareBack and sharePic2weixin both act on it rather than
     * taking a parameter.
     */
    Platform platform =null ;
    Platform.ShareParams shareParams;
    public ShareUtil(Context context){
        act=context;
        // The WeChat API object must be registered with the same app id before share2weixin can
        // send requests through it.
        api = WXAPIFactory.createWXAPI(act, "WX_APP_ID", true);
        api.registerApp("WX_APP_ID");
        // Only the first stored Account is used. Its phone becomes the uid in every share link
        // this instance builds.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size()>0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            phone = account.getPhone();
        }
        // Read once per instance, so a change to the stored value only shows up in a new
        // ShareUtil.
        ym = SharedPreferencesUtils.getParam(act, "ym","").toString();
        ShareSDK.initSDK(act);
    }

    /**
     * Rebuilds the content view and share params on every call. The caller still has to show the
     * popup. All rows add fields to the one shared shareParams object, and nothing is cleared between
     * rows.
     */
    public void ShowShareDialog(){
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        window = inflater.inflate(R.layout.view_actionsheets, null);
        RelativeLayout r1 = window.findViewById(R.id.rl_1);
        RelativeLayout r2 = window.findViewById(R.id.rl_2);
        RelativeLayout r3 = window.findViewById(R.id.rl_3);
        RelativeLayout r4 = window.findViewById(R.id.rl_4);
        TextView cancel = window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(window);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.mystyles);
        // Dismiss when the touch is released above the popup content
        window.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The listener sits on the inflated root, so event Y and the top of pop_layout
                // share one coordinate space. A release at y=40 over a pop_layout top of 300
                // dismisses the popup.
                int height = window.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including releases inside the
                // content that do not dismiss.
                return true;
            }
        });

        String title = act.getResources().getString(R.string.app_share_weixin_title);
        text=act.getResources().getString(R.string.app_share_weixin_desc);
        // Local path string for the share_icon drawable. Later rows pass it as an image path, and
        // the QZone row also passes it as an image URL.
        picurl= ImageUtils.copyResTosd2(act,R.drawable.share_icon);
        shareParams = new Platform.ShareParams();

        shareParams.setText(text);
        shareParams.setTitle(title);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        // The link is built once here and reused by the rows. With ym empty and phone 123 it
        // becomes the base URL, then a slash, then appshare1.jsp?uid=123.
        String yuming=Contast.baseurl+"/";
        if(ym!=null && !ym.equals("")) {
            yuming = ym;
        }
        link = yuming+"appshare1.jsp?uid="+phone;
        shareParams.setUrl(link);
        r1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(friendclick!=null){
                    friendclick.onClick(v);
                }else {
                    // The WeChat friend row sends both a remote image URL and the local image path
                    // with the webpage params.
                    shareParams.setImageUrl("http://app.example/api/upload/share_icon.png");
                    shareParams.setImagePath(picurl);
                    platform = ShareSDK.getPlatform(act,Wechat.NAME);
                    platform.share(shareParams);
                    // ShareBack attaches its listener to whatever platform holds, so platform must be
                    // assigned before this call. Codes used here: 2 friend, 1 moments, 4 QZone, 3
                    // QQ.
                    ShareBack(2);
                }
                dismiss();
            }
        });
        r2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wxclick!=null){
                    wxclick.onClick(v);
                }else {
                    shareParams.setImageUrl("http://app.example/api/upload/share_icon.png");
                    shareParams.setImagePath(picurl);
                    // Moments also gets the icon as a decoded Bitmap, on top of the URL and path.
                    Bitmap bm = BitmapFactory.decodeResource(act.getResources(), R.drawable.share_icon);
                    shareParams.setImageData(bm);
                    // Only this row sets the flag, so only a completed Moments share leads
                    // PostBack to ask the server for share points.
                    SharedPreferencesUtils.setParam(act, "getShareScore", true);
                    platform = ShareSDK.getPlatform(act, WechatMoments.NAME);
                    platform.share(shareParams);
                    ShareBack(1);
                }
                dismiss();
            }
        });

        r3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(qqkjclick!=null){
                    qqkjclick.onClick(v);
                }
                else {
                    // QZone uses its own fields: the comment repeats the description text, and the
                    // title URL and site URL point the entry back to the link and the site.
                    shareParams.setImageUrl(picurl);
                    shareParams.setComment(text);
                    shareParams.setTitleUrl(link);
                    shareParams.setSite(act.getResources().getString(R.string.app_name));
                    shareParams.setSiteUrl("http://site.example");
                    platform = ShareSDK.getPlatform(act, QZone.NAME);
                    platform.share(shareParams);
                    ShareBack(4);
                }
                dismiss();
            }
        });
        r4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this QQ row checks no hook and always shares through
                // ShareSDK.
                shareParams.setImageUrl("http://app.example/api/upload/share_icon.png");
                shareParams.setImagePath(picurl);
                shareParams.setTitleUrl(link);
                platform = ShareSDK.getPlatform(act, QQ.NAME);
                platform.share(shareParams);
                ShareBack(3);
                dismiss();
            }
        });
    }
    /**
     * Attaches a listener that toasts the outcome. Only onComplete goes on to PostBack, while
     * error and cancel change no stored state.
     */
    private void ShareBack(final int platformCode){
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(act, "分享成功");
                // A completed share is reported to the server only through this call.
                PostBack();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show(act, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(act, "取消成功");

            }
        });
    }


    /**
     * Runs only when an Account row exists. It always re-reads the first row, so a level change
     * made elsewhere since construction is seen here.
     */
    private void PostBack(){
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size()>0) {
            final Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            userService=new UserService();
            // The flag is cleared before the request is sent, so a second completion will not ask
            // for points again.
            boolean isSharescore=(boolean) SharedPreferencesUtils.getParam(act, "getShareScore", false);
            if(isSharescore){
                SharedPreferencesUtils.setParam(act, "getShareScore", false);
                userService.getShareScore(account.getUserid_aes(), new ICStringCallback(act) {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        try {
                            ToastUtils.show(act, s);
                        }catch (Exception ex){
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });
            }
            // The first-share reward applies only at level 1 or below. For example, level 0
            // becomes 1 once the server answer contains success, and level 2 skips this block.
            if(account.getLevel()<=1) {
                SharedPreferencesUtils.setParam(act, "isshare", false);
                SharedPreferencesUtils.setParam(act, "issharegroup", false);
                Intent intent = new Intent();
                intent.setAction("sharesuccess");
                // A sharesuccess broadcast tells any registered receiver about the share before
                // the server call returns.
                act.sendBroadcast(intent);
                userService.ShareBack(account.getPhone(), new ICStringCallback(act) {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        LogUtils.i(s);
                        try {
                            // Success is a substring test on the raw response, so any reply
                            // containing the word success counts. Any other reply is shown to the
                            // user as a toast.
                            if (s.indexOf("success") > -1) {
                                account.setLevel(1);
                                DatabaseManager.getInstance().update(account);
                            } else {
                                ToastUtils.show(act, s);
                            }
                        } catch (Exception ex) {
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });
            }
        }
    }




    /**
     * Uses the same sheet with the hint hidden. Rows one and two go through share2weixin as scenes
     * 0 and 1, while rows three and four only run their hooks and leave the popup open.
     */
    public void ShowShare2Dialog(){

        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        window = inflater.inflate(R.layout.view_actionsheets, null);
        RelativeLayout r1 = window.findViewById(R.id.rl_1);
        RelativeLayout r2 = window.findViewById(R.id.rl_2);
        RelativeLayout r3 = window.findViewById(R.id.rl_3);
        RelativeLayout r4 = window.findViewById(R.id.rl_4);
        TextView tv_hint= window.findViewById(R.id.tv_hint);
        tv_hint.setVisibility(View.GONE);
        TextView cancel = window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(window);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.mystyles);
        // Dismiss when the touch is released above the popup content
        window.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = window.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        r1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(friendclick!=null){
                    friendclick.onClick(v);
                }
                else {
                    // The link is rebuilt at tap time with the same formula ShowShareDialog uses.
                    String yuming=Contast.baseurl+"/";
                    if(ym!=null && !ym.equals("")) {
                        yuming = ym;
                    }
                    String link = yuming+"appshare1.jsp?uid="+phone;
                    share2weixin(0,link);
                }
                dismiss();
            }
        });
        r2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wxclick!=null){
                    wxclick.onClick(v);
                }
                else {
                    String yuming=Contast.baseurl+"/";
                    if(ym!=null && !ym.equals("")) {
                        yuming = ym;
                    }
                    String link = yuming+"appshare1.jsp?uid="+phone;
                    share2weixin(1,link);
                }
                dismiss();
            }
        });

        r3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(qqkjclick!=null){
                    qqkjclick.onClick(v);
                }
            }
        });
        r4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(qqclick!=null){
                    qqclick.onClick(v);
                }
            }
        });
    }

    /**
     * Sends the invite link straight to scene 1 with no popup, the same path as row two of
     * ShowShare2Dialog.
     */
    public void ShareWxComment(){
        String yuming=Contast.baseurl+"/";
        if(ym!=null && !ym.equals("")) {
            yuming = ym;
        }
        String link = yuming+"appshare1.jsp?uid="+phone;
        share2weixin(1,link);
    }



    public void setFriendclick(View.OnClickListener friendclick) {
        this.friendclick = friendclick;
    }
    public void setQqkjclick(View.OnClickListener qqkjclick) {
        this.qqkjclick = qqkjclick;
    }
    public void setQqclick(View.OnClickListener qqclick) {
        this.qqclick = qqclick;
    }
    public void setWxclick(View.OnClickListener wxclick) {
        this.wxclick = wxclick;
    }


    /**
     * The flag is the WeChat SDK scene: 0 sends to a chat and 1 to the timeline. When the client
     * is not installed, only a toast is shown.
     */
    private void share2weixin(int flag,String link) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(act,"您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(act,NewMainActivity.class);
        } else {
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title =act.getResources().getString(R.string.app_share_weixin_title);
            msg.description =act.getResources().getString(R.string.app_share_weixin_desc);
            Bitmap thumb = BitmapFactory.decodeResource(act.getResources(), R.drawable.share_icon);
            // The thumbnail is decoded from the drawable on every call and attached as the message
            // preview image.
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds becomes the transaction id, which the WeChat SDK
            // returns with the response so the caller can match it.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene =  flag;
            api.sendReq(req);
        }
    }



    /**
     * flag 0 is Wechat, 1 is Moments, 2 is QZone. Any other flag leaves platform as it was. This
     * call replaces the shared shareParams object.
     */
    public void sharePic2weixin(int flag,String imgPath) {
        // Fresh params keep webpage fields from an earlier ShowShareDialog out of this image
        // share.
        shareParams = new Platform.ShareParams();

        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImagePath(imgPath);
        if(flag==0){
            platform = ShareSDK.getPlatform(act,Wechat.NAME);
        }else if(flag==1){
            platform = ShareSDK.getPlatform(act,WechatMoments.NAME);
        }else if(flag==2){
            platform = ShareSDK.getPlatform(act,QZone.NAME);
        }
        // ShareBack is not called after this share, so it sets no new listener and leads to no
        // PostBack.
        platform.share(shareParams);
    }


/**
* 根据当前应用的包名，得到uri进而获取market信息
*/
    public static Intent getMarket(Context c) {
        String packname = c.getPackageName();
        Uri localUri = Uri.parse("market://details?id=" + packname);
        // NEW_TASK lets the intent start from a non-Activity context. A device with nothing that
        // handles the market scheme makes startActivity throw ActivityNotFoundException.
        return new Intent(Intent.ACTION_VIEW, localUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
