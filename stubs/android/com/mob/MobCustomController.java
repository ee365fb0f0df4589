package com.mob;

/**
 * Stand-in for MobSDK's MobCustomController (the MobSDK push service is not served): the app
 * hands an instance, with nothing overridden, to {@link MobSDK#submitPolicyGrantResult}.
 */
public abstract class MobCustomController {
}
