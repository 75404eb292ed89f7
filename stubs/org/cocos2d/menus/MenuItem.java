/*
 * Stand-in for the cocos2d-android engine's menu item (not the engine's code), written from this
 * game's calls: activating an item calls its target's method of the given name.
 */
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;

public abstract class MenuItem extends CocosNode {
    private final Object target;
    private final String selector;

    protected MenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
    }

    public void activate() {
        if (target != null)
            perform(target, selector, new Class<?>[0]);
    }

    /** Shown while a finger is on the item. */
    public void selected() {
    }

    public void unselected() {
    }
}
