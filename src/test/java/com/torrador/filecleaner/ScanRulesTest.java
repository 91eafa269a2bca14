/*
 * Checks which files the loading screen's scan stores and how it labels each one. Each test lays
 * out files in the emulated external storage and grants storage access. It then calls scan, which
 * starts LoadingActivity and turns the stored rows into a map from file name to "extension type".
 * That map is compared with an expected one.
 */
package com.torrador.filecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torrador.filecleaner.activities.LoadingActivity;
import com.torrador.filecleaner.models.FileEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/** The scan's rules: size threshold, type, extension, skipped files, one row a file, no listing. */
public class ScanRulesTest extends AppTestSupport {

    /**
     * Builds and sets up a fresh LoadingActivity on each call, so calling it twice runs the whole
     * scan twice over the same files. A TreeMap keeps failure messages in name order.
     */
    private Map<String, String> scan() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        nextStarted(loading);
        Map<String, String> found = new TreeMap<>();
        for (FileEntity file : stored(loading)) {
            found.put(file.getFileName(), file.getExtension() + " " + file.getType());
        }
        return found;
    }

    @Test
    public void recordsFilesOverTenMibByTypeAndLowerCasedExtension() throws Exception {
        long tenMib = 10 * MIB;
        // Exactly ten MiB is left out of the expected map, so only sizes strictly above the
        // threshold are recorded.
        file("edge.bin", tenMib);
        file("over.bin", tenMib + 1);
        // The name keeps its case while the extension is expected in lower case, as in "pdf" for
        // Report.PDF.
        file("Docs/Report.PDF", tenMib + 1);
        file("DCIM/photo.JPG", tenMib + 1);
        file("Movies/clip.mp4", tenMib + 1);
        file("deep/a/b/pack.zip", tenMib + 1);
        file("backup.tar", tenMib + 1);
        file("app.apk", tenMib + 1);
        file("notes", tenMib + 1);
        // Logo.AI is over the threshold yet absent from the expected map, so the scan must skip
        // it.
        file("Art/Logo.AI", tenMib + 1);
        grantStorage();

        Map<String, String> expected = new TreeMap<>();
        expected.put("over.bin", "bin File");
        expected.put("Report.PDF", "pdf Document");
        expected.put("photo.JPG", "jpg Image");
        expected.put("clip.mp4", "mp4 Video");
        expected.put("pack.zip", "zip Archive");
        expected.put("backup.tar", "tar Archive");
        // The JVM's MIME map has no type for apk, and an unknown MIME type keeps File.
        expected.put("app.apk", "apk File");
        // A name without a dot gets an empty extension, so the joined value starts with a space.
        expected.put("notes", " File");
        assertEquals(expected, scan());
        assertEquals("a second start stores each file once", expected, scan());
    }

    @Test
    public void aStorageThatCannotBeListedEndsTheWalk() {
        File storage = Environment.getExternalStorageDirectory();
        // delete succeeds only when the storage root is empty or a plain file, so the test needs
        // an empty storage to start from. Once the root is gone, nothing can be listed and no row
        // may be stored.
        assertTrue(!storage.exists() || storage.delete());
        grantStorage();
        assertEquals(new TreeMap<>(), scan());
    }
}
