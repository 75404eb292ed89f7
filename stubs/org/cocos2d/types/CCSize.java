/*
 * Stand-in for the cocos2d-android engine's size (not the engine's code), written from this
 * game's calls.
 */
package org.cocos2d.types;

public class CCSize {
    public float width;
    public float height;

    public CCSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static CCSize make(float width, float height) {
        return new CCSize(width, height);
    }
}
