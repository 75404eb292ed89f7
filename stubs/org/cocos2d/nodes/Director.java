/*
 * Stand-in for the cocos2d-android engine's Director (not the engine's code), written from this
 * game's calls. While it is attached to a surface and not paused, a frame loop on the main thread
 * ticks the running scene's scheduled methods, steps the running actions and draws the scene
 * through a GL10 that does nothing, since nothing is rendered. Each scene it starts running is
 * logged with its layers. The surface hands its touches here, and they go to the running scene's
 * touch-enabled layers, topmost first, until one claims the touch.
 */
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.layers.Layer;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

public class Director {
    private static final String TAG = "Director";
    private static final long FRAME_MILLIS = 20;
    private static Director shared;

    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
    private final Runnable frame = this::mainLoop;
    private Handler handler;
    private Activity activity;
    private CCSize winSize;
    private Scene runningScene;
    private boolean paused;
    private long lastFrameMillis;

    public static Director sharedDirector() {
        if (shared == null)
            shared = new Director();
        return shared;
    }

    /** The window is the display, in pixels. */
    public void attachInView(CCGLSurfaceView view) {
        activity = (Activity) view.getContext();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        winSize = CCSize.make(metrics.widthPixels, metrics.heightPixels);
        if (handler != null)
            handler.removeCallbacks(frame);
        handler = new Handler(Looper.getMainLooper());
        startLoop();
    }

    public Activity getActivity() {
        return activity;
    }

    public CCSize winSize() {
        return CCSize.make(winSize.width, winSize.height);
    }

    /** From a touch position (y down) to the scene's coordinates (y up). */
    public CCPoint convertToGL(float x, float y) {
        return CCPoint.ccp(x, winSize.height - y);
    }

    public Scene getRunningScene() {
        return runningScene;
    }

    public void runWithScene(Scene scene) {
        replaceScene(scene);
    }

    public void replaceScene(Scene scene) {
        if (runningScene != null)
            runningScene.onExit();
        runningScene = scene;
        StringBuilder layers = new StringBuilder();
        for (CocosNode child : scene.getChildren())
            layers.append(' ').append(child.getClass().getSimpleName());
        Log.i(TAG, "runs " + scene.getClass().getSimpleName() + layers);
    }

    /** Stops ticks, actions and drawing. */
    public void pause() {
        paused = true;
        handler.removeCallbacks(frame);
    }

    public void resume() {
        paused = false;
        startLoop();
    }

    private void startLoop() {
        handler.removeCallbacks(frame);
        lastFrameMillis = SystemClock.uptimeMillis();
        if (!paused)
            handler.post(frame);
    }

    private void mainLoop() {
        long now = SystemClock.uptimeMillis();
        long dtMillis = now - lastFrameMillis;
        lastFrameMillis = now;
        Scene scene = runningScene;
        if (scene != null) {
            ArrayList<CocosNode> nodes = new ArrayList<CocosNode>();
            collect(scene, nodes);
            for (CocosNode node : nodes) {
                if (runningScene != scene)
                    break;
                node.tick(dtMillis);
            }
            ActionManager.sharedManager().tick(dtMillis / 1000f);
            onDrawFrame(gl);
        }
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    /** Draws the running scene, every node's draw included, through the given GL. */
    public void onDrawFrame(GL10 gl) {
        if (runningScene != null)
            runningScene.visit(gl);
    }

    private static void collect(CocosNode node, List<CocosNode> nodes) {
        nodes.add(node);
        for (CocosNode child : node.getChildren())
            collect(child, nodes);
    }

    /** Down goes to ccTouchesBegan, move to ccTouchesMoved, up to ccTouchesEnded. */
    public boolean onTouchEvent(MotionEvent event) {
        if (runningScene == null)
            return false;
        ArrayList<Layer> layers = new ArrayList<Layer>();
        collectTouchLayers(runningScene, layers);
        for (Layer layer : layers) {
            boolean claimed;
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                claimed = layer.ccTouchesBegan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                claimed = layer.ccTouchesMoved(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                claimed = layer.ccTouchesEnded(event);
                break;
            default:
                return true;
            }
            if (claimed)
                break;
        }
        return true;
    }

    /** Topmost first: later and higher children before earlier ones, children before parents. */
    private static void collectTouchLayers(CocosNode node, List<Layer> layers) {
        List<CocosNode> children = node.getChildren();
        for (int i = children.size() - 1; i >= 0; i--)
            collectTouchLayers(children.get(i), layers);
        if (node instanceof Layer && ((Layer) node).isTouchEnabled())
            layers.add((Layer) node);
    }
}
