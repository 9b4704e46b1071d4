/*
 * Uploads the fields of one UpLoadInfo to the upload endpoint in the background, showing a
 * blocking progress HUD until the call returns. Up to three file values (headimgurl, wxinewm,
 * wxingroupewm) go into the file map and up to eight text values into params, each only when its
 * getter is non-null. The AsyncTask callbacks then run in order: show the HUD, call
 * UploadUtils.formUpload with the endpoint and both maps, close the HUD, and pass the response to
 * the listener.
 */
package com.lorvabex.supermai.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.lorvabex.supermai.UploadUtils;
import com.lorvabex.supermai.entity.UpLoadInfo;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;

import java.util.HashMap;

public class UploadTask extends AsyncTask<Void, Integer, String> {
    private OnFinishedUploadListener finishedListener;
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * File entries go here, not into params, because formUpload takes files as a separate map. For
     * example, if only getHeadimgurl is non-null, this map has one entry and the other two file
     * fields are not sent.
     */
    HashMap<String, String> fileMap = new HashMap<String, String>();
    UpLoadInfo info;
    DialogUtils dialogUtils;
    private String title;
    public static final String requestURL = Contast.baseurl + "/upload";


    /**
     * Leaves title null. All copying happens now, so fields set on the UpLoadInfo after
     * construction are not uploaded.
     */
    public UploadTask(Activity mContext, UpLoadInfo uo) {
        this.info = uo;
        dialogUtils = new DialogUtils(mContext);
        if (info.getHeadimgurl() != null)
            fileMap.put("headimgurl", info.getHeadimgurl());
        if (info.getWxinewm() != null)
            fileMap.put("wxinewm", info.getWxinewm());
        if (info.getWxingroupewm() != null)
            fileMap.put("wxingroupewm", info.getWxingroupewm());
        if (info.getNickname() != null)
            params.put("nickname", info.getNickname());
        if (info.getWxinid() != null)
            params.put("wxinid", info.getWxinid());
        if (info.getUserid() != null)
            params.put("userid", info.getUserid());
        if (info.getMydesc() != null)
            params.put("mydesc", info.getMydesc());
        if (info.getWxingroupewm_desc() != null)
            params.put("wxingroupewm_desc", info.getWxingroupewm_desc());

        if (info.getSex() != null)
            params.put("sex",info.getSex());
        if (info.getProvince() != null)
            params.put("province",info.getProvince());
        if (info.getCity() != null)
            params.put("city",info.getCity());
    }

    /**
     * Same copying as the two-argument form, plus a label that replaces the default in
     * onPreExecute.
     */
    public UploadTask(Activity mContext, UpLoadInfo uo, String title) {
        this.info = uo;
        dialogUtils = new DialogUtils(mContext);
        if (info.getHeadimgurl() != null)
            fileMap.put("headimgurl", info.getHeadimgurl());
        if (info.getWxinewm() != null)
            fileMap.put("wxinewm", info.getWxinewm());
        if (info.getWxingroupewm() != null)
            fileMap.put("wxingroupewm", info.getWxingroupewm());
        if (info.getNickname() != null)
            params.put("nickname", info.getNickname());
        if (info.getWxinid() != null)
            params.put("wxinid", info.getWxinid());
        if (info.getUserid() != null)
            params.put("userid", info.getUserid());
        if (info.getMydesc() != null)
            params.put("mydesc", info.getMydesc());
        if (info.getWxingroupewm_desc() != null)
            params.put("wxingroupewm_desc", info.getWxingroupewm_desc());
        if (info.getSex() != null)
            params.put("sex",info.getSex());
        if (info.getProvince() != null)
            params.put("province",info.getProvince());
        if (info.getCity() != null)
            params.put("city",info.getCity());
        this.title = title;

    }

    @Override
    protected void onPreExecute() {
        if (title == null) title = "正在上传……";
        dialogUtils.showProgressHUD(title);
    }

    @Override
    protected String doInBackground(Void... params) {
        // Starts as "" and keeps that value when formUpload throws, because the catch block leaves
        // it unchanged. The listener therefore gets an empty string instead of an exception.
        String result = "";
        try {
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
        // The HUD is closed before the callback. The callback is skipped when no listener was set,
        // leaving the response unused.
        dialogUtils.closeProgressHUD();
        if (finishedListener != null)
            finishedListener.onFinishedUpload(s);
    }

    public interface OnFinishedUploadListener {
        void onFinishedUpload(String s);
    }
}
