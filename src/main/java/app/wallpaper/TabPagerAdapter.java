/*
 * Pager adapter backed by two parallel lists that callers fill directly. The page count comes from
 * fragments, so titles needs an entry at every fragment index.
 */
package app.wallpaper;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

  public final List<Fragment> fragments = new ArrayList<>();

  public final List<String> titles = new ArrayList<>();

  public TabPagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }
}
