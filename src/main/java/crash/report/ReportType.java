/*
 * The two kinds a CrashReport's getType returns.
 */
package crash.report;

/**
 * Whether a report comes from a Java crash or a native one.
 */
public enum ReportType {
  JAVA,
  NATIVE
}
