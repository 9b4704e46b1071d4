/*
 * Shows a dialog holding one image loaded from a URL with Glide, sized to the screen width.
 * Tapping the title view dismisses the dialog, and tapping the image runs a replaceable listener
 * that dismisses by default.
 */
package com.lorvabex.supermai.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvabex.supermai.R;

public class ShowAdDialog extends AlertDialog {
    private CharSequence content;
    private ImageView msg_title;
    private ImageView msg_content;
    private boolean[] args = {true, true};
    private String[] btnNames = {"确定", "取消"};
    /**
     * Default action for an image tap. A null set through setOnClickListener falls back to
     * dismissing as well.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {//默认点击事情
            ShowAdDialog.this.dismiss();
        }
    };
    private Context context;
    public ShowAdDialog(Context context) {
        super(context);
        this.context=context;
    }

    public ShowAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    /**
     * Only this constructor stores an image URL. Through the other constructors content stays
     * null.
     */
    public ShowAdDialog(Context context,int themeResId,String imgurl) {
        super(context, themeResId);
        this.context=context;
        content = imgurl;
    }
    protected ShowAdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found in onCreate, so they exist only once show() has run. The listener field
        // is read at tap time, so its setter may be called before or after show().
        setContentView(R.layout.image_dialog_content);
        msg_title=findViewById(R.id.msg_title);
        msg_content=findViewById(R.id.msg_content);
        msg_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int width= ScreenUtils.getScreenWidth(context);
        // While loading and on failure the dialog shows ban01. The override asks Glide for a
        // square decode as wide as the screen, and SOURCE caches the original download.
        Glide.with(context). load(content).error(R.mipmap.ban01)
                .placeholder(R.mipmap.ban01)
                .override(width, width)
                .diskCacheStrategy( DiskCacheStrategy.SOURCE )
               .dontAnimate().into(msg_content);

        msg_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
                else {
                    dismiss();
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void show() {
        super.show();

    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
