/*
 * Stand-in for the cocos2d-android engine's fading transition (not the engine's code): nothing is
 * rendered, so it only waits for its duration like any transition.
 */
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class FadeTransition extends TransitionScene {
    public FadeTransition(float duration, Scene scene) {
        super(duration, scene);
    }
}
