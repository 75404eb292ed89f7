/*
 * Stand-in for the cocos2d-android engine's layer (not the engine's code), written from this
 * game's calls: a node that gets touches from the Director once it is touch-enabled. A handler
 * returns true to claim the touch, so that the layers beneath it do not get it.
 */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;

public class Layer extends CocosNode {
    protected boolean isTouchEnabled_;

    public boolean isTouchEnabled() {
        return isTouchEnabled_;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }
}
