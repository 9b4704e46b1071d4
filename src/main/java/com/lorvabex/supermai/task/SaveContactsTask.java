/*
 * Runs on a background thread to turn a list of users into local contacts, one raw contact per
 * usable user id. Each contact gets a name row, a mobile number row and an organization row, all
 * queued in one batch. The batch is then applied through the contacts provider in a single
 * applyBatch call. The HUD shows per-user progress, and the toast reports either a count or the
 * import_contact_failed text. The display names begin with app_name, which lets ClearContactTask
 * find and delete them.
 */
package com.lorvabex.supermai.task;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.Toast;

import com.lorvabex.supermai.R;
import com.lorvabex.supermai.entity.UserInfo;
import com.lorvabex.supermai.util.DialogUtils;
import com.lorvabex.supermai.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveContactsTask extends AsyncTask<Void, UserInfo, String> {
    private Context ctx;
    DialogUtils dialogUtils;
    private List<UserInfo> list;
    /**
     * A 1-based counter of progress updates, used only to build the HUD message on the UI thread.
     */
    int i=1;
    public SaveContactsTask(Context contenxt, List<UserInfo> ls){
        this.ctx=contenxt;
        dialogUtils=new DialogUtils(ctx);
        this.list=ls;
    }

    @Override
    protected void onPreExecute() {
        dialogUtils.showProgressHUD("正在导入通讯录……");
    }

    @Override
    protected String doInBackground(Void... params) {
        // A null or empty list never reaches the batch and keeps this failure text.
        String result=ctx.getResources().getString(R.string.import_contact_failed);

        try{
            if(list!=null&&list.size()>0){
                ArrayList<ContentProviderOperation> ops =new ArrayList<ContentProviderOperation>();
                for(UserInfo contact : list){
                    try{
                        // Ids that are null, empty or the literal "null" are skipped. continue
                        // also skips publishProgress, so they are not counted on the HUD.
                        if (contact.getUserid() == null || "".equals(contact.getUserid()) || "null".equals(contact.getUserid())){
                            continue ;
                        }
                        // The raw contact's position in ops is taken before it is added. The
                        // following rows back-reference that index to get the new raw contact id
                        // within the same batch. With four rows per contact, the second contact's
                        // index is 4.
                        int rawContactInsertIndex = ops.size();
                        // A null account type and name make the contact local, not tied to any
                        // sync account. withYieldAllowed lets the provider yield between
                        // operations of the long batch.
                        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true).build());
                        // The display name is app_name plus "-" plus the user id, e.g.
                        // "<app_name>-42".
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, ctx.getResources().getString(R.string.app_name)+"-"+contact.getUserid()).withYieldAllowed(true).build());

                        // The skip check above already guarantees this, so every kept user gets a
                        // mobile number row.
                        if (contact.getUserid() != null && !"".equals(contact.getUserid())) {
                            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, contact.getUserid()).withValue(Phone.TYPE, Phone.TYPE_MOBILE).withYieldAllowed(true).build());
                        }

                        if ((contact.getUserid() != null && !"".equals(contact.getUserid())) || (contact.getUserid() != null && !"".equals(contact.getUserid()))) {
                            // Both company and title hold the user id, so each kept user ends up
                            // with four operations in the batch.
                            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Organization.RAW_CONTACT_ID,rawContactInsertIndex).withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, contact.getUserid()).withValue(Organization.TYPE,Organization.TYPE_WORK).withValue(Organization.TITLE, contact.getUserid()).withValue(Organization.TYPE,Organization.TYPE_WORK).withYieldAllowed(true).build());
                        }
                    }catch (Exception ex){
                        // A failure while building one user's rows is logged and the loop goes on.
                        // Rows already added for that user stay in the batch.
                        LogUtils.e("er1:"+ex.getMessage());
                    }
                    publishProgress(contact);

                }
                if(ops!=null){
                    try{
                        // All operations are applied in one call on the "com.android.contacts"
                        // authority. An exception is logged and keeps the failure text.
                        ContentProviderResult[] results =ctx.getContentResolver().applyBatch("com.android.contacts", ops);
                        if(results!=null){
                            // The count is list.size(), so it includes users that were skipped.
                            result="成功导入通讯录"+list.size()+"条记录";
                        }
                    }catch (Exception ex){
                        LogUtils.e("er2:"+ex.getMessage());
                    }

                }
            }
        }catch (Exception ex){
            LogUtils.e("er3:"+ex.getMessage());
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(UserInfo... values) {
        super.onProgressUpdate(values);
        String name;
        // Shows the nick when present, otherwise the user id.
        if(values[0].getNick()!=null){
            name=values[0].getNick();
        }else{
            name=values[0].getUserid();
        }
        // Remaining is list.size() minus the counter, and skipped users never advance the counter.
        // A list of 5 with one skipped ends at "已导入4条，剩余1条".
        dialogUtils.showProgressIn("正在导入"+name+"，当前已导入"+(i)+"条，剩余"+(list.size()-i)+"条");
        i++;
    }

    @Override
    protected void onPostExecute(String result) {
        dialogUtils.closeProgressHUD();
        Toast.makeText(ctx,result,Toast.LENGTH_SHORT).show();

    }
}
