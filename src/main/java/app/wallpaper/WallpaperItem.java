package app.wallpaper;

import java.io.Serializable;

/**
 * A serializable holder with the wallpaper name and the path of its image.
 */
public class WallpaperItem implements Serializable {
  public String name;
  /**
   * Absolute path of a saved wallpaper file.
   */
  public String url;

  public String getImageUrl() {
    return url;
  }

  public void setImageUrl(String url) {
    this.url = url;
  }
}
