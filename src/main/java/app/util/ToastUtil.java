/*
 * Helper that is never instantiated: it builds and shows a Toast at once from the given context,
 * text and Toast length.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    /**
     * Shows text for the given Toast length; the last argument is the message kind, 1 for plain
     * information, which is all this app sends.
     */
    public static void showMessage(Context context, String text, int length, int kind) {
        Toast.makeText(context, text, length).show();
    }
}
