/*
 * Prompt dialog whose settings are held in fields and applied in onCreate, which runs when the
 * dialog is first shown. setTitle and setMessage also update the views once they exist; setArgs,
 * setBtnNames and setOnClickListener only take effect if called before the first show. The title
 * view is hidden when the title is null or empty.
 */
package com.lorvabex.supermai.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvabex.supermai.R;

/**
 * Prompt dialog with an optional title, a message and one or two buttons. args[0] shows the
 * confirm button and args[1] the cancel button; btnNames holds their labels in the same order.
 * Confirm runs onClickListener (by default it dismisses; a listener set by the caller must dismiss
 * itself); cancel always dismisses.
 */
public class IcPropmtDialog extends AlertDialog {
    private CharSequence title;
    private String message;
    private TextView tv_title;
    private TextView tv_message;
    private Button btn_confirm;
    private Button btn_cancel;
    private View btn_line;
    /**
     * Index 0 is confirm, index 1 is cancel; onCreate reads both, so the array needs at least two
     * entries.
     */
    private boolean[] args = {true, true};
    /**
     * Default labels, read at indices 0 and 1 in the same order as args.
     */
    private String[] btnNames = {"确定", "取消"};
    /**
     * Confirm action used until setOnClickListener replaces it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {//默认点击事件
            IcPropmtDialog.this.dismiss();
        }
    };

    public IcPropmtDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces AlertDialog's own layout with dialog_prompt.
        setContentView(R.layout.dialog_prompt);
        tv_title = (TextView) findViewById(R.id.prompt_title);
        tv_message = (TextView) findViewById(R.id.prompt_message);
        btn_confirm = (Button) findViewById(R.id.prompt_confirm);
        btn_cancel = (Button) findViewById(R.id.prompt_cancel);
        btn_line = findViewById(R.id.prompt_btn_line);
        showTitle();
        tv_message.setText(message);
        btn_confirm.setText(btnNames[0]);
        btn_cancel.setText(btnNames[1]);
        btn_confirm.setVisibility(args[0] ? View.VISIBLE : View.GONE);
        btn_cancel.setVisibility(args[1] ? View.VISIBLE : View.GONE);
        // 只有两个按钮都显示时才要分隔线
        btn_line.setVisibility(args[0] && args[1] ? View.VISIBLE : View.GONE);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After setOnClickListener(null), confirm falls back to dismiss.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showTitle() {
        // Hiding the view when empty keeps it from taking space.
        if (title == null || title.length() == 0) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overrides Dialog.setTitle so the title goes into the custom title view instead of the window
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // Before onCreate the views are still null; onCreate applies the stored title then.
        if (tv_title != null) {
            showTitle();
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (tv_message != null) {
            tv_message.setText(message);
        }
    }

    /**
     * Read only in onCreate, so calls after the first show change nothing.
     */
    public void setArgs(boolean[] args) {
        this.args = args;
    }

    public void setBtnNames(String[] btnNames) {
        this.btnNames = btnNames;
    }

    /**
     * The listener receives the confirm button as its view and must dismiss the dialog itself.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
