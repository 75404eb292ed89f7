/*
 * Stand-in for Google's ad SDK request (not Google's code), written from this game's calls.
 */
package com.google.ads;

public class AdRequest {
}
