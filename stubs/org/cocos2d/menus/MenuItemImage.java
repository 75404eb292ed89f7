/*
 * Stand-in for the cocos2d-android engine's image menu item (not the engine's code), written from
 * this game's calls: it shows its normal image, or its selected one while pressed, and has the
 * normal image's size.
 */
package org.cocos2d.menus;

import org.cocos2d.nodes.Sprite;

public class MenuItemImage extends MenuItem {
    private final Sprite normalImage;
    private final Sprite selectedImage;

    public static MenuItemImage item(String normal, String selected) {
        return new MenuItemImage(normal, selected, null, null);
    }

    public static MenuItemImage item(String normal, String selected, Object target, String selector) {
        return new MenuItemImage(normal, selected, target, selector);
    }

    protected MenuItemImage(String normal, String selected, Object target, String selector) {
        super(target, selector);
        normalImage = Sprite.sprite(normal);
        selectedImage = Sprite.sprite(selected);
        width = normalImage.getWidth();
        height = normalImage.getHeight();
        addChild(normalImage);
        addChild(selectedImage);
        selectedImage.setVisible(false);
    }

    @Override
    public void selected() {
        normalImage.setVisible(false);
        selectedImage.setVisible(true);
    }

    @Override
    public void unselected() {
        normalImage.setVisible(true);
        selectedImage.setVisible(false);
    }
}
