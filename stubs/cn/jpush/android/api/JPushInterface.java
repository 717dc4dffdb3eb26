/*
 * Stand-in for the push service's Android SDK (JPush), which no registry here serves: it notes
 * the alias and the tags that the app sets for this device in the log, and sends nothing anywhere.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPushInterface", "alias #" + sequence + ": " + alias);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Log.i("JPushInterface", "tags #" + sequence + ": " + tags);
    }
}
