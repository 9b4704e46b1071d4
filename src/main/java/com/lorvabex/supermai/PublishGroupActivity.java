/*
 * Lets the signed-in user show, replace and publish a group QR code image with a description. On
 * creation it reads the first stored Account and fetches the user's profile on a background
 * thread. A main-thread Handler then fills the image, the description and the local Account rows
 * from that profile. Tapping the image offers camera or gallery, and the chosen file is previewed
 * and its path kept for publishing. A successful upload sets isfinisih and isupdate and reloads
 * the profile, and that reload closes the screen with RESULT_OK.
 */
package com.lorvabex.supermai;

import android.app.Activity;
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
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.FileCache;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;
import com.lorvabex.supermai.view.BottomMenuDialog;

import java.io.File;
import java.util.List;

/**
 * 分享群名片
 */
public class PublishGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ButterKnife.bind assigns these fields directly from the generated binder in the same
     * package, so they must stay non-private.
     */
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @Bind(R.id.edit_desc)
    EditText edit_desc;
    @Bind(R.id.btn_publish)
    Button btn_publish;
    /**
     * Kept as a field so the menu item listeners can dismiss the dialog after starting the camera
     * or gallery.
     */
    BottomMenuDialog bottomMenuDialog;
    /**
     * First row of the Account table, read again on a sharesuccess broadcast and after
     * MyInfoActivity returns OK.
     */
    Account accout;
    /**
     * Local path of a newly picked image; while null or empty, Publish depends on erwmaurl
     * instead.
     */
    private String uploadinfo;// 上传图片路径
    private String orginfile;// 原图地址
    private String usericon;
    /**
     * Server URL of the current group code from the last profile load, which lets Publish go ahead
     * without a new image.
     */
    private String erwmaurl;
    boolean issave = false;
    /**
     * Set only after a successful upload, so the next BindInfo closes the screen.
     */
    boolean isfinisih = false;
    /**
     * Decides whether closing the screen reports RESULT_OK to the caller.
     */
    boolean isupdate = false;
    WxPayReceiver wxPayReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_publishgroup);
        ButterKnife.bind(this);
        // Precondition: at least one Account row exists, otherwise get(0) throws.
        accout = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        iv_qrcode.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        // Seeds usericon from the stored account so the publish check works even if the profile
        // load fails; BindInfo overwrites it later.
        if (accout.getHeadimgurl() != null && !accout.getHeadimgurl().equals("")) {
            usericon = accout.getHeadimgurl();
        }
        LoadInfo();
        registerMessageReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }

    /**
     * 注册分享成功广播接收器
     */
    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("sharesuccess");
        registerReceiver(wxPayReceiver,filter);
    }
    public class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("sharesuccess".equals(intent.getAction())) {
                // Only the in-memory account is refreshed here; the views are not rebound.
                accout = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }
       
    }
    private void LoadInfo() {
        // Closed by handler_adapter on every message it receives, whether or not a profile came
        // back.
        showProgressHUD("正在加载……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking request run off the main thread, filtered only by the account's phone;
                // results go back through a Message because views may only be touched on the main
                // thread.
                List<UserInfo> userlist = reqData.getUserInfo2List("", "", "", "", accout.getPhone(), 1);
                if (userlist != null && userlist.size() > 0) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = userlist;
                    handler_adapter.sendMessage(message);
                } else {
                    // Code 3 covers both a null and an empty result.
                    handler_adapter.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * A Handler built without a Looper uses the constructing thread's, here the main thread, so
     * BindInfo can update views.
     */
    private Handler handler_adapter = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            closeProgressHUD();
            switch (msg.what) {
                case 0:
                    List<UserInfo> userlist = (List<UserInfo>) msg.obj;
                    BindInfo(userlist.get(0));
                    break;
                case 3:// 未获取到用户信息
                    // After a successful upload, the screen still closes with RESULT_OK even if
                    // the reload returns nothing; on the first load isupdate is false and the
                    // screen stays open.
                    if (isupdate) {
                        setResult(RESULT_OK);
                        AppManager.getAppManager().finishActivity(PublishGroupActivity.this);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    private void BindInfo(final UserInfo userInfo) {
        if (userInfo.getWxingroupewm() != null && !userInfo.getWxingroupewm().equals("")) {
            // add_images is shown while loading and on load failure.
            Glide.with(ctx).load(userInfo.getWxingroupewm()).error(R.mipmap.add_images).placeholder(R.mipmap.add_images)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_qrcode);
        }
        // Assigned even when empty, so a profile without a code makes Publish require a new image.
        erwmaurl = userInfo.getWxingroupewm();
        // Strips the literal text "null", e.g. "null" becomes "" and "nullgroup" becomes "group".
        edit_desc.setText(userInfo.getWxingroupewm_desc().replace("null", ""));
        usericon = userInfo.getHeadimgurl();
        if (accout != null) {
            accout.setWxingroupewm(userInfo.getWxingroupewm());
            accout.setWxingroupewm_desc(userInfo.getWxingroupewm_desc());
            DatabaseManager.getInstance().update(accout);
        }
        // Re-reads the first row and writes the group fields again, together with Wxinid and
        // Wxinewm.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            Account account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            account.setWxingroupewm(userInfo.getWxingroupewm());
            account.setWxingroupewm_desc(userInfo.getWxingroupewm_desc());
            account.setWxinid(userInfo.getWxinid());
            account.setWxinewm(userInfo.getWxinewm());
            DatabaseManager.getInstance().update(account);
        }
        // isfinisih is false on the first load, so only the reload after a successful publish
        // closes the screen here.
        if (isfinisih) {
            if (isupdate)
                setResult(RESULT_OK);
            AppManager.getAppManager().finishActivity(this);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // RESULT_OK is returned only once something has been published.
                if (isupdate)
                    setResult(RESULT_OK);
                AppManager.getAppManager().finishActivity(PublishGroupActivity.this);
                break;
            case R.id.iv_qrcode:
                showBottom();
                break;
            case R.id.btn_publish:
                // A head image equal to just Contast.baseurl + "/" counts as missing; baseurl +
                // "/a.jpg" passes.
                if (usericon != null && !usericon.equals("") && !usericon.replace(Contast.baseurl + "/", "").equals(""))
                    Publish();
                else {
                    DialogUtils.ShowDialog(ctx, true, "请完善用户信息后再发布名片！", new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            ((Activity)ctx).startActivityForResult(new Intent(ctx, MyInfoActivity.class), 1);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void Publish() {
        // Either a newly picked file or an existing server image must be present.
        if ((uploadinfo != null && !uploadinfo.equals("")) || (erwmaurl != null && !erwmaurl.equals(""))) {
            final String desc = edit_desc.getText().toString().trim();
            // Because the text is trimmed, a description of only spaces is rejected.
            if (desc != null && !desc.equals("")) {
                UpLoadInfo info;
                info = new UpLoadInfo();
                if (uploadinfo != null && !uploadinfo.equals("")) {
                    long size = FileCache.getFolderSize(new File(uploadinfo));
                    LogUtils.i(size + "");
                    // Above 2048, as measured by FileCache.getFolderSize, a toast is shown and
                    // nothing is sent.
                    if (size > 2048) {
                        ToastUtils.show(ctx, getString(R.string.uploadpicbig));
                        return;
                    }
                    File uploadFile = new File(uploadinfo);
                    // Set only for a newly picked file; otherwise the request carries just the
                    // user id and description.
                    info.setWxingroupewm(uploadFile.getAbsolutePath());
                }
                info.setUserid(accout.getPhone());
                info.setWxingroupewm_desc(desc);
                UploadTask task = new UploadTask(this, info);
                task.setOnFinishedUploadListener(new UploadTask.OnFinishedUploadListener() {
                    @Override
                    public void onFinishedUpload(String result) {
                        LogUtils.i(result);
                        try {
                            // Success is detected by the reply containing "成功"; any other reply is
                            // shown as a toast, and a thrown exception such as from a null reply
                            // shows a generic error.
                            if (result.indexOf("成功") > -1) {
                                accout.setWxingroupewm_desc(desc);
                                DatabaseManager.getInstance().update(accout);
                                SharedPreferencesUtils.setParam(ctx, "issharegroup", true);
                                isfinisih = true;
                                isupdate = true;
                                // With isfinisih now true, this reload ends in BindInfo or case 3,
                                // both of which close the screen.
                                LoadInfo();
                            } else
                                ToastUtils.show(ctx, result);
                        } catch (Exception e) {
                            ToastUtils.show(ctx, "出错了");
                        }
                    }
                });
                task.execute();
            } else {
                ToastUtils.show(ctx, "请输入二维码描述！");
            }
        } else {
            ToastUtils.show(ctx, "请上传二维码！");
        }
    }

    private void showBottom() {
        bottomMenuDialog = new BottomMenuDialog.Builder(ctx).setTitle("上传二维码")
                .addMenu(getString(R.string.photograph), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no output URI, the camera returns only a thumbnail bitmap under the
                        // "data" extra, read in request code 3.
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(openCameraIntent, 3);
                        bottomMenuDialog.dismiss();
                    }
                }).addMenu(getString(R.string.useralbums), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Returns a content URI that request code 4 resolves to a file path.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 4);
                        bottomMenuDialog.dismiss();
                    }
                }).create();
        bottomMenuDialog.show();
    }
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:// 完善用户信息返回
                if (resultCode == RESULT_OK) {
                    accout = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    LoadInfo();
                }
                break;
            case 3:// 拍照
                if (resultCode == RESULT_OK) {
                    // The thumbnail is written to a new file so Publish can upload it by path.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    File f = FileCache.saveBitmapToPath(bitmap, FileCache.getNewPicPath(this));
                    Upload(f.getAbsolutePath());
                }
                break;
            case 4:// 选择图片
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    @SuppressWarnings("deprecation")
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor.getString(actual_image_column_index);
                    Upload(img_path);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    Upload(orginfile);
                }
                break;
        }
    }

    private void Upload(String file) {
        // Nothing is sent here: the path is only stored for Publish and previewed; a failed decode
        // yields null and clears the image.
        uploadinfo = file;
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        iv_qrcode.setImageBitmap(bitmap);
    }
}
