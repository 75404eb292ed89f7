/*
 * Stand-in for the cocos2d-android engine's macros (not the engine's code), written from this
 * game's calls.
 */
package org.cocos2d.types;

public class CCMacros {
    public static float CC_RADIANS_TO_DEGREES(float radians) {
        return (float) Math.toDegrees(radians);
    }

    public static float CC_DEGREES_TO_RADIANS(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    /** A random number from 0 up to 1. */
    public static float CCRANDOM_0_1() {
        return (float) Math.random();
    }
}
