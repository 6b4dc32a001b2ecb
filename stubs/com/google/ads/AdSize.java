/*
 * Stand-in for the old AdMob SDK's banner size. Only the size the screens ask for.
 */
package com.google.ads;

/**
 * SMART_BANNER here has no width or height, unlike the SDK's sizes.
 */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
