package android.app.wallpaper;

/**
 * Test support, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class
 * in its method signatures, and android-all 35 has no such class, so the shadow (and with it every
 * WallpaperManager call) fails to load. This empty class lets it load; under sdk 35 nothing uses it.
 */
public final class WallpaperDescription {
}
