/* Stand-in for dinuscxj's CircleProgressBar library (com.dinuscxj.progressbar), not the real library: only its formatter interface. */
package com.dinuscxj.progressbar;

/**
 * Not a View here, unlike the library's CircleProgressBar.
 */
public class CircleProgressBar {

    /** Turns a progress value and its maximum into the text shown inside the bar. */
    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }
}
