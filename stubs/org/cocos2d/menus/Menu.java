/*
 * Stand-in for the cocos2d-android engine's menu (not the engine's code), written from this game's
 * calls: a touch-enabled layer of menu items. It claims a touch that goes down on one of its
 * items, by the item's position and shown size, and activates the item when the finger lifts on
 * it.
 */
package org.cocos2d.menus;

import android.view.MotionEvent;

import java.util.List;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;

public class Menu extends Layer {
    private MenuItem selectedItem;

    public static Menu menu(MenuItem... items) {
        Menu menu = new Menu();
        for (MenuItem item : items)
            menu.addChild(item);
        return menu;
    }

    protected Menu() {
        isTouchEnabled_ = true;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        selectedItem = itemAt(event);
        if (selectedItem != null)
            selectedItem.selected();
        return selectedItem != null;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        return selectedItem != null;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        MenuItem item = selectedItem;
        if (item == null)
            return false;
        selectedItem = null;
        item.unselected();
        if (itemAt(event) == item)
            item.activate();
        return true;
    }

    private MenuItem itemAt(MotionEvent event) {
        CCPoint point = Director.sharedDirector().convertToGL(event.getX(), event.getY());
        List<CocosNode> items = getChildren();
        for (int i = items.size() - 1; i >= 0; i--) {
            CocosNode item = items.get(i);
            float width = item.getWidth();
            float height = item.getHeight();
            CCRect rect = CCRect.make(getPositionX() + item.getPositionX() - width / 2,
                    getPositionY() + item.getPositionY() - height / 2, width, height);
            if (item.isVisible() && CCRect.containsPoint(rect, point))
                return (MenuItem) item;
        }
        return null;
    }
}
