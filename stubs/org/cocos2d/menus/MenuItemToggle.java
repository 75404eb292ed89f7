/*
 * Stand-in for the cocos2d-android engine's toggle menu item (not the engine's code), written from
 * this game's calls: it shows one of its items; activating it moves to the next item, then calls
 * its target.
 */
package org.cocos2d.menus;

public class MenuItemToggle extends MenuItem {
    private final MenuItem[] items;
    private int selectedIndex;

    public static MenuItemToggle item(Object target, String selector, MenuItem... items) {
        return new MenuItemToggle(target, selector, items);
    }

    protected MenuItemToggle(Object target, String selector, MenuItem[] items) {
        super(target, selector);
        this.items = items;
        for (MenuItem item : items)
            addChild(item);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < items.length; i++)
            items[i].setVisible(i == index);
        width = items[index].getWidth();
        height = items[index].getHeight();
    }

    @Override
    public void activate() {
        setSelectedIndex((selectedIndex + 1) % items.length);
        super.activate();
    }
}
