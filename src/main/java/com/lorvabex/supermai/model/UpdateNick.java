/*
 * show reads the first Account row, puts dialog_update_nick into a CustomDialog, and wires cancel
 * to dismiss and confirm to upload. Confirm trims the input, closes the dialog, and fills an
 * UpLoadInfo with the account's phone and the nickname. It then runs an UploadTask, whose
 * completion listener hands that same trimmed nickname to finishListener. No request is made until
 * confirm is pressed.
 */
package com.lorvabex.supermai.model;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorvabex.supermai.R;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UpLoadInfo;
import com.lorvabex.supermai.task.UploadTask;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;

/**
 * Nickname dialog for the stored account. The new nickname is uploaded to "/upload" under the
 * account's phone; onFinish gets it only when the reply contains "成功". The reply is toasted
 * either way. Updating the local Account row is left to the listener.
 */
public class UpdateNick {
    /**
     * Read only when an upload reply arrives, so it may be set at any time before then.
     */
    private OnFinishListener finishListener;

    public UpdateNick() {
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Needs a stored Account, like the profile screen that opens it.
     */
    public void show(final Activity act) {
        // Read once per show and captured by the confirm handler, so the upload goes out under the
        // phone of the row current when the dialog opened.
        final Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        final Dialog dialog = new Dialog(act, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_update_nick);
        final EditText nick_input = (EditText) dialog.findViewById(R.id.nick_input);
        dialog.findViewById(R.id.nick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.nick_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before use, so "  abc " is sent and reported as "abc". An empty field is
                // not rejected and goes out as "".
                final String nick = nick_input.getText().toString().trim();
                // The dialog closes before the upload starts, and nothing reopens it if the upload
                // fails.
                dialog.dismiss();
                UpLoadInfo uploadinfo = new UpLoadInfo();
                uploadinfo.setUserid(account.getPhone());
                uploadinfo.setNickname(nick);
                UploadTask upload = new UploadTask(act, uploadinfo);
                upload.setOnFinishedUploadListener(new UploadTask.OnFinishedUploadListener() {
                    @Override
                    public void onFinishedUpload(String message) {
                        try {
                            // This is a substring test, so a reply that contains "成功" anywhere
                            // counts as success.
                            if (message.indexOf("成功") > -1) {
                                finishListener.onFinish(nick);
                            }
                            ToastUtils.show(act, message);
                        } catch (Exception e) {
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
                upload.execute();
            }
        });
        dialog.show();
    }

    public interface OnFinishListener {
        void onFinish(String info);
    }
}
