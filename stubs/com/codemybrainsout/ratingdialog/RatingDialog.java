/* Stand-in for the codemybrainsout RatingDialog, not the real library: a plain dialog with the builder's title, a RatingBar, two buttons and the feedback form. */
package com.codemybrainsout.ratingdialog;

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
public class RatingDialog extends Dialog implements RatingBar.OnRatingBarChangeListener {

    public final Builder builder;
    public final TextView titleView;
    public final RatingBar ratingBar;
    public final Button positiveButton, negativeButton;
    public final LinearLayout ratingLayout, formLayout;
    public final EditText formText;

    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16, 16, 16, 16);

        ratingLayout = new LinearLayout(context);
        ratingLayout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText(builder.title);
        color(titleView, builder.titleTextColor);
        ratingLayout.addView(titleView);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        if (builder.ratingBarColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.ratingBarColor)));
        }
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ratingBar.setOnRatingBarChangeListener(this);
        ratingLayout.addView(ratingBar);
        positiveButton = button(context, ratingLayout, builder.positiveText, builder.positiveTextColor);
        negativeButton = button(context, ratingLayout, builder.negativeText, builder.negativeTextColor);
        root.addView(ratingLayout);

        formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setVisibility(View.GONE);
        TextView formTitle = new TextView(context);
        formTitle.setText(builder.formTitle);
        color(formTitle, builder.titleTextColor);
        formLayout.addView(formTitle);
        formText = new EditText(context);
        formText.setHint(builder.feedbackFormHint);
        formLayout.addView(formText);
        Button submit = button(context, formLayout, builder.submitText, builder.positiveTextColor);
        Button cancel = button(context, formLayout, builder.cancelText, builder.negativeTextColor);
        root.addView(formLayout);
        setContentView(root);

        positiveButton.setOnClickListener(v -> dismiss());
        negativeButton.setOnClickListener(v -> dismiss());
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            String text = formText.getText().toString().trim();
            // A blank entry returns silently here, while the library shakes the feedback field
            // before returning.
            if (text.isEmpty()) {
                return;
            }
            if (builder.ratingDialogFormListener != null) {
                builder.ratingDialogFormListener.onFormSubmitted(text);
            }
            dismiss();
        });
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        boolean cleared = rating >= builder.threshold;
        // With no cleared listener nothing happens here, while the library falls back to a
        // listener of its own that opens the app's Play Store page.
        if (cleared) {
            if (builder.ratingThresholdClearedListener != null) {
                builder.ratingThresholdClearedListener.onThresholdCleared(this, rating, true);
            }
        } else if (builder.ratingThresholdFailedListener != null) {
            builder.ratingThresholdFailedListener.onThresholdFailed(this, rating, false);
        } else {
            ratingLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }
        if (builder.ratingDialogListener != null) {
            builder.ratingDialogListener.onRatingSelected(rating, cleared);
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

    /** The dialog's settings; colours are resource ids. */
    public static class Builder {
        private final Context context;
        private String title, positiveText, negativeText, formTitle, submitText, cancelText, feedbackFormHint;
        private int titleTextColor, positiveTextColor, negativeTextColor, ratingBarColor;
        private RatingThresholdClearedListener ratingThresholdClearedListener;
        private RatingThresholdFailedListener ratingThresholdFailedListener;
        private RatingDialogListener ratingDialogListener;
        private RatingDialogFormListener ratingDialogFormListener;
        /**
         * Stored but never read, so the dialog appears on every show. The library's show counts
         * sessions and displays the dialog only when the count reaches this value.
         */
        private int session = 1;
        private float threshold = 1;

        /** Gets the dialog and the rating when the threshold is cleared. */
        public interface RatingThresholdClearedListener {
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        /** Gets the dialog and the rating when the threshold is failed. */
        public interface RatingThresholdFailedListener {
            void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        /** Gets every chosen rating and whether it cleared the threshold. */
        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean thresholdCleared);
        }

        /** Gets the text of a submitted feedback form. */
        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder positiveButtonText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeButtonText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder positiveButtonTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        public Builder negativeButtonTextColor(int negativeTextColor) {
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.feedbackFormHint = formHint;
            return this;
        }

        public Builder formSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder formCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        public Builder onThresholdCleared(RatingThresholdClearedListener listener) {
            this.ratingThresholdClearedListener = listener;
            return this;
        }

        public Builder onThresholdFailed(RatingThresholdFailedListener listener) {
            this.ratingThresholdFailedListener = listener;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener listener) {
            this.ratingDialogListener = listener;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.ratingDialogFormListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(context, this);
        }
    }
}
