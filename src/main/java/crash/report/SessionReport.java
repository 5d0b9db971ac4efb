package crash.report;

/**
 * The report of one app session.
 */
public class SessionReport {
}
