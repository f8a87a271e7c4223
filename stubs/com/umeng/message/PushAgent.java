/*
 * Stand-in for Umeng push's PushAgent (see IUmengRegisterCallback): a plain push client with no
 * push server behind it. Registering gives this installation a registration id of its own, kept in
 * the app's preferences, and hands it to the callback on the main thread; no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    public static boolean DEBUG;

    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_ID = "registration_id";
    private static PushAgent instance;

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        String id = getRegistrationId();
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        final String token = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void onAppStart() {
    }

    /** The id given at registration, empty before it. */
    public String getRegistrationId() {
        return prefs.getString(KEY_ID, "");
    }
}
