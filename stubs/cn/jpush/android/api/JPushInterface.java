// Stand-in for the JPush Android client (cn.jpush.android.api): no push service is there. init, onResume
// and onPause do nothing; setAliasAndTags answers 0 (set) later, on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Never fails: JPush can answer nonzero error codes; here alias and tags go
                // unchecked.
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
