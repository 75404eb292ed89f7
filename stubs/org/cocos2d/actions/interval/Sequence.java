/*
 * Stand-in for the cocos2d-android engine's sequence (not the engine's code), written from this
 * game's calls: it runs its actions one after another on the same target.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class Sequence extends IntervalAction {
    private final IntervalAction[] actions;
    /** Index of the last action started. */
    private int current;

    public static Sequence actions(IntervalAction... actions) {
        return new Sequence(actions);
    }

    protected Sequence(IntervalAction[] actions) {
        super(totalDuration(actions));
        this.actions = actions;
    }

    private static float totalDuration(IntervalAction[] actions) {
        float duration = 0;
        for (IntervalAction action : actions)
            duration += action.duration;
        return duration;
    }

    @Override
    public void start(CocosNode target) {
        super.start(target);
        current = -1;
    }

    @Override
    public void update(float t) {
        float time = t * duration;
        int i = 0;
        while (i < actions.length - 1 && time >= actions[i].duration) {
            time -= actions[i].duration;
            i++;
        }
        // The actions passed since the last update end, and each next one starts, in order.
        while (current < i) {
            if (current >= 0)
                actions[current].update(1);
            actions[++current].start(target);
        }
        IntervalAction action = actions[i];
        action.update(action.duration > 0 ? Math.min(1, time / action.duration) : 1);
    }
}
