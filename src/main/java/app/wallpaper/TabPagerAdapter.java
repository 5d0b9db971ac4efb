package app.wallpaper;

import androidx.fragment.app.Fragment;

import b.m.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends b.m.a.n {

  /**
   * Parallel lists: the title at index i belongs to the fragment at index i. The count comes from
   * fragments.
   */
  public final List<Fragment> fragments = new ArrayList<>();

  public final List<String> titles = new ArrayList<>();

  public TabPagerAdapter(h_2 fragmentManager) {
    super(fragmentManager);
  }

  @Override
  public int a() {
    return fragments.size();
  }

  @Override
  public CharSequence a(int position) {
    return titles.get(position);
  }
}
