/*
 * Stand-in for the cocos2d-android engine's scale action (not the engine's code), written from this
 * game's calls: it multiplies the target's scale by a factor over its duration.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class ScaleBy extends IntervalAction {
    private final float scale;
    private float startScaleX;
    private float startScaleY;

    public static ScaleBy action(float duration, float scale) {
        return new ScaleBy(duration, scale);
    }

    protected ScaleBy(float duration, float scale) {
        super(duration);
        this.scale = scale;
    }

    @Override
    public void start(CocosNode target) {
        super.start(target);
        startScaleX = target.getScaleX();
        startScaleY = target.getScaleY();
    }

    @Override
    public void update(float t) {
        float factor = 1 + (scale - 1) * t;
        target.setScaleX(startScaleX * factor);
        target.setScaleY(startScaleY * factor);
    }
}
