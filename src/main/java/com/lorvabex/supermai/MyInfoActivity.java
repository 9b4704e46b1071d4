/*
 * Shows the profile held in the first locally stored Account row (head image, nickname, phone,
 * sex, city) and lets the user edit it. Clicks open dialogs or other screens, and their replies
 * come back through onActivityResult under request code 1 (city), 3 (camera), 4 (gallery) or 5
 * (crop). Nickname and sex are written straight to the local Account table, while head image and
 * city are sent through UploadTask first; a successful head upload then calls getData to copy the
 * server's account back into the table. The flag isupdate records any change, so that leaving the
 * screen sets RESULT_OK.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UpLoadInfo;
import com.lorvabex.supermai.model.SexSelect;
import com.lorvabex.supermai.model.UpdateNick;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.service.LoginService;
import com.lorvabex.supermai.task.UploadTask;
import com.lorvabex.supermai.util.FileCache;
import com.lorvabex.supermai.util.GlideCircleTransform;
import com.lorvabex.supermai.util.ImageLoader;
import com.lorvabex.supermai.util.ImageUtils;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.SharedPreferencesUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.view.BottomMenuDialog;

import java.io.File;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    @Bind( R.id.iv_back )
    ImageView iv_back;
    @Bind( R.id.iv_head )
    ImageView iv_head;
    @Bind( R.id.re_changehead )
    RelativeLayout re_changehead;
    /**
     * Built anew by showBottom on each tap; its menu handlers dismiss it after launching their
     * intent.
     */
    BottomMenuDialog menuDialog;
    @Bind( R.id.re_nick )
    RelativeLayout re_nick;
    @Bind( R.id.tv_nick )
    TextView tv_nick;
    @Bind( R.id.tv_phone )
    TextView tv_phone;
    @Bind( R.id.re_sex )
    RelativeLayout re_sex;
    @Bind( R.id.tv_sex )
    TextView tv_sex;
    @Bind( R.id.re_area )
    RelativeLayout re_area;
    @Bind( R.id.tv_area )
    TextView tv_area;
    @Bind( R.id.btn_quit )
    Button btn_quit;
    /**
     * In-memory copy of the first Account row, read by BindInfo and the click handlers and
     * replaced by getData after a refresh.
     */
    Account account;
    /**
     * Set by any successful edit; read by both exit paths to decide whether to report RESULT_OK.
     */
    boolean   isupdate   = false;
    /**
     * Path of the file the camera or the crop writes into. It must be set before request 3 or 5 is
     * launched, because their result handlers read it back.
     */
    private   String  orginfile;
    /**
     * Camera output Uri, kept for case 3 so a non-square photo can be handed to the cropper.
     */
    Uri imageUri;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_myinfo );
        // Must run before the listener calls below, since the view fields stay null until bind
        // fills them.
        ButterKnife.bind( this );
        iv_back.setOnClickListener( this );
        re_changehead.setOnClickListener( this );
        re_nick.setOnClickListener( this );
        re_sex.setOnClickListener( this );
        re_area.setOnClickListener( this );
        btn_quit.setOnClickListener( this );

        account = DatabaseManager.getInstance()
                .getQueryAll( Account.class )
                .get( 0 );
        BindInfo();
    }

    /**
     * Does nothing when the Account table is empty; otherwise reloads the first row into the field
     * and fills the views.
     */
    private void BindInfo() {
        if (DatabaseManager.getInstance()
                .getQueryAll( Account.class )
                .size() > 0) {
            account = DatabaseManager.getInstance()
                    .getQueryAll( Account.class )
                    .get( 0 );
            // Loads the head image URL with a circular transform, showing the default icon while
            // loading and on failure.
            Glide.with( this )
                    .load( account.getHeadimgurl() )
                    .error( R.mipmap.user_default_icon ) // 设置错误图片
                    .placeholder( R.mipmap.user_default_icon ) //设置占位图片
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .transform( new GlideCircleTransform( MyInfoActivity.this ) )
                    .into( iv_head );

            // Nickname and city are shown only when not null, not empty and not the literal text
            // "null", so the layout's default text stays in place otherwise.
            if (account.getNickname() != null && !account.getNickname()
                    .equals( "" ) && !account.getNickname()
                    .equals( "null" )) {
                tv_nick.setText( account.getNickname() );
            }

            tv_phone.setText( account.getPhone() );
            // Removes every "null" in the stored sex, so a stored "null" displays as an empty
            // string.
            tv_sex.setText( account.getSex()
                    .replace( "null", "" ) );
            if (account.getCity() != null && !account.getCity()
                    .equals( "" ) && !account.getCity()
                    .equals( "null" )) {
                tv_area.setText( account.getCity() );
            }
        }
    }

    @Override
    public void onClick( View v ) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                // Reports RESULT_OK only if something changed; otherwise the caller receives the
                // default result.
                if (isupdate) {
                    setResult( RESULT_OK );
                }
                AppManager.getAppManager()
                        .finishActivity( this );
                break;
            case R.id.re_changehead:
                showBottom();
                break;
            case R.id.re_nick:
                final UpdateNick nick = new UpdateNick();
                nick.setFinishListener( new UpdateNick.OnFinishListener() {
                    @Override
                    public void onFinish( String info ) {
                        tv_nick.setText( info );
                        account.setNickname( info );
                        // Deleting all rows before inserting leaves the table holding only this
                        // updated account. The same delete-then-insert pattern is used for sex and
                        // in getData.
                        if (DatabaseManager.getInstance()
                                .getQueryAll( Account.class )
                                .size() > 0) {
                            DatabaseManager.getInstance()
                                    .deleteList( DatabaseManager.getInstance()
                                            .getQueryAll( Account.class ) );
                        }
                        DatabaseManager.getInstance()
                                .insert( account );
                        // Set only after the nickname has been stored locally. No server call is
                        // made for the nickname here.
                        isupdate = true;
                    }
                } );
                nick.show( this );
                break;
            case R.id.re_sex:
                final SexSelect sexSelect = new SexSelect();
                sexSelect.setFinishListener( new SexSelect.OnFinishListener() {
                    @Override
                    public void onFinish( String sex ) {
                        tv_sex.setText( sex );
                        account.setSex( sex );

                        if (DatabaseManager.getInstance()
                                .getQueryAll( Account.class )
                                .size() > 0) {
                            DatabaseManager.getInstance()
                                    .deleteList( DatabaseManager.getInstance()
                                            .getQueryAll( Account.class ) );
                        }
                        DatabaseManager.getInstance()
                                .insert( account );
                        isupdate = true;
                    }
                } );
                sexSelect.show( this );
                break;
            // The reply arrives in onActivityResult case 1, which only acts on result code 1 and
            // reads the "city" extra.
            case R.id.re_area:
                intent = new Intent( this, SelectCityActivity.class );
                startActivityForResult( intent, 1 );
                break;
            case R.id.btn_quit:
                // Closes every activity that AppManager tracks, then wipes the Account rows and
                // all shared preferences before opening the login screen.
                AppManager.getAppManager()
                        .finishAllActivity();
                if (DatabaseManager.getInstance()
                        .getQueryAll( Account.class )
                        .size() > 0) {
                    DatabaseManager.getInstance()
                            .deleteList( DatabaseManager.getInstance()
                                    .getQueryAll( Account.class ) );
                }
                SharedPreferencesUtils.clearAll( ctx );
                intent = new Intent( this, LoginActivity.class );
                startActivity( intent );
                break;
        }
    }

    /**
     * 修改头像选择
     */
    private void showBottom() {
        // Offers two sources for a new head image: the camera (request 3) or the gallery (request
        // 4).
        menuDialog = new BottomMenuDialog.Builder( this ).setTitle( getString( R.string.changehead ) )
                .addMenu( getString( R.string.photograph ), new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // A fresh path is taken for each photo, and the camera writes its
                        // full-size image to that file through the EXTRA_OUTPUT Uri.
                        orginfile = FileCache.getNewPicPath( MyInfoActivity.this );
                        Intent  openCameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                        imageUri = getUriForFile( new File(orginfile) );
                        openCameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );
                        startActivityForResult( openCameraIntent, 3 );
                        menuDialog.dismiss();
                    }
                } )
                .addMenu( getString( R.string.useralbums ), new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        Intent intent = new Intent( Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
                        startActivityForResult( intent, 4 );
                        menuDialog.dismiss();
                    }
                } )
                .create();
        menuDialog.show();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // The head image follows one of two paths. Camera or gallery leads to Upload when the
        // image is already square. Otherwise it goes through a 300x300 crop (request 5) whose
        // output lands in orginfile, and case 5 then uploads that file.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    String city = data.getStringExtra( "city" );
                    updateCity( city );
                }
                break;
            case 3://拍照
                if (resultCode == RESULT_OK) {
                    // For camera shots, orginfile already names the file the camera wrote, so it
                    // serves as both crop source and crop target.
                    if (!ImageUtils.isSquare( orginfile )) {
                        cropImageUri( imageUri, 300, 300, 5 );
                    } else {
                        Upload( orginfile );
                    }
                }
                break;
            case 4://相册
                if (resultCode == RESULT_OK) {
                    Uri  uri            = data.getData();
                    String[] proj       = {MediaStore.Images.Media.DATA};
                    // Turns the gallery content Uri into a file path by reading the DATA column of
                    // the first row.
                    Cursor   actualimagecursor = managedQuery( uri, proj, null, null, null );
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(
                            MediaStore.Images.Media.DATA );
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor.getString( actual_image_column_index );

                    if (!ImageUtils.isSquare( img_path )) {
                        // A new path is needed here because the gallery image lives elsewhere, and
                        // the crop must write to a file that case 5 can find.
                        orginfile = FileCache.getNewPicPath( MyInfoActivity.this );
                        cropImageUri( uri, 300, 300, 5 );
                    } else {
                        Upload( img_path );
                    }
                }
                break;
            case 5://裁剪
                if (resultCode == RESULT_OK) {
                    Upload( orginfile );
                }
                break;
        }
    }

    /**
     * Refuses the file, with a toast, when FileCache.getFolderSize reports more than 2048.
     * Otherwise it uploads the file's absolute path under the account phone as user id.
     */
    private void Upload( String file ) {
        if (FileCache.getFolderSize( new File( file ) ) > 2048L) {
            ToastUtils.show( this, getString( R.string.uploadpicbig ) );
        } else {
            UpLoadInfo uploadinfo = new UpLoadInfo();
            final File uploadFile = new File( file );
            uploadinfo.setHeadimgurl( uploadFile.getAbsolutePath() );
            uploadinfo.setUserid( account.getPhone() );
            UploadTask upload = new UploadTask( this, uploadinfo );
            upload.setOnFinishedUploadListener( new UploadTask.OnFinishedUploadListener() {
                @Override
                public void onFinishedUpload( String message ) {
                    try {
                        // Success is detected by the reply message containing the checked text.
                        // Only then is the local file decoded into iv_head and getData run, but
                        // the message is shown as a toast in every case.
                        if (message.indexOf( "成功" ) > -1) {
                            ImageLoader loader = new ImageLoader( MyInfoActivity.this );
                            Bitmap      bitmap = loader.decodeFile( uploadFile );
                            iv_head.setImageBitmap( bitmap );
                            isupdate = true;
                            getData();
                        }
                        ToastUtils.show( MyInfoActivity.this, message );
                    } catch (Exception e) {
                    }
                }
            } );
            upload.execute();
        }
    }

    /**
     * Starts the system crop activity with a 1:1 aspect and an output of outputX by outputY
     * pixels. With return-data false the result is written to the orginfile Uri as JPEG, not
     * returned in the intent.
     */
    private void cropImageUri( Uri uri, int outputX, int outputY, int requestCode ) {
        Intent intent = new Intent( "com.android.camera.action.CROP" );
        // On Android 7.0 and above, the camera Uri is a FileProvider content Uri, and the crop app
        // needs read permission to open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
        }
        intent.setDataAndType( uri, "image/*" );
        intent.putExtra( "crop", "true" );
        intent.putExtra( "aspectX", 1 );
        intent.putExtra( "aspectY", 1 );
        intent.putExtra( "outputX", outputX );
        intent.putExtra( "outputY", outputY );
        intent.putExtra( "scale", true );
        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( orginfile ) ) );
        intent.putExtra( "return-data", false );
        intent.putExtra( "outputFormat", Bitmap.CompressFormat.JPEG.toString() );
        intent.putExtra( "noFaceDetection", true );
        startActivityForResult( intent, requestCode );
    }

    /**
     * 获取数据
     */
    private void getData() {
        // This local shadows the field; the field account takes the refreshed row in the reply.
        Account account = null;
        if (DatabaseManager.getInstance()
                .getQueryAll( Account.class )
                .size() > 0) {
            account = DatabaseManager.getInstance()
                    .getQueryAll( Account.class )
                    .get( 0 );
        }
        if (account != null) {
            showProgressHUD( "正在更新……" );
            LoginService loginservice = new LoginService();
            loginservice.refresh( account.getPhone(), new ICStringCallback( ctx ) {
                @Override
                public void onError( Call call, Exception e ) {
                    super.onError( call, e );
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    // onAfter closes the progress HUD whether the request succeeded or failed, so
                    // the HUD does not stay up after an error.
                    MyInfoActivity.this.closeProgressHUD();
                }

                @Override
                public void onResponse( String response ) {
                    super.onResponse( response );
                    LogUtils.i( response );
                    MyInfoActivity.this.closeProgressHUD();
                    try {
                        JSONArray json = new JSONArray( response );
                        // Only a non-empty array counts as success; an empty one leaves the stored
                        // row unchanged.
                        if (json.length() > 0) {
                            JSONObject jsonData = json.getJSONObject( 0 );
                            Account    stored   = DatabaseManager.getInstance()
                                    .getQueryAll( Account.class )
                                    .get( 0 );
                            // optInt and optString return 0 and "" for missing keys. A reply
                            // lacking "city", for example, overwrites the stored city with "",
                            // which BindInfo would then leave off the screen.
                            stored.setSeqid( jsonData.optInt( "seqid" ) );
                            stored.setLevel( jsonData.optInt( "level" ) );
                            stored.setHit( jsonData.optInt( "hit" ) );
                            stored.setNickname( jsonData.optString( "nickname" ) );
                            stored.setHeadimgurl( jsonData.optString( "headimgurl" ) );
                            stored.setProvince( jsonData.optString( "province" ) );
                            stored.setCity( jsonData.optString( "city" ) );
                            stored.setSex( jsonData.optString( "sex" ) );
                            stored.setWxinewm( jsonData.optString( "wxinewm" ) );
                            stored.setWxinid( jsonData.optString( "wxinid" ) );
                            stored.setMydesc( jsonData.optString( "mydesc" ) );
                            stored.setJifen( jsonData.optInt( "jifen" ) );
                            stored.setBalance( jsonData.optString( "balance" ) );
                            stored.setWxingroupewm( jsonData.optString( "wxingroupewm" ) );
                            stored.setWxingroupewm_desc( jsonData.optString( "wxingroupewm_desc" ) );
                            stored.setLastlogintime( jsonData.optString( "lastlogintime" ) );
                            stored.setAddtime( jsonData.optString( "addtime" ) );
                            stored.setVipendtime( jsonData.optString( "vipendtime" ) );
                            stored.setTjr_seqid( jsonData.optString( "tjr_seqid" ) );
                            if (DatabaseManager.getInstance()
                                    .getQueryAll( Account.class )
                                    .size() > 0) {
                                DatabaseManager.getInstance()
                                        .deleteList( DatabaseManager.getInstance()
                                                .getQueryAll( Account.class ) );
                            }
                            DatabaseManager.getInstance()
                                    .insert( stored );
                            MyInfoActivity.this.account = stored;
                        }
                    } catch (Exception e) {
                        LogUtils.i( e.getMessage() );
                    }
                }
            } );
        }
    }

    /**
     * 更新城市信息
     *
     * @param city 城市名
     */
    private void updateCity( final String city ) {
        UpLoadInfo uploadinfo = new UpLoadInfo();
        uploadinfo.setUserid( account.getPhone() );
        uploadinfo.setCity( city );
        UploadTask upload = new UploadTask( this, uploadinfo );
        upload.setOnFinishedUploadListener( new UploadTask.OnFinishedUploadListener() {
            @Override
            public void onFinishedUpload( String message ) {
                try {
                    if (message.indexOf( "成功" ) > -1) {
                        account.setCity( city );
                        // Unlike the nickname and sex paths, this updates the existing row in
                        // place rather than deleting and reinserting it.
                        DatabaseManager.getInstance()
                                .update( account );
                        tv_area.setText( account.getCity() );
                        isupdate = true;
                    }
                    ToastUtils.show( MyInfoActivity.this, message );
                } catch (Exception e) {
                }
            }
        } );
        upload.execute();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isupdate) {
                setResult( RESULT_OK );
            }
            AppManager.getAppManager()
                    .finishActivity( this );
        }
        return super.onKeyDown( keyCode, event );
    }

    /**
     * 7.0拍照
     * @param file 文件
     * @return 文件的Uri
     */
    public Uri getUriForFile( File file ) {
        if (null == file) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果sdk版本是7.0或以上版本的处理方式
            uri = FileProvider.getUriForFile( getApplicationContext(), getPackageName() + ".fileprovider", file );
        } else {
            //如果sdk版本是7.0以下的版本
            uri = Uri.fromFile( file );
        }
        return uri;
    }
}
