/*
 * Stores the given SessionReport as a ReportHandler.ReportListener implementation.
 */
package crash.report;

public class ReportHolder implements ReportHandler.ReportListener {

  public final SessionReport report;

  public ReportHolder(SessionReport report) {
    this.report = report;
  }
}
