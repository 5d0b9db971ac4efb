package app.wallpaper;

import com.dordavo.hdwallpaper.FullViewActivity;

import d.d.a.o.a_2;
import d.d.a.o.n.r;
import d.d.a.s.e_2;
import d.d.a.s.j.h_2;

public class LoadListener implements e_2 {
  public final FullViewActivity activity;

  public LoadListener(FullViewActivity fullViewActivity) {
    this.activity = fullViewActivity;
  }

  /**
   * A failed load changes nothing here, so the progress view stays visible.
   */
  @Override
  public boolean a(r glideException, Object model, h_2 target, boolean isFirst) {
    return false;
  }

  // Hides the progress view once the image is ready
  @Override
  public boolean a(Object resource, Object model, h_2 target, a_2 source, boolean isFirst) {
    // 8 is View.GONE, so the bar also stops taking layout space.
    this.activity.progressBar.setVisibility(8);
    return false;
  }
}
