/*
 * Lets the user create or edit a group by entering its name, description and recruiting city and
 * choosing a logo image, then submits it through UploadGroupTask. onCreate binds the views, takes
 * the first stored Account and starts a background lookup of the user's groups; the reply comes
 * back to the main thread through handler_adapter, and when a group exists BindInfo fills the form
 * and switches the screen to edit mode. Camera or gallery images come back in onActivityResult and
 * pass to Upload, which records the path in uploadinfo. UploadGroup validates the form, checks the
 * new image's size and sends either the new logo or nothing, relying on groupModel for the
 * existing logo.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GroupModel;
import com.lorvabex.supermai.entity.UploadGroupInfo;
import com.lorvabex.supermai.task.UploadGroupTask;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.FileCache;
import com.lorvabex.supermai.util.ImageLoader;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.util.reqData;
import com.lorvabex.supermai.view.BottomMenuDialog;

import java.io.File;
import java.util.List;

public class NewGroupUploadFilesActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.txt_groupname)
    EditText txt_groupname;
    @Bind(R.id.txt_city)
    EditText txt_city;
    @Bind(R.id.groupimageView)
    ImageView groupimageView;

    @Bind(R.id.txt_groupdesc)
    EditText txt_groupdesc;
    @Bind(R.id.uploadImage)
    Button uploadImage;
    @Bind(R.id.back)
    Button back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_meth)
    TextView tv_meth;
    @Bind(R.id.tv_other)
    TextView tv_other;

    /**
     * First row of the Account table, read with get(0) in onCreate, so at least one stored account
     * is assumed.
     */
    Account accout;

    /**
     * Null until the group lookup returns a group; UploadGroup then accepts its existing logo and
     * sends its seqid as groupid.
     */
    GroupModel groupModel;

    private String orginfile;
    /**
     * Path of a newly chosen logo file, set only by Upload; null or empty means no new image was
     * picked.
     */
    private String uploadinfo;

    /**
     * Kept in a field so the menu item listeners, built before create() returns, can dismiss the
     * dialog.
     */
    BottomMenuDialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgroupupload);
        ButterKnife.bind(this);
        iv_back.setOnClickListener(this);
        uploadImage.setOnClickListener(this);
        back.setOnClickListener(this);
        groupimageView.setOnClickListener(this);
        txt_city.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        accout = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);

        LoadGroupInfo();
    }

    /**
     * 加载当前用户的团队信息
     */
    private void LoadGroupInfo() {
        // The request runs off the main thread, and results go back through handler_adapter
        // because BindInfo changes views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Groups are looked up by the account's phone number; only the first item of a
                // non-empty list is used, in handler case 0.
                List<GroupModel> items = reqData.getGroupInfoList("", "", accout.getPhone(), 1);

                if (items != null && items.size() > 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = items;
                    handler_adapter.sendMessage(msg);
                } else {
                    // Message 5 has no case in handler_adapter, so it only closes the progress HUD
                    // and leaves the empty form for creating a new group.
                    handler_adapter.sendEmptyMessage(5);
                }
            }
        }).start();
    }


    /**
     * 绑定页面信息
     *
     * @param groupModel
     */
    private void BindInfo(GroupModel groupModel) {

        this.groupModel = groupModel;

        txt_groupname.setText(groupModel.getGroup_name());
        // Removes the literal text "null" from the stored city, so a city of "null" shows as empty
        // and UploadGroup will ask for a city.
        txt_city.setText(groupModel.getGroup_city().replace("null", ""));
        txt_groupdesc.setText("" + groupModel.getGroup_desc());

        // Glide shows add_images while the logo URL loads or when it fails, and caches the image
        // on disk.
        Glide.with(ctx).load(groupModel.getGroup_logo()).error(R.mipmap.add_images).placeholder(R.mipmap.add_images).diskCacheStrategy(DiskCacheStrategy.ALL).into(groupimageView);

        tv_title.setText("修改团队信息");

        tv_meth.setVisibility(View.VISIBLE);
        tv_meth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, GroupManageActivity.class);
                ctx.startActivity(intent);
            }
        });

        // Replaces the listener set on back in onCreate; the thread's reply from group_zhiding
        // arrives as message 3, which closes the HUD and shows the text in a dialog.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressHUD("正在操作……");

                Thread thread1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = reqData.group_zhiding(accout.getUserid_aes());
                        Message message = new Message();
                        message.what = 3;
                        message.obj = msg;
                        handler_adapter.sendMessage(message);
                    }
                });
                thread1.start();

            }
        });

    }

    /**
     * Camera capture uses request code 3 and gallery picking uses 4; onActivityResult dispatches
     * on these codes.
     */
    private void showBottom() {
        menuDialog = new BottomMenuDialog.Builder(ctx).setTitle("上传商品图片").addMenu(getString(R.string.photograph), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without an output Uri, ACTION_IMAGE_CAPTURE returns only a small thumbnail in
                // the "data" extra, which case 3 reads.
                startActivityForResult(openCameraIntent, 3);
                menuDialog.dismiss();
            }
        }).addMenu(getString(R.string.useralbums), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 4);
                menuDialog.dismiss();
            }
        }).create();

        menuDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.uploadImage:
                UploadGroup();
                break;

            // Makes the city field editable by typing and swaps its click listener for one that
            // does nothing, so later taps no longer open SelectCityActivity for as long as this
            // activity lives.
            case R.id.tv_other:
                txt_city.setFocusable(true);
                txt_city.setFocusableInTouchMode(true);
                txt_city.requestFocus();
                txt_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {}
                });
                break;

            case R.id.txt_city:
                // The chosen city comes back under request code 1.
                startActivityForResult(new Intent(ctx, SelectCityActivity.class), 1);
                break;

            case R.id.groupimageView:
                showBottom();
                break;

            default:
                break;
        }
    }

    /**
     * 提交团队信息
     */
    private void UploadGroup() {
        // Trimming makes input of only whitespace count as empty; each check stops the submit with
        // a toast naming the missing field.
        String groupname = txt_groupname.getText().toString().trim();
        if (groupname == null || groupname.equals("")) {
            ToastUtils.show(ctx, "团队名称不能为空");
            return;
        }

        String groupdesc = txt_groupdesc.getText().toString().trim();
        if (groupdesc == null || groupdesc.equals("")) {
            ToastUtils.show(ctx, "商品简介不能为空");
            return;
        }

        String city = txt_city.getText().toString().trim();
        if (city == null || city.equals("")) {
            ToastUtils.show(ctx, "请选择招募城市");
            return;
        }
        // A logo is required: either a newly picked file or, when editing, a non-empty logo on the
        // loaded groupModel.
        if (uploadinfo == null || uploadinfo.equals("")) {
            if (groupModel == null) {
                ToastUtils.show(ctx, "请上传团队Logo图片");
                return;
            } else {
                if (groupModel.getGroup_logo() == null || groupModel.getGroup_logo().equals("")) {
                    ToastUtils.show(ctx, "请上传团队Logo图片");
                    return;
                }
            }

        }
        UploadGroupInfo info = new UploadGroupInfo();
        //选择了新Logo时检查大小后提交
        if (uploadinfo != null && !uploadinfo.equals("")) {
            // A new image whose size, as measured by FileCache.getFolderSize, exceeds 2048 stops
            // the submit with the uploadpicbig message.
            long size = FileCache.getFolderSize(new File(uploadinfo));
            LogUtils.i(size + "");
            if (size > 2048) {
                ToastUtils.show(ctx, getString(R.string.uploadpicbig));
                return;
            }

            File uploadFile = new File(uploadinfo);
            // grouplogo is set only for a newly chosen image; when editing without a new pick it
            // stays unset.
            info.setGrouplogo(uploadFile.getAbsolutePath());
        }

        // userid carries the phone number, the same value used to look up groups.
        info.setUserid(accout.getPhone());
        info.setGroup_name(groupname);
        info.setMydesc(groupdesc);
        info.setGroup_city(city);

        // groupid is sent only when a group was loaded, with seqid turned into text.
        if (groupModel != null) {
            info.setGroupid(groupModel.getSeqid() + "");
        }

        UploadGroupTask task = new UploadGroupTask(this, info, "正在提交……");

        task.setOnFinishedUploadListener(new UploadGroupTask.OnFinishedUploadListener() {


            @Override
            public void onFinishedUpload(String result) {
                LogUtils.i(result);
                try {
                    // Success is detected by the reply text containing 成功; the caller then gets
                    // RESULT_OK and the screen closes, while any other reply is shown as a toast.
                    if (result.indexOf("成功") > -1) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(ctx, result);
                    }
                } catch (Exception e) {
                }
            }

        });

        task.execute();
    }

    /**
     * Handle返回消息
     */
    private Handler handler_adapter = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            closeProgressHUD();

            switch (msg.what) {
                //数据加载出现错误
                case 1:
                    ToastUtils.show(ctx, "数据加载失败，请退出重试！");
                    break;
                //团队信息加载成功
                case 0:
                    List<GroupModel> items = (List<GroupModel>) msg.obj;
                    // Only the first group of the list is shown, matching the check in
                    // LoadGroupInfo that the list is non-empty.
                    BindInfo(items.get(0));
                    break;

                case 3:
                    String result = (String) msg.obj;
                    DialogUtils.ShowDialog(ctx, result, null);
                    break;
                case 4:
                    ToastUtils.show(ctx, "刷新置顶失败！");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {
            case 1:
                // SelectCityActivity signals a choice with result code 1 rather than RESULT_OK,
                // and returns the city in the "city" extra.
                if (resultCode == 1) {
                    txt_city.setText(data.getStringExtra("city"));
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // The thumbnail is written to a new file because UploadGroup works with a file
                    // path, not a Bitmap.
                    File savedFile = FileCache.saveBitmapToPath1(bitmap, FileCache.getNewPicPath(ctx));
                    Upload(savedFile.getAbsolutePath());
                }
                break;

            case 4:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // Resolves the picked content Uri to a file path through the MediaStore DATA
                    // column; managedQuery leaves the cursor to the activity to manage.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor.getString(actual_image_column_index);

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
            default:
                break;
        }
    }

    /**
     * Nothing is sent here. It stores the path for UploadGroup and shows a preview decoded from
     * that file.
     */
    private void Upload(String file) {
        uploadinfo = file;
        File uploadFile = new File(file);
        ImageLoader imageLoader = new ImageLoader(ctx);
        Bitmap bitmap = imageLoader.decodeFile(uploadFile);
        groupimageView.setImageBitmap(bitmap);
    }


}
