/*
 * Opens a WebView screen only when the userInfo preferences hold a non-empty account, and closes
 * itself otherwise. With an account it enables JavaScript on the WebView and shows a progress
 * dialog that onPageFinished or onDestroy dismisses.
 */
package com.lorvabex.supermai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HbActivity extends Activity {
	private WebView webView;
	private ProgressDialog dialog = null;
	private String userid = "";

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb);
		
		String account = getSharedPreferences("userInfo", 0).getString(
				"account", "");
		if (!account.equals("")) {
			userid = account;
		}
		if (!userid.equals("")) {
			webView = findViewById(R.id.webView1);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					dialog.dismiss(); // 网页加载完成Dialog Dismiss
				}
			});
			webView.getSettings().setJavaScriptEnabled(true);

			dialog = ProgressDialog.show(this, null, "数据加载中，请稍后..");
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// dialog stays null when the activity finished early for lack of an account, hence the
		// check.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
