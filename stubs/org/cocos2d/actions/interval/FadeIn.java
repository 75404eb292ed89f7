/*
 * Stand-in for the cocos2d-android engine's fade-in action (not the engine's code), written from
 * this game's calls: the target's opacity goes from 0 to 255; its reverse fades out.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.TextureNode;

public class FadeIn extends IntervalAction {
    private final int fromOpacity;
    private final int toOpacity;

    public static FadeIn action(float duration) {
        return new FadeIn(duration, 0, 255);
    }

    protected FadeIn(float duration, int fromOpacity, int toOpacity) {
        super(duration);
        this.fromOpacity = fromOpacity;
        this.toOpacity = toOpacity;
    }

    @Override
    public void update(float t) {
        ((TextureNode) target).setOpacity(Math.round(fromOpacity + (toOpacity - fromOpacity) * t));
    }

    @Override
    public IntervalAction reverse() {
        return new FadeIn(duration, toOpacity, fromOpacity);
    }
}
