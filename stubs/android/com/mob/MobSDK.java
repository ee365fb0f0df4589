package com.mob;

/**
 * Stand-in for MobSDK (a push service, not served): it only keeps whether the user granted the
 * privacy policy, which the push stand-in asks before it hands out a registration id.
 */
public class MobSDK {
    private static boolean policyGranted;

    public static void submitPolicyGrantResult(MobCustomController controller, boolean granted) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
