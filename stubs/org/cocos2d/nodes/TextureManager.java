/*
 * Stand-in for the cocos2d-android engine's texture cache (not the engine's code), written from
 * this game's calls: textures are the images in the running activity's assets, at their real
 * pixel sizes, kept by path until they are removed.
 */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.Texture2D;

public class TextureManager {
    private static TextureManager shared;
    private final HashMap<String, Texture2D> textures = new HashMap<String, Texture2D>();

    public static TextureManager sharedTextureManager() {
        if (shared == null)
            shared = new TextureManager();
        return shared;
    }

    public Texture2D addImage(String path) {
        Texture2D texture = textures.get(path);
        if (texture == null) {
            texture = createTextureFromFilePath(path);
            textures.put(path, texture);
        }
        return texture;
    }

    public void removeTexture(Texture2D texture) {
        textures.values().remove(texture);
    }

    public void removeAllTextures() {
        textures.clear();
    }

    /** A new texture, not kept in the cache. */
    public static Texture2D createTextureFromFilePath(String path) {
        try (InputStream in = Director.sharedDirector().getActivity().getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return new Texture2D(path, bitmap.getWidth(), bitmap.getHeight());
        } catch (IOException e) {
            throw new IllegalArgumentException(path, e);
        }
    }
}
