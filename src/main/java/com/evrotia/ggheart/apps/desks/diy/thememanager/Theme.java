package com.evrotia.ggheart.apps.desks.diy.thememanager;

/**
 * The desktop theme that FrameControl hands to the screen, drawer and dock frames. No theme
 * package is applied: the frames draw with the app's own resources.
 */
public class Theme {
}
