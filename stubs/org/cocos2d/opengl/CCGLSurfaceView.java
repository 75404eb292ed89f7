/*
 * Stand-in for the cocos2d-android engine's GL surface (not the engine's code), written from this
 * game's calls: a GL surface with no renderer that hands its touches to the Director.
 */
package org.cocos2d.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.cocos2d.nodes.Director;

public class CCGLSurfaceView extends GLSurfaceView {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return Director.sharedDirector().onTouchEvent(event);
    }
}
