/*
 * Runs on a background thread to delete every contact whose display name starts with the app_name
 * string. That prefix covers the contacts SaveContactsTask creates, named app_name plus "-" plus a
 * user id. A progress HUD opens before the work and shows each matched name as it is removed. On
 * the UI thread a toast then reports success, or failure if any exception occurred.
 */
package com.lorvabex.supermai.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.lorvabex.supermai.R;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.LogUtils;

public class ClearContactTask extends AsyncTask<Void, String, String> {
    private Context ctx;
    DialogUtils dialogUtils;
    public ClearContactTask(Context contenxt){
        this.ctx=contenxt;
        dialogUtils=new DialogUtils(ctx);
    }
    @Override
    protected void onPreExecute() {
        dialogUtils.showProgressHUD("正在清理通讯录……");
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays the failure text if anything throws. Once the loop finishes it becomes success,
        // even if no contact matched.
        String result="清理失败";
        Cursor cur=null;
        try{
            ContentResolver cr = ctx.getContentResolver();
            //遍历电话本中所有联系人
            cur = cr.query(ContactsContract. Contacts.CONTENT_URI, null, null, null, null);
            while (cur.moveToNext()) {
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // A prefix match, so "<app_name>-42" and "<app_name>" both match, while a name
                // holding app_name later on does not.
                if(name!=null&&name.startsWith(ctx.getResources().getString(R.string.app_name))){
                    // This column is read by its literal name; the id feeds the second delete
                    // below.
                    int id = cur.getInt(cur.getColumnIndex("name_raw_contact_id"));

                    String contact_id = cur.getString(cur.getColumnIndex("_id"));
                    // Two deletes run per match: one removes the raw contacts of this contact
                    // row's _id, and the other uses its name_raw_contact_id.
                    String where = ContactsContract.RawContacts.CONTACT_ID + " =?"; // 删除条件
                    String[] whereparams = new String[] { contact_id };
                    ctx.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,  where, whereparams);
                    ctx.getContentResolver().delete(ContentUris.withAppendedId(
                            ContactsContract.RawContacts.CONTENT_URI, id), null, null);
                    // Each matched name is sent to onProgressUpdate so the HUD can show what is
                    // being removed.
                    publishProgress(name);
                }

            }
            result="清理成功";

        }catch (Exception ex){
            LogUtils.e("er3:"+ex.getMessage());
        }finally {
            // The cursor is closed on both success and failure paths.
            if(cur!=null) cur.close();
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // values[0] is the contact name passed by publishProgress.
        dialogUtils.showProgressIn("正在清理"+values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        dialogUtils.closeProgressHUD();
        Toast.makeText(ctx,result,Toast.LENGTH_SHORT).show();

    }
}
