// Stand-in for the Android 16 (API 36) class android.app.wallpaper.WallpaperDescription, missing
// from the SDK 35 android-all jar: Robolectric 4.18.1's ShadowWallpaperManager names it in its
// method signatures, so without it WallpaperManager fails to load on SDK 35. Unused on SDK 35.
package android.app.wallpaper;

/**
 * Has no members and cannot be subclassed. Loading only needs the type to exist.
 */
public final class WallpaperDescription {
}
