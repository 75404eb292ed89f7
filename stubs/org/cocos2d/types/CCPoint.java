/*
 * Stand-in for the cocos2d-android engine's point (not the engine's code), written from this
 * game's calls: a 2D point or vector with the helpers the game uses.
 */
package org.cocos2d.types;

public class CCPoint {
    public float x;
    public float y;

    public CCPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static CCPoint ccp(float x, float y) {
        return new CCPoint(x, y);
    }

    public static CCPoint make(float x, float y) {
        return new CCPoint(x, y);
    }

    public static CCPoint ccpSub(CCPoint a, CCPoint b) {
        return new CCPoint(a.x - b.x, a.y - b.y);
    }

    /** Angle of the vector from the x axis, counter-clockwise, in radians (-pi to pi). */
    public static float ccpToAngle(CCPoint v) {
        return (float) Math.atan2(v.y, v.x);
    }

    public static float ccpDistance(CCPoint a, CCPoint b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
