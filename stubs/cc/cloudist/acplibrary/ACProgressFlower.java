/* Stand-in for the ACProgressFlower loading dialog, not the real library: a plain dialog with a spinner and the text. */
package cc.cloudist.acplibrary;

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
public class ACProgressFlower extends Dialog {

    public final ProgressBar progressBar;
    public final TextView textView;

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        progressBar = new ProgressBar(builder.context);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(builder.themeColor));
        layout.addView(progressBar);
        textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(builder.fadeColor);
        layout.addView(textView);
        setContentView(layout);
    }

    public static class Builder {
        private final Context context;
        /**
         * Stored but never read here, while the library's flower spins the way this sets.
         */
        private int direction;
        private int themeColor = 0xFFFFFFFF;
        private String text;
        private int fadeColor = 0xFFBBBBBB;

        public Builder(Context context) {
            this.context = context;
        }

        /** The spin direction; the spinner here turns one way only. */
        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
