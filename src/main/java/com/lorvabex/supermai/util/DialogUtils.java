/*
 * Shows the app's prompt and progress dialogs. An instance owns one KProgressHUD, created lazily
 * on first show and reused by later show, relabel and close calls. The static helpers each build a
 * fresh IcPropmtDialog with a message, two button flags and two button names, attach one click
 * listener that dismisses the dialog before anything else, and show it. NoLoginDialog and
 * NeedShare fall back to opening LoginActivity or ShareActivity respectively.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lorvabex.supermai.LoginActivity;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.ShareActivity;
import com.lorvabex.supermai.view.IcPropmtDialog;

public class DialogUtils {
    /**
     * Null until the first showProgressHUD call. closeProgressHUD only dismisses it, so the same
     * instance is shown again next time.
     */
    private KProgressHUD kProgressHUD;
    private Context context;

    public DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Builds a dialog with no title and a listener that only dismisses it.
     */
    public void propLoginInvalid(String msg) {
        final IcPropmtDialog icPropmtDialog = new IcPropmtDialog(context, R.style.CustomDialog);
        icPropmtDialog.setMessage(msg);
        boolean flag[] = {true, false};
        icPropmtDialog.setArgs(flag);
        String btnnames[] = {"确定", ""};
        icPropmtDialog.setBtnNames(btnnames);
        icPropmtDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icPropmtDialog.dismiss();

            }
        });
        icPropmtDialog.show();
    }

    public void showProgressHUD(String showMsg) {
        // Lazy creation ties the HUD to the Context given to the constructor. Every call
        // re-applies style, label and settings before show.
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(context);
        }
        kProgressHUD
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(showMsg)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
    /**
     * When a HUD already exists, only its label changes and show is not called again, even after
     * closeProgressHUD. When none exists, it delegates to showProgressHUD.
     */
    public void showProgressIn(String showMsg) {
        if (kProgressHUD == null) {
            this.showProgressHUD(showMsg);
        }else {
            kProgressHUD.setLabel(showMsg);
        }
    }
    /**
     * Does nothing if no HUD was ever created.
     */
    public void closeProgressHUD() {
        if (kProgressHUD != null) {
            kProgressHUD.dismiss();
        }
    }

    public static void NoLoginDialog(final Context act, View.OnClickListener clk) {
        final IcPropmtDialog icPropmtDialog = new IcPropmtDialog(act, R.style.CustomDialog);
        icPropmtDialog.setTitle("温馨提示");
        icPropmtDialog.setMessage("您当前未登陆，该功能需要登陆后方可操作！");
        boolean flag[] = {true, true};
        icPropmtDialog.setArgs(flag);
        String btnnames[] = {"现在登陆", "取消"};
        icPropmtDialog.setBtnNames(btnnames);
        // With no caller listener, the click dismisses the dialog and starts LoginActivity from
        // the given Context. Otherwise the caller's listener runs after dismissal.
        if (clk == null) {
            icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icPropmtDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(act, LoginActivity.class);
                    act.startActivity(intent);
                }
            });
        } else {
            icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icPropmtDialog.dismiss();
                    clk.onClick(v);
                }
            });
        }

        icPropmtDialog.show();
    }

    /**
     * Every button callback closes the dialog first, so a caller's listener runs with the dialog
     * already dismissed and does not need to dismiss it itself.
     */
    public static void ShowDialog(final Context act, String msg, View.OnClickListener clk) {
        final IcPropmtDialog icPropmtDialog = new IcPropmtDialog(act, R.style.CustomDialog);
        icPropmtDialog.setTitle("提示");
        icPropmtDialog.setMessage(msg);
        boolean flag[] = {true, false};
        icPropmtDialog.setArgs(flag);
        String btnnames[] = {"确定", "取消"};
        icPropmtDialog.setBtnNames(btnnames);
        if (clk == null) {
            icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icPropmtDialog.dismiss();
                }
            });
        } else {
            icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icPropmtDialog.dismiss();
                    clk.onClick(v);
                }
            });
        }

        icPropmtDialog.show();
    }

    /**
     * Same as the three-argument ShowDialog, except that isflag picks the flag array. True passes
     * {true, true}; false passes {true, false}, the array the other overload always uses.
     */
    public static void ShowDialog(final Context act, boolean isflag, String msg, View.OnClickListener clk) {
        final IcPropmtDialog icPropmtDialog = new IcPropmtDialog(act, R.style.CustomDialog);
        icPropmtDialog.setTitle("提示");
        icPropmtDialog.setMessage(msg);
        if (isflag) {
            boolean flag[] = {true, true};
            icPropmtDialog.setArgs(flag);
        } else {
            boolean flag[] = {true, false};
            icPropmtDialog.setArgs(flag);
        }

        String btnnames[] = {"确定", "取消"};
        icPropmtDialog.setBtnNames(btnnames);
        if (clk == null) {
            icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icPropmtDialog.dismiss();
                }
            });
        } else {
            icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icPropmtDialog.dismiss();
                    clk.onClick(v);
                }
            });
        }

        icPropmtDialog.show();
    }

    public static void NeedShare(final Context act) {
        final IcPropmtDialog icPropmtDialog = new IcPropmtDialog(act, R.style.CustomDialog);
        icPropmtDialog.setTitle("提示");
        icPropmtDialog.setMessage("请先分享文章到朋友圈才能继续操作");
        boolean flag[] = {true, false};
        icPropmtDialog.setArgs(flag);
        String btnnames[] = {"确定", "取消"};
        icPropmtDialog.setBtnNames(btnnames);
        // There is no caller hook here: any click reaching this listener dismisses the dialog and
        // opens ShareActivity.
        icPropmtDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icPropmtDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(act, ShareActivity.class);
                act.startActivity(intent);
            }
        });

        icPropmtDialog.show();
    }

}
