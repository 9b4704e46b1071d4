/*
 * show reads the first Account row and builds a BottomMenuDialog with one item per entry in SEXES.
 * It keeps the dialog in menuDialog so an item's click can close it. A click passes that account
 * and the item's text to upload. upload fills an UpLoadInfo keyed by the account's phone and runs
 * an UploadTask, whose completion listener decides whether finishListener hears of the choice.
 */
package com.lorvabex.supermai.model;

import android.app.Activity;
import android.view.View;

import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UpLoadInfo;
import com.lorvabex.supermai.task.UploadTask;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.view.BottomMenuDialog;

/**
 * Sex picker for the stored account, as a bottom menu of "男" and "女". The chosen text is what is
 * uploaded as "sex" to "/upload" and what onFinish gets, only when the reply contains "成功". The
 * reply is toasted either way. Updating the local Account row is left to the listener.
 */
public class SexSelect {
    private static final String[] SEXES = {"男", "女"};
    private OnFinishListener finishListener;
    /**
     * Assigned in show and read only by the click handlers, which cannot fire before create has
     * returned. Each show replaces it.
     */
    private BottomMenuDialog menuDialog;

    public SexSelect() {
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Needs a stored Account, like the profile screen that opens it.
     */
    public void show(final Activity act) {
        // Read once per show and captured by the listeners, so a choice uploads for the row that
        // was current when the menu opened.
        final Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        BottomMenuDialog.Builder builder = new BottomMenuDialog.Builder(act).setTitle("选择性别");
        // The final loop variable lets each anonymous listener capture its own text, so tapping
        // "女" uploads "女".
        for (final String sex : SEXES) {
            builder.addMenu(sex, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the upload starts; a failed upload does not reopen the menu.
                    menuDialog.dismiss();
                    upload(act, account, sex);
                }
            });
        }
        menuDialog = builder.create();
        menuDialog.show();
    }

    private void upload(final Activity act, Account account, final String sex) {
        UpLoadInfo uploadinfo = new UpLoadInfo();
        // The account's phone, not its userid_aes, is sent as userid.
        uploadinfo.setUserid(account.getPhone());
        uploadinfo.setSex(sex);
        UploadTask upload = new UploadTask(act, uploadinfo);
        upload.setOnFinishedUploadListener(new UploadTask.OnFinishedUploadListener() {
            @Override
            public void onFinishedUpload(String message) {
                try {
                    // This is a substring test, so any reply that contains "成功" anywhere counts as
                    // success.
                    if (message.indexOf("成功") > -1) {
                        finishListener.onFinish(sex);
                    }
                    ToastUtils.show(act, message);
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
            }
        });
        upload.execute();
    }

    public interface OnFinishListener {
        void onFinish(String sex);
    }
}
