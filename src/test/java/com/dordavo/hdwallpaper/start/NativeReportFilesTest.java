/*
 * Builds a report folder holding a minidump and a metadata file, plus an unrelated file beside the
 * folder, inside a JUnit temporary folder. It then calls NativeReportFiles.remove once and checks
 * that both files and the folder are gone while the neighbour remains.
 */
package com.dordavo.hdwallpaper.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import crash.report.NativeReportFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Removing a native crash report deletes its files and then its folder. */
@RunWith(RobolectricTestRunner.class)
public class NativeReportFilesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void removeDeletesTheReportFilesAndFolder() throws Exception {
        File dir = temp.newFolder("5F1A-native");
        File minidump = new File(dir, "crash.dmp");
        File meta = new File(dir, "crash.meta");
        Files.write(minidump.toPath(), new byte[]{1, 2, 3});
        Files.write(meta.toPath(), "{\"session\":1}".getBytes("UTF-8"));
        // Made in the temporary root, outside dir, so the last assertion catches a removal that
        // reaches beyond the report's own folder.
        File sibling = temp.newFile("other-report.cls");

        new NativeReportFiles(dir).remove();

        assertFalse(minidump.exists());
        assertFalse(meta.exists());
        assertFalse(dir.exists());
        assertTrue(sibling.exists());
    }
}
