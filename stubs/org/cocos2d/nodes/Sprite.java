/*
 * Stand-in for the cocos2d-android engine's sprite (not the engine's code), written from this
 * game's calls: a textured node made from an image in the assets.
 */
package org.cocos2d.nodes;

public class Sprite extends TextureNode {
    public static Sprite sprite(String path) {
        Sprite sprite = new Sprite();
        sprite.setTexture(TextureManager.sharedTextureManager().addImage(path));
        return sprite;
    }
}
