/*
 * Stand-in for the cocos2d-android engine's scene (not the engine's code), written from this
 * game's calls: the root node that the Director runs.
 */
package org.cocos2d.nodes;

public class Scene extends CocosNode {
    public static Scene node() {
        return new Scene();
    }
}
