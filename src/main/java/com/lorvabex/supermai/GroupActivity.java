/*
 * Shows a group's page in a WebView and lets the user share a link to it. onCreate reads the group
 * id from the intent, loads the first stored Account if one exists, registers the WeChat API and
 * installs WebView clients that turn JavaScript alert, confirm and prompt into native dialogs,
 * then starts LoadInfo. LoadInfo fetches the group data on a background thread and posts the
 * result to handler_adapter, which records group_name and loads the page URL on the main thread.
 * The share menu builds the same URL and passes it to share2weixin or shareQqkj, and both put
 * group_name in the title, so a share made before the load completes carries an empty name.
 */
package com.lorvabex.supermai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GroupModel;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.ImageUtils;
import com.lorvabex.supermai.util.ShareUtil;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

public class GroupActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.webView1)
    WebView webView;
    @Bind(R.id.tv_meth)
    TextView tv_meth;
    /**
     * Set from the first GroupModel when the load succeeds; otherwise it stays empty and is shared
     * as an empty suffix of the title.
     */
    private String group_name = "";
    /**
     * Group id taken from the launching intent; it is the id query parameter of the page URL and
     * of every shared URL.
     */
    private String seqid = "";
    /**
     * Copied from the stored account when one exists; otherwise it stays empty.
     */
    private String phone="";
    /**
     * First row of the local Account table, or null when none is stored; when set, its
     * getUserid_aes value is added as the userid parameter to the page and share URLs.
     */
    private Account account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupinfo);
        ButterKnife.bind(this);

        seqid = getIntent().getStringExtra("seqid");
        // Only the first stored account is used; the query runs twice, once to test the count and
        // once to fetch row 0.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            phone=account.getPhone();
        }

        // The WeChat handle must be created and registered here before share2weixin can call
        // isWXAppInstalled or sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        findViewById(R.id.btn_groupinfofanhui).setOnClickListener(this);
        tv_meth.setOnClickListener(this);

        // Closes the progress HUD that LoadInfo opened, so on success the HUD stays up across both
        // the data request and the page load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgressHUD();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Alerts go to an app dialog, and the JS result is confirmed at once so the script
            // resumes without waiting for the user.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                DialogUtils.ShowDialog(ctx, message, null);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // The script stays blocked until one of the listeners below calls result.confirm
                // or result.cancel; returning true tells the WebView the dialog is handled here.
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("对话框").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // Dismissing the dialog without a button resolves the JS confirm as false instead
                // of leaving it pending.
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // Returning true for every key also swallows Back, so the dialog closes only
                // through its buttons or a cancel event.
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return true;
                    }
                });
                AlertDialog dialog = b.create();
                dialog.show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("对话框").setMessage(message);
                // The single-line field starts with the page's default value, and its text when
                // the user confirms becomes the prompt's return value.
                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);
                b.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(et.getText().toString());
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // A touch outside cancels the dialog, and that cancels the prompt too.
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // As in onJsConfirm, swallowing keys leaves the buttons and a touch outside as
                // the only ways to resolve the prompt.
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return true;
                    }
                });

                AlertDialog dialog = b.create();
                dialog.show();
                return true;
            }
        });
        // JavaScript is enabled before LoadInfo, so the page the handler loads later can run its
        // scripts and reach the dialog hooks above.
        webView.getSettings().setJavaScriptEnabled(true);
        LoadInfo();
    }

    /**
     * Requests the group's info off the main thread and reports through handler_adapter: what 0
     * with the list on success, what 1 when the result is null or empty.
     */
    private void LoadInfo() {
        showProgressHUD("数据加载中，请稍后..");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; only seqid varies, and the other arguments are fixed
                // to empty strings and 1.
                List<GroupModel> items = reqData.getGroupInfoList(seqid, "", "", 1);
                if (items != null && items.size() > 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = items;
                    handler_adapter.sendMessage(msg);
                } else {
                    handler_adapter.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the WebView.
     */
    private Handler handler_adapter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    List<GroupModel> items = (List<GroupModel>) msg.obj;
                    if (items != null && items.size() > 0) {
                        group_name = items.get(0).getGroup_name();
                    }
                    // Case 0 does not close the HUD, because onPageFinished closes it after the
                    // page loads. Example: seqid 42 with no account loads baseurl + /group?id=42.
                    if(account!=null) {
                        webView.loadUrl(Contast.baseurl + "/group?id=" + seqid+"&userid="+account.getUserid_aes());
                    }else{
                        webView.loadUrl(Contast.baseurl + "/group?id=" + seqid);
                    }
                    break;
                // Failure closes the HUD here, since no page load follows to close it.
                case 1:
                    closeProgressHUD();
                    ToastUtils.show(ctx, "数据加载失败，请退出后重试！");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_meth:
                // Each tap builds a new ShareUtil popup, and its three buttons get their handlers
                // before it is shown at the bottom of the main layout.
                ShareUtil share = new ShareUtil(this);
                share.ShowShareDialog();
                // The flag goes straight into req.scene: 0 here is the SDK's chat-session scene,
                // and 1 on the next button is its timeline scene.
                share.setFriendclick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(account!=null) {
                            share2weixin(0, Contast.baseurl + "/group?id=" + seqid + "&userid=" + account.getUserid_aes());
                        }else{
                            share2weixin(0, Contast.baseurl + "/group?id=" + seqid);
                        }
                    }
                });
                share.setWxclick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(account!=null) {
                            share2weixin(1, Contast.baseurl + "/group?id=" + seqid + "&userid=" + account.getUserid_aes());
                        }else{
                            share2weixin(1, Contast.baseurl + "/group?id=" + seqid);
                        }
                    }
                });
                // shareQqkj does not read its flag; the target is always QZone.
                share.setQqkjclick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(account!=null) {
                            shareQqkj(1, Contast.baseurl + "/group?id=" + seqid + "&userid=" + account.getUserid_aes());
                        }else{
                            shareQqkj(1, Contast.baseurl + "/group?id=" + seqid);
                        }
                    }
                });
                share.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, 0);
                break;
            case R.id.btn_groupinfofanhui:
                finish();
                break;
        }
    }

    /**
     * Created and registered in onCreate; share2weixin depends on that having run.
     */
    private IWXAPI api;

    // 调用微信分享
    private void share2weixin(int flag, String url) {
        // Without the WeChat app installed, a toast is shown and NewMainActivity is started in
        // place of the share.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, NewMainActivity.class);
            startActivity(intent);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            // The message wraps a web page link; its title carries group_name and its thumbnail is
            // the launcher icon decoded from resources.
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "邀请您加入团队:" + group_name;
            msg.description = "发布于超级人脉APP";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // The current time in milliseconds is the transaction id, so each request gets a
            // distinct tag unless two are sent in the same millisecond.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
        }
    }

    /**
     * Shares the link to QZone through ShareSDK and initialises the SDK on every call; the path
     * returned by ImageUtils.copyResTosd for the launcher icon serves as the image URL.
     */
    private void shareQqkj(int flag, String url) {
        ShareSDK.initSDK(this);

        final String title = "邀请您加入团队:" + group_name;
        final String text = "发布于超级人脉APP";
        String picurl = ImageUtils.copyResTosd(this, R.mipmap.ic_launcher);
        cn.sharesdk.framework.Platform.ShareParams wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);
        wechat.setImageUrl(picurl);
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        // The URL and the title URL both point at the same group page.
        wechat.setUrl(url);
        wechat.setComment(text);
        wechat.setTitleUrl(url);
        wechat.setSite(getResources().getString(R.string.app_name));
        wechat.setSiteUrl("http://site.example");

        Platform weixin = ShareSDK.getPlatform(this, QZone.NAME);
        weixin.share(wechat);
        // Each outcome, whether complete, error or cancel, shows a matching toast.
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(ctx, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show(ctx, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(ctx, "取消分享");
            }
        });
    }
}
