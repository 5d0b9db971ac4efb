package crash.report;

/**
 * Handles stored reports; its listeners are told about them.
 */
public class ReportHandler {

  /**
   * Marker for the objects a handler reports to.
   */
  public interface ReportListener {
  }
}
