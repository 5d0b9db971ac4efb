/* Stand-in for an unknown obfuscated library class (d.i.a.b_2), not the real one: a page transformer that leaves pages as they are. */
package d.i.a;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class b_2 implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
    }
}
