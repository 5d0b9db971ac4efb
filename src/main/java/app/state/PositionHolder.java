/*
 * Static slot for the tapped wallpaper index, 0 until WallpaperAdapter writes it before starting
 * ShowWallpaper.
 */
package app.state;

public class PositionHolder {
    public static int position =0;
}
