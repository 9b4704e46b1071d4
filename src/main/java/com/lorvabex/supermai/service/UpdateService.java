/*
 * Asks the update endpoint for a version, description and download url, and compares that version
 * with the installed version name. If they differ, it shows a non-cancellable prompt. Clicking in
 * the prompt downloads the package with a progress HUD. The download is installed through AppUtils
 * only if it has the app's own package name and signatures. The listener learns whether a prompt
 * was shown, and the hud field is shared by the click handler and the download callbacks.
 */
package com.lorvabex.supermai.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lorvabex.supermai.R;
import com.lorvabex.supermai.util.AppUtils;
import com.lorvabex.supermai.util.Contast;
import com.lorvabex.supermai.util.FileUtil;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.view.IcPropmtDialog;
import com.lorvabex.update.UpdataInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends BaseService {
    private Context context;
    /**
     * Optional. It is called only after a reply parses as JSON, so network and JSON errors never
     * reach it.
     */
    private OnNoUpdateListener onNoUpdateListener;
    private KProgressHUD hud;

    public void setOnNoUpdateListener(OnNoUpdateListener onNoUpdateListener) {
        this.onNoUpdateListener = onNoUpdateListener;
    }

    /**
     * This context backs the toasts, the dialog and HUD, the installed version lookup and the
     * package manager checks.
     */
    public UpdateService(Context context){
        this.context=context;
    }
    public void checkUpdate(){
        ToastUtils.show(context,"检查更新");

        // Tagging the request with this instance lets OkHttpUtils cancel it by tag.
        OkHttpUtils
                .post()
                .tag(this)
                .url(Contast.updateVersion)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.i("eerr:"+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.i(response);
                        try {
                            JSONObject object =new JSONObject(response);
                            // optString yields "" for a missing key, so a reply with no version
                            // still differs from the local name and shows the prompt.
                            String version=object.optString("version");


                            String content=object.optString("description");
                            String url= object.optString("url");

                            AppUtils appUtils=new AppUtils(context);
                            UpdataInfo updateInfo=new UpdataInfo();
                            updateInfo.setVersion(version+"");
                            updateInfo.setUrl(url);
                            updateInfo.setDescription(content);

                            String local_version=appUtils.getVersionName();
                            boolean ishad=false;
                            // Plain string inequality, not an ordering: a server "1.1" against a
                            // local "1.2" also shows the prompt. Only an exact match skips it.
                            if(!version.equals(local_version)){
                                prop(updateInfo);
                                ishad=true;
                            }
                            // The listener receives true when the prompt was shown and false when
                            // the versions matched.
                            if(onNoUpdateListener!=null){
                                onNoUpdateListener.onNoUpdate(ishad);
                            }
                        } catch (JSONException e) {
                            // A reply that is not a JSON object ends here, with no prompt and no
                            // listener call.
                            LogUtils.i("rrr:"+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void prop(UpdataInfo updateInfo){
        String url=updateInfo.getUrl();
        String version=updateInfo.getVersion();
        final IcPropmtDialog icPropmtDialog=new IcPropmtDialog(context, R.style.CustomDialog);
        icPropmtDialog.setMessage(updateInfo.getDescription());
        icPropmtDialog.setCancelable(false);
        icPropmtDialog.setArgs(new boolean[]{true,false});
        icPropmtDialog.setBtnNames(new String[]{"更新","取消"});
        icPropmtDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the HUD then shows with a 0 to 100 scale that the
                // progress callback fills in.
                icPropmtDialog.dismiss();
                hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                        .setMaxProgress(100);
                hud.setCancellable(false);
                hud.setLabel("新版本下载...");
                hud.setProgress(0);
                hud.show();
                String path= FileUtil.SDPATH+"version/";
                try {
                    // A failure to create the folder is ignored. The download is still tried, and
                    // its onError path reports the failure.
                    FileUtil.createSDDir(path);
                }catch (Exception ex){

                }
                try {
                    // The file name joins the version and the current time, e.g. version "2.0"
                    // gives "supermai_v2.0_<millis>.jar", so repeated downloads don't reuse a
                    // name.
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new FileCallBack(path, "supermai_v"+version+"_"+System.currentTimeMillis()+".jar")
                            {

                                @Override
                                public void inProgress(float progress, long total)
                                {
                                    // Progress arrives as a fraction and is scaled to the HUD
                                    // range: 0.375 becomes 37.
                                    int pro=(int)(progress*100);
                                    hud.setProgress(pro);

                                }

                                @Override
                                public void onError(Call call, Exception e)
                                {
                                    hud.dismiss();
                                    LogUtils.i("down:"+e);
                                    ToastUtils.show(context,"更新包下载失败");
                                }

                                @Override
                                public void onResponse(File response)
                                {
                                    hud.dismiss();
                                    // Verification runs before install. A failing file is deleted
                                    // so a rejected package does not stay on storage.
                                    if(!isSignedLikeThisApp(response.getPath())){
                                        response.delete();
                                        ToastUtils.show(context,"更新包校验失败");
                                        return;
                                    }
                                    AppUtils appUtils=new AppUtils(context);
                                    appUtils.installApk(response.getPath());
                                }
                            });
                }catch (Exception ex){
                    // A url the request can't be built from (e.g. none in the reply) fails the same way.
                    hud.dismiss();
                    LogUtils.i("down:"+ex);
                    ToastUtils.show(context,"更新包下载失败");
                }
            }
        });
        icPropmtDialog.show();
    }
    /**
     * Returns true only when the file parses as a package, has at least one signature, names this
     * app's package, and has a signature array equal to the installed one element by element.
     * Arrays.equals compares the arrays in order. Any exception, such as an unreadable file, is
     * logged and yields false.
     */
    private boolean isSignedLikeThisApp(String path){
        try {
            PackageManager pm=context.getPackageManager();
            PackageInfo archive=pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed=pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if(archive==null||archive.signatures==null||archive.signatures.length==0||installed.signatures==null){
                return false;
            }
            if(!context.getPackageName().equals(archive.packageName)){
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        }catch (Exception ex){
            LogUtils.i("sig:"+ex.getMessage());
            return false;
        }
    }
    /**
     * The single callback for the result of checkUpdate. It receives true when an update prompt
     * was shown.
     */
    public interface OnNoUpdateListener{
        void onNoUpdate(boolean hasUpdate);
    }
}
