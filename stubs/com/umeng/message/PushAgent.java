// Stand-in for the Umeng push SDK's PushAgent: no push service is reached. The device gets a
// registration id of its own (kept for the install), and a message handed to deliver() goes to the
// handler the app set, as the SDK hands a received push message.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent agent;
    private final Context context;
    private UHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (agent == null) {
            agent = new PushAgent(context);
        }
        return agent;
    }

    public String getRegistrationId() {
        SharedPreferences shared = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String id = shared.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            shared.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    public void setMessageHandler(UHandler handler) {
        messageHandler = handler;
    }

    /** A push message arrives: the handler set by the app gets it. */
    public void deliver(UMessage message) {
        if (messageHandler != null) {
            messageHandler.handleMessage(context, message);
        }
    }
}
