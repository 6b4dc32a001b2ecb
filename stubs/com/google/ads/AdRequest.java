/*
 * Stand-in for the old AdMob SDK's ad request. It carries nothing, as the screens set nothing.
 */
package com.google.ads;

/**
 * Empty here, unlike the SDK's request, which carries keywords, test devices and targeting.
 */
public class AdRequest {
}
