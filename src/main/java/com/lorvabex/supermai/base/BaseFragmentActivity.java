/*
 * Fixes the startup order for fragment screens: register in AppManager, colour the status bar, set
 * the subclass's layout, bind its views, then call init.
 */
package com.lorvabex.supermai.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.lorvabex.supermai.R;
import com.lorvabex.supermai.application.AppManager;

/**
 * Base for screens that host support fragments. Like BaseActivity it keeps the instance in the
 * AppManager stack while alive; the subclass names its layout, whose @Bind fields are bound here,
 * and then does its own setup in init().
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * 布局资源
     */
    protected abstract int getLayoutRes();

    /**
     * 初始化，在绑定控件之后调用
     */
    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);//添加到栈中进行统一管理
        // Same solid status-bar colour as BaseActivity.
        if (Build.VERSION.SDK_INT >= 21) {
            // Translucent flags would override the colour set below, so they are cleared first.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Without this flag the window does not draw the status bar background, and
            // setStatusBarColor has no effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.wxcolor));
        }
        setContentView(getLayoutRes());
        // Binding comes after setContentView, since the views must exist, and before init, so init
        // can use the bound fields.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Removing the entry keeps the static stack from holding a destroyed screen.
        AppManager.getAppManager().removeActivity(this);//从栈中移除
        super.onDestroy();
    }
}
