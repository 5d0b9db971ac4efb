/*
 * Static helper that is never instantiated: begin returns a new StringBuilder that already holds
 * the given start text.
 */
package app.common.text.util;

/**
 * Starts a message that callers append to.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder begin(String start) {
        return new StringBuilder().append(start);
    }
}
