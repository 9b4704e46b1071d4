/*
 * Posts one goods record to the goodsupload endpoint, with the same dialog, background upload and
 * toast steps as the profile upload. Eight positional strings are split into text fields and one
 * optional picture field, and the server's returned string is toasted after the dialog closes.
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

public class UploadGoodsTask extends AsyncTask<String, Void, String> {

    public static final String requestURL = Contast.baseurl + "/goodsupload";

    private Activity context=null;

    private ProgressDialog pdialog;

    @Override
    protected void onPreExecute() {
    }

    /**
     * The progress dialog opens right here, so construct the task on the main thread just before
     * execute.
     */
    public UploadGoodsTask(Activity ctx){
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
        // params needs at least 8 entries since index 7 is read. Index 5 is skipped because it is
        // the only file value.
        Map<String,String> textMap=new HashMap<String,String>();
        textMap.put("goodsname", params[0]);
        textMap.put("goodstypename", params[1]);
        textMap.put("scprice", params[2]);
        textMap.put("price", params[3]);
        textMap.put("basicinfo", params[4]);
        textMap.put("userid", params[6]);
        textMap.put("goodsid", params[7]);
        Map<String,String> fileMap=new HashMap<>();
        // A null index 5 sends no goodspic key at all.
        if (params[5]!=null) {
            fileMap.put("goodspic", params[5]);
        }
        // Stays empty when the URL throws, and an empty toast follows.
        String msg="";
        try {
            msg=UploadUtils.formUpload(requestURL, textMap, fileMap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
