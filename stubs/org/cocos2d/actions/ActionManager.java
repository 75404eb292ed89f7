/*
 * Stand-in for the cocos2d-android engine's action manager (not the engine's code), written from
 * this game's calls: it steps the running actions each frame and drops the finished ones.
 */
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.nodes.CocosNode;

public class ActionManager {
    private static ActionManager shared;
    private final ArrayList<IntervalAction> actions = new ArrayList<IntervalAction>();

    public static ActionManager sharedManager() {
        if (shared == null)
            shared = new ActionManager();
        return shared;
    }

    public void addAction(IntervalAction action, CocosNode target) {
        action.start(target);
        actions.add(action);
    }

    public void removeAllActions() {
        actions.clear();
    }

    public void tick(float dt) {
        for (IntervalAction action : new ArrayList<IntervalAction>(actions)) {
            action.step(dt);
            if (action.isDone())
                actions.remove(action);
        }
    }
}
