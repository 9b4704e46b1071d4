/*
 * Shows the user's share code image and offers app sharing, image sharing and saving. If an
 * account is stored at view creation, a background thread fetches the image url by the account's
 * phone and posts it to a handler. The handler closes the progress HUD and, if the activity is
 * still attached, loads the image. Loading the image also starts a second thread that copies the
 * cached file into FileUtil.SDPATH. The save and image-share buttons check ewmpicurl and imgPath,
 * which those threads fill in.
 */
package com.lorvabex.supermai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.task.SaveImageTask;
import com.lorvabex.supermai.util.FileUtil;
import com.lorvabex.supermai.util.ScreenUtils;
import com.lorvabex.supermai.util.ShareUtil;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;

import java.io.File;

public class ShareFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.btn_share)
    Button btn_share;
    @Bind(R.id.iv_wximg)
    ImageView iv_wximg;
    @Bind(R.id.btn_saveewm)
    Button btn_saveewm;
    @Bind(R.id.btn_shareewm)
    Button btn_shareewm;

    private String mParam1;
    private String mParam2;
    /**
     * Image url from reqData.getEwm. The loader thread writes it and the save button reads it.
     */
    String ewmpicurl;
    /**
     * Local file used for image sharing: first the cache path, then the path returned by the copy.
     * Null or empty blocks sharing.
     */
    String imgPath;

    Account account;
    ShareUtil share;

    public static ShareFragment newInstance(String param1, String param2) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public void onResume() {
        // Refreshes account on every resume. The image is only loaded from onCreateView, so an
        // account stored later shows no image until the view is rebuilt.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
            this.account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        ButterKnife.bind(this, v);
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
            this.account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        btn_share.setOnClickListener(this);
        btn_saveewm.setOnClickListener(this);
        btn_shareewm.setOnClickListener(this);
        // Without a stored account no request is made, and both image buttons show the
        // missing-image toast.
        if(account!=null)
            LoadEwm();

        return v;
    }
//加载二维码
    private void LoadEwm(){
        showProgressHUD("正在加载……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the handler does all of the UI work.
                ewmpicurl = reqData
                        .getEwm(account.getPhone());
                // A null or empty url sends message 1, which only closes the HUD.
                if (ewmpicurl == null || ewmpicurl.equals("")) {
                    handler_adapter1.sendEmptyMessage(1);

                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = ewmpicurl;
                    handler_adapter1.sendMessage(msg);
                }
            }
        }).start();

    }
    /**
     * Created along with the fragment, so it delivers on the looper of the thread that constructs
     * it. Both message codes close the HUD first.
     */
    private Handler handler_adapter1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProgressHUD();
            switch (msg.what) {
                case 0:
                    // The screen may be gone by the time the url comes back.
                    if (getActivity() != null)
                        ShowEwm(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };
    private void ShowEwm(final String ewmpic) {
        Glide.with(getActivity())
                .load(ewmpic)
                .error(R.drawable.loading)
                .placeholder(R.drawable.loading)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_wximg);
        int width = ScreenUtils.getScreenWidth(getActivity());
        // Integer division runs first. A 1080-pixel screen gives 360 and then 720; a 1000-pixel
        // screen gives 333 and then 666.
        width = width / 3 * 2;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        iv_wximg.setLayoutParams(param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cachePath = FileUtil
                        .getImagePathFromCache(
                                ewmpic,
                                getActivity());
                // imgPath holds this cache path until the copy below returns.
                imgPath = cachePath;
                File appDir = new File(FileUtil.SDPATH);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }

                // A millisecond timestamp names each copy, so repeated loads create separate
                // files.
                String fileName = FileUtil.SDPATH
                        + System.currentTimeMillis() + ".jpg";

                imgPath = FileUtil.copyFileSmall(
                        cachePath, fileName);
            }
        }).start();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_share:
                // Plain share dialog, anchored at the bottom of the activity's R.id.main view.
                share=new ShareUtil(getActivity());
                share.ShowShareDialog();

                share.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_shareewm:
                if (imgPath == null || imgPath.equals("")) {
                    ToastUtils.show(getActivity(), "未获得二维码图片！");
                    break;
                }
                // Each of the three targets calls sharePic2weixin with its own code and the value
                // of imgPath at the moment of the tap.
                share=new ShareUtil(getActivity());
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

                share.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_saveewm:
                if (ewmpicurl == null || ewmpicurl.equals("")) {
                    ToastUtils.show(getActivity(), "未获得二维码图片！");
                    break;
                }
                // Saves from the url rather than the local copy, so it only needs the first thread
                // to have finished.
                new SaveImageTask(getActivity(), 800).execute(ewmpicurl);
                break;
        }
    }
}
