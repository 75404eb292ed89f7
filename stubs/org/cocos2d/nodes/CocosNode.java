/*
 * Stand-in for the cocos2d-android engine's node base class (not the engine's code), written from
 * this game's calls. A node has a position, a scale, a rotation, a visibility, children ordered by
 * z, ticks scheduled by method name and actions. Nothing is rendered: the Director ticks, steps
 * and draws the running scene's nodes.
 */
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.interval.IntervalAction;

public class CocosNode {
    /** Size before scaling; a texture or an image sets it. */
    protected float width;
    protected float height;
    private float positionX;
    private float positionY;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation;
    private boolean visible = true;
    private int zOrder;
    private final ArrayList<CocosNode> children = new ArrayList<CocosNode>();
    private final LinkedHashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();

    private static final class Timer {
        final String selector;
        final long intervalMillis;
        long elapsedMillis;

        Timer(String selector, long intervalMillis) {
            this.selector = selector;
            this.intervalMillis = intervalMillis;
        }
    }

    public void addChild(CocosNode child) {
        addChild(child, 0);
    }

    public void addChild(CocosNode child, int z) {
        addChild(child, z, 0);
    }

    /** Children stay sorted by z; among equal z the later one comes last, on top. */
    public void addChild(CocosNode child, int z, int tag) {
        child.zOrder = z;
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > z)
            i--;
        children.add(i, child);
    }

    public void removeChild(CocosNode child, boolean cleanup) {
        children.remove(child);
    }

    public List<CocosNode> getChildren() {
        return children;
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Degrees, clockwise. */
    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Width as shown, that is with the scale applied. */
    public float getWidth() {
        return width * Math.abs(scaleX);
    }

    public float getHeight() {
        return height * Math.abs(scaleY);
    }

    public void runAction(IntervalAction action) {
        ActionManager.sharedManager().addAction(action, this);
    }

    /**
     * Calls the public method of that name, which takes the seconds since its last call, about
     * every interval seconds while this node is in the running scene.
     */
    public void schedule(String selector, float interval) {
        timers.put(selector, new Timer(selector, Math.round(interval * 1000)));
    }

    public void unschedule(String selector) {
        timers.remove(selector);
    }

    /** Called when the scene that holds this node stops running. */
    public void onExit() {
        for (CocosNode child : children)
            child.onExit();
    }

    public void draw(GL10 gl) {
    }

    /** Draws the children below z 0, then this node, then the others. */
    void visit(GL10 gl) {
        if (!visible)
            return;
        int i = 0;
        for (; i < children.size() && children.get(i).zOrder < 0; i++)
            children.get(i).visit(gl);
        draw(gl);
        for (; i < children.size(); i++)
            children.get(i).visit(gl);
    }

    /** Advances the timers by one frame; a tick may unschedule or schedule others. */
    void tick(long dtMillis) {
        for (Timer timer : new ArrayList<Timer>(timers.values())) {
            if (timers.get(timer.selector) != timer)
                continue;
            timer.elapsedMillis += dtMillis;
            if (timer.elapsedMillis >= timer.intervalMillis) {
                float dt = timer.elapsedMillis / 1000f;
                timer.elapsedMillis = 0;
                perform(this, timer.selector, new Class<?>[] { float.class }, dt);
            }
        }
    }

    /** Calls a public method by name; the game's layers are nested classes that are not public. */
    protected static void perform(Object target, String selector, Class<?>[] types, Object... args) {
        try {
            Method method = target.getClass().getMethod(selector, types);
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(selector, e);
        }
    }
}
