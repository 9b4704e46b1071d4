/*
 * Runs the groupupload form post on a background thread, bracketed by a progress HUD on the UI
 * thread. Non-null group name, city, description, user id and group id become text parameters, and
 * the grouplogo value becomes the single possible file entry. Both maps are built in the
 * constructor and read once by doInBackground, whose response string is delivered to the listener
 * after the HUD closes.
 */
package com.lorvabex.supermai.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.lorvabex.supermai.UploadUtils;
import com.lorvabex.supermai.entity.UploadGroupInfo;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.DialogUtils;

import java.util.HashMap;

public class UploadGroupTask extends AsyncTask<Void, Integer, String> {
    private OnFinishedUploadListener finishedListener;
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Separate from params because formUpload receives file parts as their own map; it stays empty
     * when getGrouplogo returns null.
     */
    HashMap<String, String> fileMap = new HashMap<String, String>();
    UploadGroupInfo info;
    DialogUtils dialogUtils;
    private String title;
    public static final String requestURL = Contast.baseurl + "/groupupload";


    public UploadGroupTask(Activity mContext, UploadGroupInfo uo) {
        this.info = uo;
        dialogUtils = new DialogUtils(mContext);
        if (info.getGroup_name() != null)
            params.put("group_name", info.getGroup_name());
        if (info.getGroup_city() != null)
            params.put("group_city", info.getGroup_city());
        if (info.getMydesc() != null)
            params.put("mydesc", info.getMydesc());
        if (info.getUserid() != null)
            params.put("userid", info.getUserid());
        if (info.getGroupid() != null)
            params.put("groupid", info.getGroupid());

        if (info.getGrouplogo() != null)
            fileMap.put("grouplogo", info.getGrouplogo());
    }

    /**
     * Repeats the field copying above; the only difference is the caller-chosen HUD label.
     */
    public UploadGroupTask(Activity mContext, UploadGroupInfo uo, String title) {
        this.info = uo;
        dialogUtils = new DialogUtils(mContext);
        if (info.getGroup_name() != null)
            params.put("group_name", info.getGroup_name());
        if (info.getGroup_city() != null)
            params.put("group_city", info.getGroup_city());
        if (info.getMydesc() != null)
            params.put("mydesc", info.getMydesc());
        if (info.getUserid() != null)
            params.put("userid", info.getUserid());
        if (info.getGroupid() != null)
            params.put("groupid", info.getGroupid());

        if (info.getGrouplogo() != null)
            fileMap.put("grouplogo", info.getGrouplogo());
        this.title = title;

    }

    @Override
    protected void onPreExecute() {
        // Defaulting here rather than in a constructor covers both constructors, since only the
        // three-argument one ever assigns title.
        if (title == null) title = "正在上传……";
        dialogUtils.showProgressHUD(title);
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        try {
            // Called on the worker thread. If this throws, the catch leaves result as "", so an
            // empty string reaches the listener.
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
        if (finishedListener != null)
            finishedListener.onFinishedUpload(s);
    }

    public interface OnFinishedUploadListener {
        void onFinishedUpload(String s);
    }
}
