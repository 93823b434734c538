/*
 * Stand-in written for this project. It replaces JPushInterface of the JPush SDK
 * (cn.jpush.android.api), which no registry serves. It is not that library's code: a plain stand-in
 * of the push service that keeps what the app sets (stopped, alias, tags) in the app's
 * SharedPreferences file "jpush_stand_in", and names the custom-message broadcast
 * (ACTION_MESSAGE_RECEIVED with EXTRA_TITLE and EXTRA_MESSAGE) that the app's receiver
 * listens for. It connects to no server; whoever plays the push service sends that broadcast.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /** Broadcast action of a custom (in-app) message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** String extra: the message's text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** String extra: the message's title. */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    /** @param sequence the caller's number for this request */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    /** @param sequence the caller's number for this request */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, tags == null ? new HashSet<String>() : new LinkedHashSet<>(tags)).apply();
    }
}
