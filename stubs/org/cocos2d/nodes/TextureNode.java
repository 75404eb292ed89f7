/*
 * Stand-in for the cocos2d-android engine's textured node (not the engine's code), written from
 * this game's calls: a node that shows a texture with an opacity.
 */
package org.cocos2d.nodes;

import org.cocos2d.opengl.Texture2D;

public class TextureNode extends CocosNode {
    private Texture2D texture;
    private int opacity = 255;

    public void setTexture(Texture2D texture) {
        this.texture = texture;
        width = texture.getWidth();
        height = texture.getHeight();
    }

    public Texture2D getTexture() {
        return texture;
    }

    /** 0 (clear) to 255 (opaque). */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getOpacity() {
        return opacity;
    }
}
