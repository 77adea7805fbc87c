package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type in its method signatures, so
 * WallpaperManager fails to load on SDK 35 without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
