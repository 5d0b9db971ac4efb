/* Stand-in for the ACProgressFlower loading dialog (c.a.a.c_2), not the real library: a plain dialog with a spinner and the text. */
package c.a.a;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner in the theme colour over the library's dark background, with the text below it in the
 * fade colour.
 */
public class c_2 extends Dialog {

    public final ProgressBar progressBar;
    public final TextView textView;

    /** The second argument is unused, as in the library's own constructor. */
    public c_2(b_2 builder, Object unused) {
        super(builder.a);
        LinearLayout layout = new LinearLayout(builder.a);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        progressBar = new ProgressBar(builder.a);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(builder.f));
        layout.addView(progressBar);
        textView = new TextView(builder.a);
        textView.setText(builder.o);
        textView.setTextColor(builder.g);
        layout.addView(textView);
        setContentView(layout);
    }

    /** Builder: m direction, f theme colour, o text, g fade colour. */
    public static class b_2 {
        public final Context a;
        public int m;
        public int f = 0xFFFFFFFF;
        public String o;
        public int g = 0xFFBBBBBB;

        public b_2(Context context) {
            this.a = context;
        }
    }
}
