package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method
 * signature, so on SDK 35 WallpaperManager cannot load without it. Never instantiated.
 */
public final class WallpaperDescription {
}
