/*
 * Gives every fragment one pair of calls for a blocking progress dialog. Call showProgressHUD
 * before async work and closeProgressHUD in its callbacks, as NewsFragment does.
 */
package com.lorvabex.supermai.fragment;

import android.support.v4.app.Fragment;

import com.lorvabex.supermai.util.DialogUtils;

/**
 * Base for the support fragments. It only adds the progress HUD that BaseActivity offers to
 * activities; subclasses inflate and bind their own views.
 */
public class BaseFragment extends Fragment {
    private DialogUtils dialogUtils;

    /**
     * One HUD on the hosting activity, created on first use; the user cannot cancel it.
     */
    public void showProgressHUD(String showMsg) {
        if (dialogUtils == null) {
            // getActivity() is null while the fragment is detached, so the first show must come
            // while it is attached; the activity passed here is the one the HUD is built for.
            dialogUtils = new DialogUtils(getActivity());
        }
        dialogUtils.showProgressHUD(showMsg);
    }

    /**
     * Does nothing if no HUD was ever shown.
     */
    public void closeProgressHUD() {
        if (dialogUtils != null) {
            dialogUtils.closeProgressHUD();
        }
    }
}
