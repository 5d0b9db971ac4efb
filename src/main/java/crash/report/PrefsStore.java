package crash.report;

/**
 * Where report settings are persisted.
 */
public interface PrefsStore {
}
