package app.wallpaper;

import java.io.Serializable;

/**
 * A serializable holder with a single field, the wallpaper name.
 */
public class WallpaperItem implements Serializable {
  public String name;
}
