/*
 * Stand-in for the cocos2d-android engine's drawing primitives (not the engine's code), written
 * from this game's calls: a line goes to the GL it is given as a vertex array of two points.
 */
package org.cocos2d.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CCPoint;

public class Primitives {
    public static void drawLine(GL10 gl, CCPoint origin, CCPoint destination) {
        FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(origin.x).put(origin.y).put(destination.x).put(destination.y).position(0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(GL10.GL_LINES, 0, 2);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
