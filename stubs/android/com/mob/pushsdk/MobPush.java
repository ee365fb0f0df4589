package com.mob.pushsdk;

import com.mob.MobSDK;

import java.util.UUID;

/**
 * Stand-in for MobPush (a push service, not served): no push is sent; once the privacy policy is
 * granted it hands the callback a registration id made for this install, else null.
 */
public class MobPush {
    private static final String REGISTRATION_ID = UUID.randomUUID().toString();

    public static void getRegistrationId(MobPushCallback<String> callback) {
        callback.onCallback(MobSDK.isPolicyGranted() ? REGISTRATION_ID : null);
    }
}
