package crash.report;

import android.annotation.SuppressLint;

/**
 * Holds a settings object together with its {@link PrefsStore}.
 */
@SuppressLint("CommitPrefEdits")
public class ReportPrefs {
  public final f.a.a.a.p.f.c_2 settings;
  public final PrefsStore store;

  /**
   * Both fields are final, so this pairing is fixed once constructed.
   */
  public ReportPrefs(f.a.a.a.p.f.c_2 settings, PrefsStore store) {
    this.settings = settings;
    this.store = store;
  }
}
