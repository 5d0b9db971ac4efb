/*
 * Crash report backed by a directory of native crash files. Its file name is the directory name,
 * and listFiles returns the directory's contents. remove deletes each file and then the directory,
 * logging each path at debug level. No minidump, custom keys or user id are supplied.
 */
package crash.report;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Logger;

import java.io.File;
import java.util.Map;

public class NativeReportFiles implements CrashReport {
  public final File directory;

  public NativeReportFiles(File file) {
    this.directory = file;
  }

  @Override
  public ReportType getType() {
    return ReportType.NATIVE;
  }

  @Override
  public String getFileName() {
    return this.directory.getName();
  }

  @Override
  public File getMinidumpFile() {
    return null;
  }

  @Override
  public Map<String, String> getCustomKeys() {
    return null;
  }

  @Override
  public String getUserId() {
    return null;
  }

  @Override
  public File[] listFiles() {
    return this.directory.listFiles();
  }

  @Override
  public void remove() {
    // Files go first because File.delete does not remove a non-empty directory.
    for (File file : listFiles()) {
      Logger logger = Fabric.getLogger();
      StringBuilder builder = app.common.text.util.MessageBuilder.begin("Removing native report file at ");
      builder.append(file.getPath());
      String message = builder.toString();
      // Each message is built every time but logged only when the CrashlyticsCore tag allows
      // DEBUG.
      if (logger.isLoggable("CrashlyticsCore", Log.DEBUG)) {
        Log.d("CrashlyticsCore", message, null);
      }
      file.delete();
    }
    Logger logger2 = Fabric.getLogger();
    StringBuilder builder2 = app.common.text.util.MessageBuilder.begin("Removing native report directory at ");
    builder2.append(this.directory);
    String message2 = builder2.toString();
    if (logger2.isLoggable("CrashlyticsCore", Log.DEBUG)) {
      Log.d("CrashlyticsCore", message2, null);
    }
    this.directory.delete();
  }
}
