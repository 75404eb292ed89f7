/*
 * Stand-in for the cocos2d-android engine's rectangle (not the engine's code), written from this
 * game's calls: an origin and a size; a rectangle holds the points from its origin up to, but not
 * including, its far edges.
 */
package org.cocos2d.types;

public class CCRect {
    public CCPoint origin;
    public CCSize size;

    public CCRect(float x, float y, float width, float height) {
        origin = CCPoint.make(x, y);
        size = CCSize.make(width, height);
    }

    public static CCRect make(float x, float y, float width, float height) {
        return new CCRect(x, y, width, height);
    }

    public boolean contains(float x, float y) {
        return x >= origin.x && x < origin.x + size.width && y >= origin.y && y < origin.y + size.height;
    }

    public static boolean containsPoint(CCRect rect, CCPoint point) {
        return rect.contains(point.x, point.y);
    }

    public static boolean intersectsRect(CCRect a, CCRect b) {
        return a.origin.x < b.origin.x + b.size.width && b.origin.x < a.origin.x + a.size.width
                && a.origin.y < b.origin.y + b.size.height && b.origin.y < a.origin.y + a.size.height;
    }
}
