// Stand-in for the Hyphenate IM SDK (com.hyphenate): sign-in state kept on the device; no IM server is contacted.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private Context context;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
    }

    /** Accepts any user and password and remembers the user; the callback runs on the main thread. */
    public void login(String user, String pwd, final EMCallBack callback) {
        prefs().edit().putString("user", user).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public boolean isLoggedInBefore() {
        return getCurrentUser() != null;
    }

    public void logout(boolean unbindToken) {
        prefs().edit().remove("user").apply();
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return prefs().getString("user", null);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
    }
}
