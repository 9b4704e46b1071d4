// Stand-in for the JPush Android client (cn.jpush.android.api): the answer to setAliasAndTags
// (responseCode 0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
