/*
 * Posts a group's fields and an optional logo to the groupupload endpoint. It shows a dialog while
 * the upload runs in the background, then toasts the server's reply, as the other upload tasks do.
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

public class UploadGroupTask extends AsyncTask<String, Void, String> {

    public static final String requestURL = Contast.baseurl + "/groupupload";

    private Activity context=null;

    private ProgressDialog pdialog;

    @Override
    protected void onPreExecute() {
    }

    /**
     * Shows the dialog at construction, so create the task on the main thread with a live
     * Activity.
     */
    public UploadGroupTask(Activity ctx){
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
        // Expects at least 6 params. Index 3 is the logo; every other index from 0 to 5 is sent as
        // text even when null.
        Map<String,String> textMap=new HashMap<String,String>();
        textMap.put("group_name", params[0]);
        textMap.put("group_city", params[1]);
        textMap.put("mydesc", params[2]);
        textMap.put("userid", params[4]);
        textMap.put("groupid", params[5]);
        Map<String,String> fileMap=new HashMap<>();
        // A null logo leaves the grouplogo key out of the request.
        if (params[3]!=null) {
            fileMap.put("grouplogo", params[3]);
        }
        // Remains empty if the URL is malformed, so the toast shows nothing.
        String msg="";
        try {
            msg=UploadUtils.formUpload(requestURL, textMap, fileMap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
