/*
 * Sends a user's profile to the server's upload endpoint on a background thread while a progress
 * dialog blocks the screen. The caller passes positional strings to execute. doInBackground sorts
 * them into text fields and file fields and hands both maps to UploadUtils.formUpload.
 * onPostExecute closes the dialog and shows the returned string as a long toast.
 */
package com.lorvabex.supermai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvabex.supermai.util.Contast;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class UploadFileTask extends AsyncTask<String, Void, String> {

    public static final String requestURL = Contast.baseurl + "/upload";

    private Activity context=null;

    private ProgressDialog pdialog;

    @Override
    protected void onPreExecute() {
    }

    /**
     * The dialog opens as soon as the task is built, so build it on the main thread with a showing
     * Activity, just before calling execute.
     */
    public UploadFileTask(Activity ctx){
        this.context=ctx;
        this.pdialog = ProgressDialog.show(this.context, "正在加载...", "系统正在处理您的请求");
    }

    @Override
    protected void onPostExecute(String result) {
        pdialog.dismiss();
        Toast.makeText(this.context, result , Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        // params needs at least 11 entries because index 10 is read; a shorter array throws
        // ArrayIndexOutOfBoundsException. Indexes 0, 1, 2, 5 and 7 are sent even when null, and
        // indexes 8 to 10 are optional.
        Map<String,String> textMap=new HashMap<String,String>();
        textMap.put("nickname", params[0]);
        textMap.put("wxinid", params[1]);
        textMap.put("mydesc", params[2]);
        textMap.put("userid", params[5]);
        textMap.put("wxingroupewm_desc", params[7]);

        if (params[8]!=null) {
            textMap.put("sex", params[8]);
        }
        if (params[9]!=null) {
            textMap.put("province", params[9]);
        }
        if (params[10]!=null) {
            textMap.put("city", params[10]);
        }
        // Indexes 3, 4 and 6 go in only when non-null, so a skipped image leaves its key out of
        // the request entirely.
        Map<String,String> fileMap=new HashMap<>();

        if (params[3]!= null) {
            fileMap.put("headimgurl", params[3]);
        }
        if (params[4]!= null) {
            fileMap.put("wxinewm", params[4]);
        }

        if (params[6]!= null) {
            fileMap.put("wxingroupewm", params[6]);
        }
        String msg="";

        // If the URL is rejected, msg stays empty and the toast shows blank text.
        try {
            msg=UploadUtils.formUpload(requestURL, textMap, fileMap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
