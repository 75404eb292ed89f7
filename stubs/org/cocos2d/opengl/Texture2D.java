/*
 * Stand-in for the cocos2d-android engine's texture (not the engine's code), written from this
 * game's calls: an image's size in pixels; it names the image it was made from.
 */
package org.cocos2d.opengl;

public class Texture2D {
    private final String path;
    private final float width;
    private final float height;

    public Texture2D(String path, float width, float height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return path;
    }
}
