/*
 * Lets the user edit and submit a profile made of an avatar, a QR code image, a nickname, a WeChat
 * ID, a city and a description. On creation it reads the first stored Account, shows that
 * account's avatar and starts a background fetch of the server profile. The fetch result reaches
 * the UI thread through handler_adapter and fills the form in BindInfo. Images come from the
 * camera or the gallery via onActivityResult; a non-square avatar goes through a crop step first,
 * and Upload only records the chosen local path and previews it. Publish validates the form and
 * hands it to UploadTask. After a successful upload it fetches the profile again, and the reply to
 * that fetch closes the screen with RESULT_OK.
 */
package com.lorvabex.supermai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UpLoadInfo;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.task.UploadTask;
import com.lorvabex.supermai.util.FileCache;
import com.lorvabex.supermai.util.GlideCircleTransform;
import com.lorvabex.supermai.util.ImageUtils;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;
import com.lorvabex.supermai.view.BottomMenuDialog;

import java.io.File;
import java.util.List;

/**
 * 修改或发布信息
 */

public class PublishActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @Bind(R.id.edit_nickname)
    EditText edit_nickname;
    @Bind(R.id.edit_wx)
    EditText edit_wx;
    @Bind(R.id.edit_selectcity)
    EditText edit_selectcity;
    @Bind(R.id.edit_desc)
    EditText edit_desc;
    @Bind(R.id.btn_publish)
    Button btn_publish;
    @Bind(R.id.iv_usericon)
    ImageView iv_usericon;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reloads accout whenever a
     * "sharesuccess" broadcast arrives.
     */
    WxPayReceiver wxPayReceiver;
    BottomMenuDialog bottomMenuDialog;
    UserInfo userInfo;
    Account accout;
    boolean issave = false;
    /**
     * Set only after a successful upload; it tells BindInfo to close the screen once the refreshed
     * profile has been bound.
     */
    boolean isfinisih = false;
    /**
     * Becomes true once this screen has published changes; from then on the back icon, the back
     * key and the close after the second fetch all return RESULT_OK to the caller.
     */
    boolean isupdate = false;
    /**
     * uploadinfo is the local path of a newly chosen QR image, and orginfile is the output path of
     * the avatar crop; each stays null until a picker result sets it.
     */
    private String uploadinfo, orginfile;
    /**
     * URL of the QR code already stored on the server, set by BindInfo; Publish accepts either
     * this URL or uploadinfo to meet the QR requirement.
     */
    private String erwmaurl;
    /**
     * Holds either a remote avatar URL, taken from the account or the server profile, or a local
     * file path picked on this screen; Publish tells the two apart by the "http" prefix.
     */
    private String usericon;
    /**
     * Says which image the next picker result belongs to: 0 for the avatar, 1 for the QR code.
     * onClick sets it before the menu opens, and onActivityResult and Upload read it.
     */
    int type = 0;
    /**
     * Created on the main thread while the activity is constructed, so its messages run there and
     * may touch views. Each message first closes the progress HUD that LoadInfo opened. LoadInfo
     * sends what 0 with a non-empty user list and what 3 when no user came back.
     */
    private Handler handler_adapter = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProgressHUD();
            switch (msg.what) {
                case 0:
                    List<UserInfo> userlist = (List<UserInfo>) msg.obj;
                    // Only the first entry is bound; code 0 is sent only when the list is
                    // non-empty.
                    BindInfo(userlist.get(0));
                    break;
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    iv_qrcode.setImageBitmap(bitmap);
                    break;
                case 2:
                    ToastUtils.show(ctx, "请上传正确的二维码图片");
                    break;
                case 3:
                    // Reached when a fetch returns no user. If changes were already published, the
                    // screen still closes with RESULT_OK; otherwise the form stays as it was
                    // loaded.
                    if (isupdate) {
                        setResult(RESULT_OK);
                        AppManager.getAppManager().finishActivity(PublishActivity.this);
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_publish);
        ButterKnife.bind(this);
        // Requires at least one stored Account row; the first row is treated as the current user
        // throughout the screen.
        accout = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        iv_qrcode.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        edit_selectcity.setOnClickListener(this);
        iv_usericon.setOnClickListener(this);
        // Shows the locally stored avatar at once, before the server profile arrives; BindInfo may
        // replace both the image and usericon later.
        if (accout.getHeadimgurl() != null && !accout.getHeadimgurl().equals("")) {
            Glide.with(ctx).load(accout.getHeadimgurl()).error(R.mipmap.user_default_icon)
                    .placeholder(R.mipmap.user_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this))
                    .into(iv_usericon);
            usericon = accout.getHeadimgurl();
        }
        LoadInfo();
        registerMessageReceiver();
    }
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sharesuccess");
        registerReceiver(wxPayReceiver, filter);
    }

    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("sharesuccess".equals(intent.getAction())) {
                // Refreshes the cached account so that later Publish and BindInfo calls use the
                // row as it is stored after the broadcast.
                accout = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }
    }

    /**
     * Runs the network query off the main thread and posts the result back through
     * handler_adapter; whichever message arrives closes the HUD shown here.
     */
    private void LoadInfo() {
        showProgressHUD("正在加载……");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Looks the user up by the account's phone number; the remaining arguments are
                // passed exactly as shown.
                List<UserInfo> userlist = reqData.getUserInfoList("", "", "", "", accout.getPhone(), 1);
                if (userlist != null && userlist.size() > 0) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = userlist;
                    handler_adapter.sendMessage(message);
                } else {
                    handler_adapter.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    private void BindInfo(UserInfo userInfo) {
        Glide.with(ctx).load(userInfo.getWxinewm()).error(R.mipmap.user_default_icon)
                .placeholder(R.mipmap.user_default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_qrcode);
        erwmaurl = userInfo.getWxinewm();
        edit_nickname.setText(userInfo.getNick());
        // replace removes every literal "null" substring, so a server value of "null" shows as an
        // empty field, and "abcnull" would become "abc".
        edit_wx.setText(userInfo.getWxinid().replace("null", ""));
        edit_selectcity.setText(userInfo.getCity().replace("null", ""));
        edit_desc.setText(userInfo.getMydesc());
        if (userInfo.getHeadimgurl() != null && !userInfo.getHeadimgurl().equals("")) {
            Glide.with(ctx).load(userInfo.getHeadimgurl()).error(R.mipmap.user_default_icon)
                    .placeholder(R.mipmap.user_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this))
                    .into(iv_usericon);
            usericon = userInfo.getHeadimgurl();
        }
        // Copies the WeChat-related fields from the server profile into the stored account and
        // saves the account.
        if (accout != null) {
            accout.setWxingroupewm(userInfo.getWxingroupewm());
            accout.setWxingroupewm_desc(userInfo.getWxingroupewm_desc());
            accout.setWxinid(userInfo.getWxinid());
            accout.setWxinewm(userInfo.getWxinewm());
            DatabaseManager.getInstance().update(accout);
        }
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            account.setWxingroupewm(userInfo.getWxingroupewm());
            account.setWxingroupewm_desc(userInfo.getWxingroupewm_desc());
            account.setWxinid(userInfo.getWxinid());
            account.setWxinewm(userInfo.getWxinewm());
        }
        // True only on the fetch that follows a successful publish, so the first load leaves the
        // screen open.
        if (isfinisih) {
            if (isupdate) {
                setResult(RESULT_OK);
            }
            AppManager.getAppManager().finishActivity(PublishActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in onCreate.
        unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (isupdate) {
                    setResult(RESULT_OK);
                }
                AppManager.getAppManager().finishActivity(PublishActivity.this);
                break;
            case R.id.iv_usericon:
                type = 0;
                showBottom();
                break;
            case R.id.iv_qrcode:
                type = 1;
                showBottom();
                break;
            case R.id.edit_selectcity:
                // Uses request code 1; onActivityResult reads the chosen city from the "city"
                // extra.
                startActivityForResult(new Intent(ctx, SelectCityActivity.class), 1);
                break;
            case R.id.btn_publish:
                Publish();
                break;
        }
    }

    /**
     * Checks the requirements in a fixed order and shows a toast for the first one missing:
     * avatar, then QR code (a new local file or an existing server URL), then nickname, WeChat ID
     * and city. The description may be empty. The text fields are trimmed first, so a nickname
     * made only of spaces counts as missing.
     */
    public void Publish() {
        if (usericon != null && !usericon.equals("")) {
            if ((uploadinfo != null && !uploadinfo.equals(""))
                    || (erwmaurl != null && !erwmaurl.equals(""))) {
                final String nick = edit_nickname.getText().toString().trim();
                if (nick != null && !nick.equals("")) {
                    String wxid = edit_wx.getText().toString().trim();
                    if (wxid != null && !wxid.equals("")) {
                        final String city = edit_selectcity.getText().toString().trim();
                        if (city != null && !city.equals("")) {
                            String desc = edit_desc.getText().toString().trim();
                            final UpLoadInfo info = new UpLoadInfo();

                            if (uploadinfo != null && !uploadinfo.equals("")) {
                                // Rejects the QR file when FileCache.getFolderSize reports more
                                // than 2048, returning before any upload starts.
                                long size = FileCache.getFolderSize(new File(uploadinfo));
                                LogUtils.i(size + "");
                                if (size > 2048) {
                                    ToastUtils.show(ctx, getString(R.string.uploadewmbig));
                                    return;
                                }
                                File uploadFile = new File(uploadinfo);
                                info.setWxinewm(uploadFile.getAbsolutePath());
                            }
                            // An avatar that still starts with "http" is the existing remote image
                            // and is not sent again; only a local path is size-checked and set on
                            // info.
                            if (!usericon.startsWith("http")) {
                                long size = FileCache.getFolderSize(new File(usericon));
                                LogUtils.i(size + "");
                                if (size > 2048) {
                                    ToastUtils.show(ctx, getString(R.string.uploadpicbig));
                                    return;
                                }
                                info.setHeadimgurl(usericon);
                            }
                            info.setUserid(accout.getPhone());
                            info.setCity(city);
                            info.setWxinid(wxid);
                            info.setNickname(nick);
                            info.setMydesc(desc);
                            UploadTask task = new UploadTask(this, info);
                            task.setOnFinishedUploadListener(new UploadTask.OnFinishedUploadListener() {
                                @Override
                                public void onFinishedUpload(String result) {
                                    LogUtils.i(result);
                                    try {
                                        if (result.indexOf("成功") > -1) {
                                            accout.setNickname(nick);
                                            accout.setCity(city);
                                            DatabaseManager.getInstance().update(accout);
                                            SharedPreferencesUtils.setParam(PublishActivity.this.ctx, "isshare", true);
                                            isfinisih = true;
                                            isupdate = true;
                                            LoadInfo();
                                        } else
                                            ToastUtils.show(PublishActivity.this.ctx, result);
                                    } catch (Exception e) {
                                        // Any exception while the reply is handled, such as
                                        // indexOf on a null result, is reported with a generic
                                        // toast.
                                        ToastUtils.show(PublishActivity.this.ctx, "出错了");
                                    }
                                }
                            });
                            task.execute();
                        } else
                            ToastUtils.show(ctx, "请选择所在城市！");
                    } else
                        ToastUtils.show(ctx, "请输入微信号！");
                } else
                    ToastUtils.show(ctx, "请输入昵称！");
            } else
                ToastUtils.show(ctx, "请上传二维码！");
        } else
            ToastUtils.show(ctx, "请上传头像！");

    }

    private void showBottom() {
        // One menu serves both the avatar and the QR image; type, set before this call, decides
        // where the result goes. The camera uses request code 3 and the gallery uses 4.
        bottomMenuDialog = new BottomMenuDialog.Builder(ctx).setTitle("上传二维码")
                .addMenu(getString(R.string.photograph), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(openCameraIntent, 3);
                        bottomMenuDialog.dismiss();
                    }
                })
                .addMenu(getString(R.string.useralbums), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 4);
                        bottomMenuDialog.dismiss();
                    }
                })
                .create();
        bottomMenuDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The city picker signals a chosen city with result code 1 rather than RESULT_OK;
                // RESULT_OK instead reloads the stored account.
                if (resultCode == 1) {
                    edit_selectcity.setText(data.getStringExtra("city"));
                }
                if (resultCode == RESULT_OK) {
                    accout = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
                break;
            case 3://相机
                if (resultCode == RESULT_OK) {
                    // ACTION_IMAGE_CAPTURE launched without an output URI returns only a small
                    // bitmap in the "data" extra, which is first saved to a fresh file path.
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    File f = FileCache.saveBitmapToPath(bm,
                            FileCache.getNewPicPath(this));
                    // Only avatars must be square. A non-square avatar is cropped to 300x300 into
                    // orginfile with request code 5, and case 5 later passes that file to Upload;
                    // a QR image is used as picked.
                    if (type == 0) {
                        if (!ImageUtils.isSquare(f.getAbsolutePath())) {
                            orginfile = FileCache.getNewPicPath(this);
                            ImageUtils.cropImageUri(ctx,
                                    Uri.fromFile(f), 300, 300, 5, orginfile);
                        } else {
                            Upload(f.getAbsolutePath());
                        }
                    }
                    if (type == 1)
                        Upload(f.getAbsolutePath());
                }
                break;
            case 4://相册
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Turns the gallery content URI into a file path through the MediaStore DATA
                    // column, reading the first row.
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor.getString(actual_image_column_index);

                    if (type == 0) {
                        if (!ImageUtils.isSquare(img_path)) {
                            orginfile = FileCache.getNewPicPath(this);
                            ImageUtils.cropImageUri(ctx, uri, 300,
                                    300, 5, orginfile);
                        } else {
                            Upload(img_path);
                        }
                    }
                    if (type == 1)
                        Upload(img_path);
                }
                break;
            case 5://裁切后
                if (resultCode == RESULT_OK) {
                    // orginfile was set just before case 3 or 4 launched the crop intent.
                    Upload(orginfile);
                }
                break;
        }
    }

    /**
     * Sends nothing: it stores the local path in uploadinfo or usericon according to type and
     * previews the decoded bitmap, while the actual upload happens later in Publish.
     */
    private void Upload(String file) {
        Bitmap bmp = BitmapFactory.decodeFile(file);
        if (type == 1) {
            uploadinfo = file;
            iv_qrcode.setImageBitmap(bmp);
        }
        if (type == 0) {
            usericon = file;
            iv_usericon.setImageBitmap(bmp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isupdate) {
                setResult(RESULT_OK);
            }
            AppManager.getAppManager().finishActivity(PublishActivity.this);
        }
        // The back key ends the screen the same way as the back icon; setResult is called before
        // finishing so that the caller receives RESULT_OK.
        return super.onKeyDown(keyCode, event);
    }
}
