/*
 * onPreExecute shows a spinner that cannot be cancelled. doInBackground loads and saves the image
 * off the main thread and returns the message to show. onPostExecute hides the spinner and toasts
 * that message. Only params[0] is used, and ctx must stay usable for resources, Glide and the
 * toast until the task ends.
 */
package com.lorvabex.supermai.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lorvabex.supermai.R;

import java.io.File;

/**
 * Loads the image at one URL, saves it as a JPEG under DCIM/Camera and registers it with the
 * gallery: the single-URL twin of SaveImagesTask, whose saving code it shares.
 */
public class SaveImageTask extends AsyncTask<String, Void, String> {
    private Context ctx;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the main thread, so it is
     * always set when dismissed.
     */
    private KProgressHUD hud;
    // Glide loads the image at size×size, 300 as in SaveImagesTask unless given.
    private int size=300;
    public SaveImageTask(Context contenxt){
        this.ctx=contenxt;
    }
    /**
     * Use this constructor to load at a size other than 300, e.g. 600 gives a 600×600 request.
     */
    public SaveImageTask(Context contenxt,int size){
        this.ctx=contenxt;
        this.size=size;
    }
    @Override
    protected void onPreExecute() {
        hud = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setCancellable(false);
        hud.setLabel( "正在下载...");
        hud.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Starts as the failure text, so a null, empty or "null" URL, or a load that fails, ends
        // with this message.
        String result=ctx.getResources().getString(R.string.save_picture_failed);
        try{
            // The directory is prepared before the URL is checked. Any exception while saving
            // lands in the outer catch.
            File appDir = new File(Environment.getExternalStorageDirectory(),  "DCIM/Camera/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            String url=params[0];
            if(url!=null&&!url.equals("")&&!url.equals("null")){
                Bitmap image=null;
                try{
                    // get() blocks until the bitmap is ready; a failed load leaves image null.
                    image = Glide.with(ctx).load(url).asBitmap().into(size, size).get();
                }catch (Exception ex){}

                if(image!=null){
                    // saveToGallery writes the file and registers it. The success text then takes
                    // the directory path as its format argument.
                    SaveImagesTask.saveToGallery(ctx, appDir, image);
                    result=ctx.getResources().getString(R.string.save_picture_success,appDir.getAbsolutePath());
                }
            }
        }catch (Exception ex){
            // Any exception outside the Glide load replaces the message with this fixed text,
            // including one thrown after the file was written.
            result="出意外了！";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // hud was set in onPreExecute, which always runs before this on the same thread.
        hud.dismiss();
        Toast.makeText(ctx,result,Toast.LENGTH_SHORT).show();
    }
}
