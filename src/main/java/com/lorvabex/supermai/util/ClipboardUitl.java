/*
 * Holds the system ClipboardManager, fetched once from the given Context, and lets callers replace
 * the clipboard content with a plain text string.
 */
package com.lorvabex.supermai.util;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUitl {
	
	private Context ctx;
	private ClipboardManager myClipboard; 
	public ClipboardUitl(Context context){
		ctx=context;	
		myClipboard = (ClipboardManager)ctx.getSystemService(ctx.CLIPBOARD_SERVICE); 		
	}
	
	public void CopyText(String text) throws Exception{
       	myClipboard.setText(text);//text紧粘贴板里的文本内容
	}

}
