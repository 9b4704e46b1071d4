/*
 * Builds bottom action menus for one UserInfo: one menu imports the user's number into the
 * contacts or saves their QR code, and another saves a group QR code. Each action hands its work
 * to an async task and also stores the UserInfo in the local database if the list query does not
 * already contain it. Adding a contact needs a stored Account and otherwise asks the user to log
 * in.
 */
package com.lorvabex.supermai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvabex.supermai.LoginActivity;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.task.SaveContactsTask;
import com.lorvabex.supermai.task.SaveImageTask;
import com.lorvabex.supermai.view.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowMenu {
    Context ctx;
    UserInfo userInfo;
    BottomMenuDialog menuDialog;
    Account account;
    /**
     * Takes the account from the first stored row at construction. Logging in later does not
     * update it, so a new ShowMenu is needed.
     */
    public ShowMenu(Context context, UserInfo userInfo){
         ctx=context;
         this.userInfo=userInfo;
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
    }
    public void ShowMenuInfo(){

        // The dialog is kept in a field so each item's click can dismiss the dialog built by the
        // latest call.
        menuDialog = new BottomMenuDialog.Builder(ctx)
                .setTitle("请选择你要操作的项")
                .addMenu("添加到通讯录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(account==null) {
                            // With no account the login dialog runs its callback, and the callback
                            // casts ctx to Activity to start LoginActivity for a result with
                            // request code 1. So ctx must be an Activity.
                            DialogUtils.NoLoginDialog(ctx, new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    ((Activity)ctx).startActivityForResult(new Intent(ctx, LoginActivity.class),1);
                                }
                            });
                        } else {
                            DialogUtils.ShowDialog(ctx, true, "您确定要导入该用户号码到通讯录？", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The contacts task takes a list, so the single user is
                                    // wrapped in a one-element list.
                                    List<UserInfo> list = new ArrayList<>();
                                    list.add(userInfo);
                                    SaveContactsTask saveContactsTask = new SaveContactsTask(ctx, list);
                                    saveContactsTask.execute();
                                    // Uses List.contains, so whether a row counts as present
                                    // depends on UserInfo's equals.
                                    if (!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)) {
                                        DatabaseManager.getInstance().insert(userInfo);
                                    }
                                }
                            });
                            // The menu is dismissed as soon as the confirmation dialog opens,
                            // whether or not the user confirms.
                            menuDialog.dismiss();
                        }
                    }
                })
                .addMenu("保存二维码到相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving the QR code needs no login, and the task receives the personal QR
                        // code value from the UserInfo.
                        SaveImageTask saveImageTask=new SaveImageTask(ctx);
                        saveImageTask.execute(userInfo.getWxinewm());
                        if (!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)) {
                            DatabaseManager.getInstance().insert(userInfo);
                        }
                        menuDialog.dismiss();
                    }
                })
                .create();

        menuDialog.show();
    }

    public void ShowQunMenuInfo(){

        // Same flow with only a save item, which passes the group QR code value instead of the
        // personal one.
        menuDialog = new BottomMenuDialog.Builder(ctx)
                .setTitle("请选择你要操作的项")
                .addMenu("保存二维码到相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaveImageTask saveImageTask=new SaveImageTask(ctx);
                        saveImageTask.execute(userInfo.getWxingroupewm());
                        if (!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)) {
                            DatabaseManager.getInstance().insert(userInfo);
                        }
                        menuDialog.dismiss();
                    }
                })
                .create();

        menuDialog.show();
    }

}
