/*
 * Stand-in for the cocos2d-android engine's transition (not the engine's code), written from this
 * game's calls: a scene that runs for its duration, then has the Director run the new scene.
 */
package org.cocos2d.transitions;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;

public class TransitionScene extends Scene {
    private final Scene inScene;

    public TransitionScene(float duration, Scene scene) {
        inScene = scene;
        schedule("finish", duration);
    }

    public void finish(float dt) {
        unschedule("finish");
        Director.sharedDirector().replaceScene(inScene);
    }
}
