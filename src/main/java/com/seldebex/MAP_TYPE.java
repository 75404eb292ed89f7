package com.seldebex;

/**
 * The maps a game can be played on.
 */
public class MAP_TYPE {
	public static final int PLACE_1 = 0;
	public static final int PLACE_2 = 1;
}
