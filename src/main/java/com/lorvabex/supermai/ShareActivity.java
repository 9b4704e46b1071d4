/*
 * Fetches an image URL for the stored account's phone, shows the image and offers to share it or
 * save it. LoadEwm fetches the URL on a worker thread and reports through handler_adapter1, which
 * calls ShowEwm on the main thread. ShowEwm loads the picture with Glide and starts a second
 * thread that copies the cached file into FileUtil.SDPATH. These two threads fill ewmpicurl and
 * imgPath, which the save and share buttons check before acting, so each button works only after
 * its own step has finished.
 */
package com.lorvabex.supermai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.task.SaveImageTask;
import com.lorvabex.supermai.util.FileUtil;
import com.lorvabex.supermai.util.ScreenUtils;
import com.lorvabex.supermai.util.ShareUtil;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;

import java.io.File;

/**
 * 推荐好友页面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.btn_share)
    Button btn_share;
    @Bind(R.id.iv_wximg)
    ImageView iv_wximg;
    @Bind(R.id.btn_saveewm)
    Button btn_saveewm;
    @Bind(R.id.btn_shareewm)
    Button btn_shareewm;

    ShareUtil share;
    /**
     * Holds the first stored Account, or null when the table is empty. When it is null, LoadEwm
     * never runs and both image buttons only show a toast.
     */
    Account account;
    /**
     * Written on background threads and read in onClick: ewmpicurl by LoadEwm's worker, imgPath by
     * ShowEwm's copy thread.
     */
    String imgPath, ewmpicurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        iv_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_saveewm.setOnClickListener(this);
        btn_shareewm.setOnClickListener(this);
        if (account != null) {
            LoadEwm();
        }
    }

    private void LoadEwm() {
        // handler_adapter1 closes the HUD opened here, whichever message arrives.
        showProgressHUD("正在加载……");
        new Thread(new Runnable() {

            @Override
            public void run() {
                ewmpicurl = reqData.getEwm(account.getPhone());
                // A null or empty URL counts as failure and posts what 1. Only a non-empty URL is
                // sent as what 0, with the URL in obj.
                if (ewmpicurl != null && !ewmpicurl.equals("")) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = ewmpicurl;
                    handler_adapter1.sendMessage(msg);
                } else {
                    handler_adapter1.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private Handler handler_adapter1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The HUD closes for both outcomes. what 1 shows nothing further, nor does what 0
            // once the user has left the screen.
            closeProgressHUD();
            switch (msg.what) {
                case 0:
                    if (!isFinishing()) {
                        ShowEwm(msg.obj.toString());
                    }
                    break;
                case 1:
                    break;
            }
        }
    };

    private void ShowEwm(final String ewmpic) {
        Glide.with(this)
                .load(ewmpic)
                .error(R.drawable.loading)
                .placeholder(R.drawable.loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_wximg);
        // The division happens first, so a 1080-pixel screen gives 1080 / 3 * 2 = 720 and a
        // 1000-pixel screen gives 333 * 2 = 666.
        int width = ScreenUtils.getScreenWidth(ctx) / 3 * 2;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        iv_wximg.setLayoutParams(param);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // imgPath is set only once the copy exists, never to the cache path.
                String cachePath = FileUtil.getImagePathFromCache(ewmpic, ShareActivity.this);
                if (!new File(FileUtil.SDPATH).exists()) {
                    new File(FileUtil.SDPATH).mkdirs();
                }
                // Naming the file by the current millisecond gives each copy its own file in
                // FileUtil.SDPATH.
                String newFile = FileUtil.SDPATH + System.currentTimeMillis() + ".jpg";
                imgPath = FileUtil.copyFileSmall(cachePath, newFile);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_share:
                // This dialog is shown without any image path, so it does not depend on imgPath.
                share = new ShareUtil(this);
                share.ShowShareDialog();
                share.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_shareewm:
                // Needs the local copy, not the URL, so until ShowEwm's thread finishes this only
                // shows a toast.
                if (imgPath == null || imgPath.equals("")) {
                    ToastUtils.show(ctx, "未获得二维码图片！");
                    break;
                }
                share = new ShareUtil(this);
                // The three targets pass 1, 0 and 2 to sharePic2weixin, each with the same
                // imgPath.
                share.setWxclick(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        share.sharePic2weixin(1, imgPath);
                    }
                });
                share.setFriendclick(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        share.sharePic2weixin(0, imgPath);
                    }
                });
                share.setQqkjclick(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        share.sharePic2weixin(2, imgPath);
                    }
                });
                share.ShowShare2Dialog();
                share.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_saveewm:
                // Needs only the URL, so saving works as soon as the fetch succeeds, even before
                // imgPath is set.
                if (ewmpicurl == null || ewmpicurl.equals("")) {
                    ToastUtils.show(ctx, "未获得二维码图片！");
                    break;
                }
                SaveImageTask saveImageTask = new SaveImageTask(ctx, 800);
                saveImageTask.execute(ewmpicurl);
                break;
        }
    }
}
