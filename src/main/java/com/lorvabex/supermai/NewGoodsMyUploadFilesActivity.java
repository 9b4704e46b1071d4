/*
 * Edits an existing goods record: it loads the list of goods types, then the goods item whose id
 * came in the Intent, fills the form with it, and submits the edited fields through
 * UploadGoodTask. Loading is chained: LoadType's response builds goodsTypeAdapter and only then
 * starts LoadGoosdInfo, whose worker thread hands its result to handler_adapter on the main
 * thread, which calls BindInfo. A replacement picture comes from the camera or the gallery through
 * onActivityResult, which passes the file path to Upload and so into uploadinfo. UploadShop reads
 * goodsTypeAdapter, goodsModel, uploadinfo and the form, and will not submit until both the type
 * list and the goods record have loaded.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.adapter.GoodsTypeAdapter;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.entity.GoodsTypeModel;
import com.lorvabex.supermai.entity.UploadGoodInfo;
import com.lorvabex.supermai.service.GoodsService;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.task.UploadGoodTask;
import com.lorvabex.supermai.util.FileCache;
import com.lorvabex.supermai.util.ImageLoader;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;
import com.lorvabex.supermai.view.BottomMenuDialog;
import com.lorvabex.supermai.view.XHorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

/**
 * 编辑商品信息
 */
public class NewGoodsMyUploadFilesActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.back)
    Button back;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.txt_basicinfo)
    EditText txt_basicinfo;
    @Bind(R.id.goodsimageView)
    ImageView goodsimageView;

    @Bind(R.id.txt_goodsname)
    EditText txt_goodsname;
    @Bind(R.id.txt_scprice)
    EditText txt_scprice;
    @Bind(R.id.txt_price)
    EditText txt_price;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.uploadImage)
    Button uploadImage;
    @Bind(R.id.gv_typelist)
    XHorizontalListView gv_typelist;
    GoodsTypeAdapter goodsTypeAdapter;
    Account accout;
    BottomMenuDialog bottomMenuDialog;
    /**
     * Goods id parsed from the Intent's "seqid" string extra; it is the only filter sent to
     * reqData.getGoodsInfoList.
     */
    int seqid;
    /**
     * Set only by BindInfo; it stays null if the goods query returned nothing, and UploadShop then
     * refuses to submit.
     */
    GoodsModel goodsModel;
    /**
     * Path of the picture chosen in onActivityResult, written by Upload; null or empty means no
     * new picture, so UploadShop leaves goodspic unset and skips the size check.
     */
    private String uploadinfo;
    private String orginfile;
    private List<GoodsTypeModel> typelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgoodsupload);
        ButterKnife.bind(this);
        tv_title.setText("编辑商品");
        iv_back.setOnClickListener(this);
        uploadImage.setOnClickListener(this);
        back.setOnClickListener(this);
        goodsimageView.setOnClickListener(this);
        // parseInt throws NumberFormatException if the extra is missing or not numeric, before any
        // loading starts.
        seqid = Integer.parseInt(getIntent().getStringExtra("seqid"));
        // LoadType must run first: it alone creates goodsTypeAdapter and starts the goods query,
        // and BindInfo relies on that adapter.
        LoadType();
        // The first stored account is used; its phone number is sent as the user id when the goods
        // are submitted.
        accout = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
    }

    /**
     * Queries on a worker thread and posts a non-null, non-empty list to handler_adapter as 0;
     * otherwise it posts 1, which only closes the HUD, and goodsModel stays unset.
     */
    private void LoadGoosdInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filters by seqid only, with the other filters empty and page 1; the handler uses
                // just the first item of the result.
                List<GoodsModel> items = reqData.getGoodsInfoList(seqid + "", "", "", "", 1);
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
     * Handler() with no looper binds to the thread running this field initializer, the main thread
     * when the activity is created, so BindInfo can touch views; the HUD is closed for either
     * message.
     */
    private Handler handler_adapter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProgressHUD();
            switch (msg.what) {
                case 0:
                    List<GoodsModel> items = (List<GoodsModel>) msg.obj;
                    BindInfo(items.get(0));
                    break;
            }
        }
    };

    private void BindInfo(GoodsModel goodsModel) {
        this.goodsModel = goodsModel;
        txt_goodsname.setText(goodsModel.getMall_goods_name());
        txt_scprice.setText(goodsModel.getMall_goods_scprice() + "");
        txt_price.setText(goodsModel.getMall_goods_price() + "");
        txt_basicinfo.setText(goodsModel.getMall_goods_basicinfo());
        // Selects the goods' own type by name, replacing the setSel(0) default from LoadType; the
        // adapter exists here because the goods query is only started after it is built.
        goodsTypeAdapter.setSel(goodsModel.getMall_goods_typename());
        // Shows add_images while the details image loads and if it fails; DiskCacheStrategy.ALL
        // caches both the source and the resized result.
        Glide.with(ctx)
                .load(goodsModel.getMall_goods_details())
                .error(R.mipmap.add_images)
                .placeholder(R.mipmap.add_images)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(goodsimageView);
    }

    private void LoadType() {
        showProgressHUD("正在加载类别……");
        GoodsService goodsService = new GoodsService();
        goodsService.goodsType(new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(response);
                try {
                    String s = response.trim();
                    // A trimmed response of 20 characters or fewer counts as having no types: the
                    // adapter stays null, the goods never load and the HUD is closed below. A
                    // parse error before the adapter is built has the same effect.
                    if (s.length() > 20) {
                        JSONArray jsonArray = new JSONArray(s);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            typelist = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GoodsTypeModel body = new GoodsTypeModel();
                                // seqid arrives as a string and is parsed; a non-numeric value
                                // aborts the whole list through the catch.
                                body.setSeqid(Integer.parseInt(jsonArray.getJSONObject(i).getString("seqid")));
                                body.setMall_goods_typename(jsonArray.getJSONObject(i).getString("mall_goods_typename"));
                                typelist.add(body);
                            }
                            goodsTypeAdapter = new GoodsTypeAdapter(ctx, typelist, gv_typelist);
                            gv_typelist.setAdapter(goodsTypeAdapter);
                            // The first type stays selected until BindInfo selects the goods' own
                            // type.
                            goodsTypeAdapter.setSel(0);
                            // Both a list-item click and the adapter's own button callback select
                            // the tapped position, so the choice registers wherever the tap lands.
                            gv_typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    goodsTypeAdapter.setSel(position);
                                }
                            });
                            goodsTypeAdapter.setOnclickListener(new GoodsTypeAdapter.OnItemBtnClickListener() {
                                @Override
                                public void OnItemClick(int postion, View v) {
                                    goodsTypeAdapter.setSel(postion);
                                }
                            });
                            LoadGoosdInfo();
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.i(ex.getMessage());
                }
                // Without types the goods info never loads, so nothing else closes the HUD.
                if (goodsTypeAdapter == null) {
                    closeProgressHUD();
                }
            }
        });
    }


    private void showBottom() {
        bottomMenuDialog = new BottomMenuDialog.Builder(ctx)
                .setTitle("上传商品图片")
                .addMenu(getString(R.string.photograph), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap in
                        // the result's "data" extra, which request code 3 saves to a file.
                        startActivityForResult(openCameraIntent, 3);
                        bottomMenuDialog.dismiss();
                    }
                })
                .addMenu(getString(R.string.useralbums), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 4 returns a content URI that onActivityResult resolves to a
                        // file path.
                        startActivityForResult(intent, 4);
                        bottomMenuDialog.dismiss();
                    }
                }).create();
        bottomMenuDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.back:
                finish();
                break;
            case R.id.goodsimageView:
                showBottom();
                break;
            case R.id.uploadImage:
                UploadShop();
                break;
        }
    }

    private void UploadShop() {
        if (goodsTypeAdapter == null) {
            ToastUtils.show(ctx, "请选择商品类别");
            return;
        }
        // getSel returns the selected type model; null means no type is selected, and its name is
        // later sent as goodstypename.
        if (goodsTypeAdapter.getSel() == null) {
            ToastUtils.show(ctx, "请选择商品类别");
            return;
        }
        // Fields are checked in order: type, name, market price, discount price, summary. The
        // first failing one shows its toast and stops the submit, and trimming makes
        // whitespace-only input count as empty.
        String goodsname = txt_goodsname.getText().toString().trim();
        if (goodsname == null || goodsname.equals("")) {
            ToastUtils.show(ctx, "商品名称不能为空");
            return;
        }
        String scprice = txt_scprice.getText().toString().trim();
        if (scprice == null || scprice.equals("")) {
            ToastUtils.show(ctx, "市场价格不能为空");
            return;
        }
        String price = txt_price.getText().toString().trim();
        if (price == null || price.equals("")) {
            ToastUtils.show(ctx, "折扣价格不能为空");
            return;
        }
        String basicinfo = txt_basicinfo.getText().toString().trim();
        if (basicinfo == null || basicinfo.equals("")) {
            ToastUtils.show(ctx, "商品简介不能为空");
            return;
        }
        UploadGoodInfo info = new UploadGoodInfo();
        if (uploadinfo != null && !uploadinfo.equals("")) {
            long size = FileCache.getFolderSize(new File(uploadinfo));
            LogUtils.i(size + "");
            // The value comes from FileCache.getFolderSize on the picture path; anything above
            // 2048 blocks the submit with the uploadpicbig message.
            if (size > 2048) {
                ToastUtils.show(ctx, getString(R.string.uploadpicbig));
                return;
            }
            File uploadFile = new File(uploadinfo);
            info.setGoodspic(uploadFile.getAbsolutePath());
        }
        info.setUserid(accout.getPhone());
        info.setGoodsname(goodsname);
        info.setScprice(scprice);
        info.setPrice(price);
        info.setBasicinfo(basicinfo);
        info.setGoodstypename(goodsTypeAdapter.getSel().getMall_goods_typename());
        // Checked after info is filled, but still before anything is sent, so a record that never
        // loaded cannot be submitted.
        if (goodsModel == null) {
            ToastUtils.show(ctx, "数据加载失败，请退出后重试！");
            return;
        }
        // The goods id sent is the loaded record's seqid, not the one taken from the Intent.
        info.setGoodsid(goodsModel.getSeqid() + "");
        UploadGoodTask task = new UploadGoodTask(this, info, "正在提交……");
        task.setOnFinishedUploadListener(new UploadGoodTask.OnFinishedUploadListener() {
            @Override
            public void onFinishedUpload(String result) {
                LogUtils.i(result);
                // A null result throws in indexOf inside the try and is swallowed, so the screen
                // stays open with no message.
                try {
                    // Success is found by the result text containing "成功".
                    if (result.indexOf("成功") > -1) {
                        // RESULT_OK is reported to the starting activity before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(ctx, result);
                    }
                } catch (Exception ex) {

                }

            }
        });
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 以下是与拍照有关的
        switch (requestCode) {
            // 如果是调用相机拍照时
            case 3:
                if (resultCode == RESULT_OK) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    // The thumbnail is written to a new path from FileCache so that, as in the
                    // gallery case, Upload receives a file path.
                    File f = FileCache.saveBitmapToPath(photo, FileCache.getNewPicPath(this));
                    Upload(f.getAbsolutePath());
                }
                break;
            // 如果是直接从相册获取
            case 4:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the content URI to a file path through the DATA column, reading
                    // only the first row.
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null,
                            null);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor
                            .getString(actual_image_column_index);
                    // A provider may give no path; the pick is then left out.
                    if (img_path != null) {
                        Upload(img_path);
                    }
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
        // A later pick replaces an earlier one; UploadShop submits whatever path is stored here.
        uploadinfo = file;
        File uploadFile = new File(file);
        // The decoded preview replaces whatever Glide showed in the image view.
        Bitmap bitmap = new ImageLoader(ctx).decodeFile(uploadFile);
        goodsimageView.setImageBitmap(bitmap);
    }
}
