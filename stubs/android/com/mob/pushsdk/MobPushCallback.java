package com.mob.pushsdk;

/**
 * Stand-in for MobPush's callback interface (MobPush is not served).
 */
public interface MobPushCallback<T> {
    void onCallback(T result);
}
