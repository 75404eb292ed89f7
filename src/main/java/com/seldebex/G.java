package com.seldebex;

/**
 * State shared by the launcher and Harbor: whether the player has signed up, and how many times the
 * launcher has resumed.
 */
public class G {
	public static boolean regDone;
	public static int firstView;
}
