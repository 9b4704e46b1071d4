/*
 * Runs on a background thread to save one QR image per user into the DCIM/Camera folder of
 * external storage. The type picks the URL: 1 reads getWxingroupewm, 0 reads getWxinewm, and any
 * other value reads none. Each image is loaded through Glide at 300×300, written as JPEG and
 * registered with the gallery by saveToGallery. The HUD advances with the running count of saved
 * images. onPostExecute shows the success text once at least one image is saved, and the
 * save_picture_failed text if none is.
 */
package com.lorvabex.supermai.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SaveImagesTask extends AsyncTask<Void, Integer, String> {
    private Context ctx;
    private List<UserInfo> downList;
    private KProgressHUD hud;
    /**
     * Defaults to 0, so the two-argument constructor saves the getWxinewm image.
     */
    private int type=0;
    public SaveImagesTask(Context contenxt,List<UserInfo> ls){
        this.ctx=contenxt;
        this.downList=ls;
    }
    public SaveImagesTask(Context contenxt,List<UserInfo> ls,int type){
        this.ctx=contenxt;
        this.downList=ls;
        this.type=type;
    }
    @Override
    protected void onPreExecute() {
        hud = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                .setMaxProgress(100);
        hud.setCancellable(false);
        hud.setLabel( "正在下载...");
        hud.setProgress(0);
        hud.show();
    }

    /**
     * The number of images saved so far. It drives both the progress updates and the success
     * check.
     */
    int count=0;
    @Override
    protected String doInBackground(Void... params) {
        String result=ctx.getResources().getString(R.string.save_picture_failed);
        try{
            // The mkdirs result is not checked. A folder that cannot be created shows up later as
            // a write error in saveToGallery.
            File appDir = new File(Environment.getExternalStorageDirectory(),  "DCIM/Camera/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            for(UserInfo userInfo: downList){
                // With a type other than 0 or 1 the URL stays "", so every user is skipped and the
                // failure text is kept.
                String url="";
                if(type==1){
                    url=userInfo.getWxingroupewm();
                }else if(type==0){
                    url=userInfo.getWxinewm();
                }
                if(url!=null&&!url.equals("")&&!url.equals("null")){
                    Bitmap image=null;
                    try{
                        // get() blocks until Glide delivers the bitmap, which is allowed here
                        // because this runs off the UI thread. A load failure is logged and leaves
                        // image null, so that user is skipped.
                        image = Glide.with(ctx).load(url).asBitmap().into(300, 300).get();
                    }catch (Exception ex){
                        LogUtils.e("err:L4"+ex.getMessage());
                    }

                    if(image!=null){
                        saveToGallery(ctx, appDir, image);
                        count++;
                        // The running count, not the list index, is published. Skipped users do
                        // not advance it.
                        publishProgress(count);
                    }
                }
                // Set once an image has been saved. An empty list, or one where no image loads,
                // keeps the failure message.
                if(count>0)
                    result=ctx.getResources().getString(R.string.save_picture_success,appDir.getAbsolutePath());
            }
        }catch (Exception ex){
            // Any exception outside the per-image handling replaces even an earlier success text
            // with this generic message.
            result="出意外了！";
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(values[0]>0){
            // Progress is count over list size: 3 saved of 8 users gives 37. Skipped users stay in
            // the denominator, so the bar can finish below 100.
            hud.setProgress((int) (values[0] * 1.0f / downList .size() * 100));
            hud.setLabel("正在下载第" + values[0] + "张图片");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The HUD closes before the toast shows the final text from doInBackground.
        hud.dismiss();
        Toast.makeText(ctx,result,Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves one image as a JPEG under appDir and registers it with the gallery. SaveImageTask saves
     * its single image the same way.
     */
    static void saveToGallery(Context ctx, File appDir, Bitmap image) {
        // The current time in milliseconds makes each name distinct across saves, e.g.
        // "supermai_<millis>.jpg".
        String fileName="supermai_"+System.currentTimeMillis()+".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // A write failure is only logged. The method still goes on to register the file and
            // send the scan broadcast.
            LogUtils.e("err:L3"+e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.e("err:L2"+e.getMessage());
            e.printStackTrace();
        }

        try {
            // Adds a MediaStore entry built from the saved file. If the file is missing, the error
            // is logged.
            MediaStore.Images.Media.insertImage(ctx.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            LogUtils.e("err:L1"+e.getMessage());
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file path so gallery apps can list it.
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  Uri.parse("file://" + file.getAbsolutePath())));
    }
}
