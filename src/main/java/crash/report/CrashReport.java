/*
 * Declares how one stored crash report is read: its kind, its files and metadata, and a way to
 * delete it.
 */
package crash.report;

import java.io.File;
import java.util.Map;

/**
 * A crash report stored on disk, as a single file or a directory of files.
 */
public interface CrashReport {
  ReportType getType();

  String getFileName();

  File getMinidumpFile();

  Map<String, String> getCustomKeys();

  String getUserId();

  File[] listFiles();

  void remove();
}
