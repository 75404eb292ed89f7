/*
 * Stand-in for the cocos2d-android engine's timed action (not the engine's code), written from
 * this game's calls: it changes its target over its duration, from t = 0 to t = 1.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public abstract class IntervalAction {
    protected final float duration;
    protected CocosNode target;
    private float elapsed;

    protected IntervalAction(float duration) {
        this.duration = duration;
    }

    public void start(CocosNode target) {
        this.target = target;
        elapsed = 0;
    }

    public void step(float dt) {
        elapsed += dt;
        update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
    }

    public boolean isDone() {
        return elapsed >= duration;
    }

    public abstract void update(float t);

    /** The action that undoes this one, where the action has one. */
    public IntervalAction reverse() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " has no reverse");
    }
}
