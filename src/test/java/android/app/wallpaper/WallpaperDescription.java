package android.app.wallpaper;

/**
 * Stand-in for the Android 16 class of this name, which SDK 35 lacks. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures, so without it WallpaperManager cannot
 * load under Robolectric on SDK 35. Only the name is needed.
 */
public final class WallpaperDescription {
}
