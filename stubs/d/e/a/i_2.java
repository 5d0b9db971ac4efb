/* Stand-in for the codemybrainsout RatingDialog (d.e.a.i_2), not the real library: a plain dialog with the builder's title, a RatingBar, two buttons and the feedback form. */
package d.e.a;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A chosen rating is compared with the threshold: the cleared or failed listener gets the dialog
 * (without one, a failed rating shows the feedback form), then the rating-selected listener gets the
 * rating and whether it cleared the threshold.
 */
public class i_2 extends Dialog implements RatingBar.OnRatingBarChangeListener {

    public final a_2 builder;
    public final TextView titleView;
    public final RatingBar ratingBar;
    public final Button positiveButton, negativeButton;
    public final LinearLayout ratingLayout, formLayout;
    public final EditText formText;

    public i_2(Context context, a_2 builder) {
        super(context);
        this.builder = builder;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16, 16, 16, 16);

        ratingLayout = new LinearLayout(context);
        ratingLayout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText(builder.b);
        color(titleView, builder.l);
        ratingLayout.addView(titleView);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        if (builder.m != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.m)));
        }
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ratingBar.setOnRatingBarChangeListener(this);
        ratingLayout.addView(ratingBar);
        positiveButton = button(context, ratingLayout, builder.c, builder.j);
        negativeButton = button(context, ratingLayout, builder.d_4, builder.k);
        root.addView(ratingLayout);

        formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setVisibility(View.GONE);
        TextView formTitle = new TextView(context);
        formTitle.setText(builder.f);
        color(formTitle, builder.l);
        formLayout.addView(formTitle);
        formText = new EditText(context);
        formText.setHint(builder.i);
        formLayout.addView(formText);
        Button submit = button(context, formLayout, builder.g, builder.j);
        Button cancel = button(context, formLayout, builder.h, builder.k);
        root.addView(formLayout);
        setContentView(root);

        positiveButton.setOnClickListener(v -> dismiss());
        negativeButton.setOnClickListener(v -> dismiss());
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            String text = formText.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            if (builder.t != null) {
                builder.t.a(text);
            }
            dismiss();
        });
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        boolean cleared = rating >= builder.x;
        if (cleared) {
            if (builder.r != null) {
                builder.r.a(this, rating, true);
            }
        } else if (builder.s != null) {
            builder.s.a(this, rating, false);
        } else {
            ratingLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }
        if (builder.u != null) {
            builder.u.a(rating, cleared);
        }
    }

    private static void color(TextView view, int colorRes) {
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    private static Button button(Context context, LinearLayout parent, String text, int colorRes) {
        Button button = new Button(context);
        button.setText(text);
        color(button, colorRes);
        parent.addView(button);
        return button;
    }

    /** Gets the dialog and the rating when the threshold is cleared or failed. */
    public interface ThresholdListener {
        void a(i_2 dialog, float rating, boolean thresholdCleared);
    }

    /** Gets every chosen rating and whether it cleared the threshold. */
    public interface RatingListener {
        void a(float rating, boolean thresholdCleared);
    }

    /** Gets the text of a submitted feedback form. */
    public interface FormListener {
        void a(String text);
    }

    /**
     * Settings, as the library's builder names them: w session, x threshold, b title, l title
     * colour, c/d_4 positive/negative text, j/k their colours, f form title, i form hint, g/h form
     * submit/cancel text, m rating bar colour (colours are resource ids), r threshold cleared, s
     * threshold failed, u rating selected, t form submitted, a the context.
     */
    public static class a_2 {
        public final Context a;
        public int w = 1;
        public float x = 1f;
        public String b, c, d_4, f, i, g, h;
        public int l, j, k, m;
        public ThresholdListener r, s;
        public RatingListener u;
        public FormListener t;

        public a_2(Context context) {
            this.a = context;
        }
    }
}
