/*
 * Posts one goods record to the goodsupload endpoint as a form upload off the UI thread, while a
 * non-cancellable progress HUD is shown. The constructors copy each non-null UploadGoodInfo field
 * into a text map and goodspic into a file map. AsyncTask then calls onPreExecute to show the HUD,
 * doInBackground to pass both maps to UploadUtils.formUpload, and onPostExecute to close the HUD
 * and hand the response string to the listener.
 */
package com.lorvabex.supermai.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.lorvabex.supermai.UploadUtils;
import com.lorvabex.supermai.entity.UploadGoodInfo;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;

import java.util.HashMap;

public class UploadGoodTask extends AsyncTask<Void, Integer, String> {
    private OnFinishedUploadListener finishedListener;
    /**
     * Text fields keyed by server field name. A getter that returns null leaves its key out
     * entirely, so the request omits that field rather than carrying an empty value.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    HashMap<String, String> fileMap = new HashMap<String, String>();
    UploadGoodInfo info;
    DialogUtils dialogUtils;
    /**
     * Stays null for the two-argument constructor, so onPreExecute substitutes its fixed default
     * label.
     */
    private String title;
    public static final String requestURL = Contast.baseurl + "/goodsupload";


    public UploadGoodTask(Activity mContext, UploadGoodInfo uo) {
        this.info = uo;
        dialogUtils = new DialogUtils(mContext);
        if (info.getGoodsname() != null)
            params.put("goodsname", info.getGoodsname());
        if (info.getGoodstypename() != null)
            params.put("goodstypename", info.getGoodstypename());
        if (info.getScprice() != null)
            params.put("scprice", info.getScprice());
        if (info.getPrice() != null)
            params.put("price", info.getPrice());
        if (info.getBasicinfo() != null)
            params.put("basicinfo", info.getBasicinfo());
        if (info.getUserid() != null)
            params.put("userid", info.getUserid());
        if (info.getGoodsid() != null)
            params.put("goodsid", info.getGoodsid());

        if (info.getGoodspic() != null)
            fileMap.put("goodspic", info.getGoodspic());
    }

    public UploadGoodTask(Activity mContext, UploadGoodInfo uo, String title) {
        this.info = uo;
        dialogUtils = new DialogUtils(mContext);
        if (info.getGoodsname() != null)
            params.put("goodsname", info.getGoodsname());
        if (info.getGoodstypename() != null)
            params.put("goodstypename", info.getGoodstypename());
        if (info.getScprice() != null)
            params.put("scprice", info.getScprice());
        if (info.getPrice() != null)
            params.put("price", info.getPrice());
        if (info.getBasicinfo() != null)
            params.put("basicinfo", info.getBasicinfo());
        if (info.getUserid() != null)
            params.put("userid", info.getUserid());
        if (info.getGoodsid() != null)
            params.put("goodsid", info.getGoodsid());
        if (info.getGoodspic() != null)
            fileMap.put("goodspic", info.getGoodspic());
        this.title = title;

    }

    @Override
    protected void onPreExecute() {
        if (title == null) title = "正在上传……";
        dialogUtils.showProgressHUD(title);
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        try {
            // this.params reaches the field, since the varargs argument named params shadows it.
            // Any exception leaves result as "", which the listener then receives in place of a
            // response.
            result = UploadUtils.formUpload(
                    requestURL, this.params, this.fileMap);

        } catch (Exception e) {
        }
        return result;
    }

    public void setOnFinishedUploadListener(OnFinishedUploadListener listener) {
        this.finishedListener = listener;
    }

    @Override
    protected void onPostExecute(String s) {
        dialogUtils.closeProgressHUD();
        // Read only here, on the UI thread after the upload ends, so the listener must be set
        // before then; with none set the response is discarded.
        if (finishedListener != null)
            finishedListener.onFinishedUpload(s);
    }

    public interface OnFinishedUploadListener {
        void onFinishedUpload(String s);
    }
}
