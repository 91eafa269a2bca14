/*
 * Checks the four tabs against a few stored rows. All Files shows each file with its size, date,
 * time and a preview, while Type, Directory and Extension group the rows and open a filtered list
 * when a group is tapped. It also covers the checkbox marks and badge, the details dialog and its
 * Open button, ad rows at every twelfth position, and how the view model's filter keys choose a
 * query. Two shadows replace the media scanner's scanFile: one answers at once, the other keeps
 * each callback so a test can answer it later.
 */
package com.torrador.filecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torrador.filecleaner.activities.MainActivity;
import com.torrador.filecleaner.models.FileEntity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The four tabs, marking files and the file details, with the rules beneath them. */
public class FileListsTest extends AppTestSupport {

    private static final String MOVIES = "/sdcard/Movies";
    /**
     * Sizes of 11, 12 and 13 MiB differ, so each group's total shows which files it holds; the
     * untyped row has an empty extension and an empty type.
     */
    private final FileEntity clip = entity(MOVIES, "clip.mp4", "mp4", Constant.TYPE_VIDEO, 11 * MIB);
    private final FileEntity notes = entity("/sdcard/Docs", "notes.txt", "txt", Constant.TYPE_FILE, 12 * MIB);
    private final FileEntity untyped = entity("/sdcard/Docs", "blob", "", "", 13 * MIB);

    /** Taps the group row, then checks the title and the files that open. */
    private static void openGroup(MainActivity main, List<View> rows, int id, String name, String title) {
        // Every group test expects clip.mp4 to be the only file in the group it opens.
        row(rows, id, name).performClick();
        settle();
        assertEquals(title, main.getSupportActionBar().getTitle());
        // After the tap the pane holds the filtered list, which list() returns whatever tab is
        // passed.
        List<View> files = rows(list(main, 0), 1);
        assertEquals("clip.mp4", text(files.get(0), R.id.all_textView2_id));
    }

    @Test
    public void allFilesTabListsEveryRecordedFile() throws Exception {
        save(clip, notes);
        List<View> rows = rows(list(startMain(), 0), 2);
        View clipRow = row(rows, R.id.all_textView2_id, "clip.mp4");
        assertEquals("11 MB", text(clipRow, R.id.all_textView3_id));
        // Both values come from DATE, 13 September 2020 at 15:30 local time.
        assertEquals("13/09/2020", text(clipRow, R.id.all_textView4_id));
        assertEquals("3:30 PM", text(clipRow, R.id.all_textView5_id));
        // A video row shows an image preview; a text file hides it and shows its extension
        // instead.
        assertEquals(View.VISIBLE, clipRow.findViewById(R.id.imgPreview).getVisibility());
        View notesRow = row(rows, R.id.all_textView2_id, "notes.txt");
        assertEquals(View.GONE, notesRow.findViewById(R.id.imgPreview).getVisibility());
        assertEquals("txt", text(notesRow, R.id.txtPreview));
    }

    @Test
    public void typeTabGroupsNamedTypesAndOpensOne() throws Exception {
        save(clip, notes, untyped);
        MainActivity main = startMain();
        // Three files give two type rows, since the empty type gets no row; Video and File each
        // count one file.
        List<View> rows = rows(list(main, 1), 2);
        View video = row(rows, R.id.extension_textView1_id, "Video");
        assertEquals("11 MB", text(video, R.id.extension_textView2_id));
        assertEquals("1", text(video, R.id.extension_textView3_id));
        assertEquals(View.VISIBLE, video.findViewById(R.id.typeIcon).getVisibility());
        openGroup(main, rows, R.id.extension_textView1_id, "Video", "Video");
    }

    @Test
    public void directoryTabGroupsDirectoriesAndOpensOne() throws Exception {
        save(clip, notes, untyped);
        MainActivity main = startMain();
        // Two directory rows: Movies with clip.mp4 alone at 11 MB, and Docs with its two files.
        List<View> rows = rows(list(main, 2), 2);
        // The first text is the directory's last path segment and the second its full path.
        View movies = row(rows, R.id.directory_textView1_id, "Movies");
        assertEquals(MOVIES, text(movies, R.id.directory_textView2_id));
        assertEquals("11 MB", text(movies, R.id.directory_textView3_id));
        assertEquals("2", text(row(rows, R.id.directory_textView1_id, "Docs"), R.id.directory_textView4_id));
        openGroup(main, rows, R.id.directory_textView1_id, "Movies", "Movies");
    }

    @Test
    public void extensionTabGroupsExtensionsAndOpensOne() throws Exception {
        save(clip, notes, untyped);
        MainActivity main = startMain();
        // Three extension rows: mp4, txt and the blob's empty extension, which, unlike the empty
        // type, keeps a row.
        List<View> rows = rows(list(main, 3), 3);
        View mp4 = row(rows, R.id.extension_textView1_id, "mp4");
        assertEquals("11 MB", text(mp4, R.id.extension_textView2_id));
        assertEquals("1", text(mp4, R.id.extension_textView3_id));
        openGroup(main, rows, R.id.extension_textView1_id, "mp4", "mp4");
    }

    /** Back from an opened group builds the tabs' views again; only the new lists follow the data. */
    @Test
    public void tabsBuiltAgainAfterBackLeaveTheirOldListsBehind() throws Exception {
        save(clip);
        MainActivity main = startMain();
        RecyclerView types = list(main, 1);
        RecyclerView extensions = list(main, 3);
        // Opening a group replaces the tabs in the pane, so going back has to build the tab pages
        // again.
        rows(extensions, 1).get(0).performClick();
        settle();
        main.onBackPressed();
        settle();
        RecyclerView newTypes = list(main, 1);
        RecyclerView newExtensions = list(main, 3);
        save(notes);
        rows(newExtensions, 2);
        rows(newTypes, 2);
        // Lists built before the back navigation keep one item after notes is saved, while the
        // rebuilt lists grow to two.
        assertEquals(1, extensions.getAdapter().getItemCount());
        assertEquals(1, types.getAdapter().getItemCount());
    }

    @Test
    public void checkboxMarksTheFileAndTheBadgeCountsMarks() throws Exception {
        save(clip, notes);
        MainActivity main = startMain();
        // The marked row reads status "D" and the others "A"; a second tap on the same checkbox
        // returns it to "A" and the badge to 0.
        mark(main, 2, "clip.mp4", "1");
        for (FileEntity file : stored(main)) {
            assertEquals(file.getFileName().equals("clip.mp4") ? "D" : "A", file.getStatus());
        }
        mark(main, 2, "clip.mp4", "0");
        for (FileEntity file : stored(main)) {
            assertEquals("A", file.getStatus());
        }
    }

    /** Answers a scan at once with the file's URI, as the media scanner would. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Reports the first path as scanned, with its file URI, on the caller's thread before
            // returning.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Test
    @Config(shadows = ScannerShadow.class)
    public void fileRowOpensDetailsAndOpenViewsTheFile() throws Exception {
        save(clip, notes);
        MainActivity main = startMain();
        List<View> rows = rows(list(main, 0), 2);
        // The tap goes to the row's fileContainer rather than its checkbox, which opens the
        // details dialog.
        row(rows, R.id.all_textView2_id, "clip.mp4").findViewById(R.id.fileContainer).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("clip.mp4", text(dialog.getWindow().getDecorView(), R.id.fileName));
        assertEquals("11 MB", text(dialog.getWindow().getDecorView(), R.id.fileSize));
        assertEquals(MOVIES, text(dialog.getWindow().getDecorView(), R.id.filePath));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgPreview).getVisibility());

        dialog.findViewById(R.id.fileOpen).performClick();
        // Open has the path scanned, then starts ACTION_VIEW with the URI the scanner reports.
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(MOVIES, "clip.mp4")), view.getData());

        row(rows, R.id.all_textView2_id, "notes.txt").findViewById(R.id.fileContainer).performClick();
        settle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.imgPreview).getVisibility());
        assertEquals("txt", text(dialog.getWindow().getDecorView(), R.id.txtPreview));
    }

    /** Keeps each scan's callback, to answer it later. */
    @Implements(MediaScannerConnection.class)
    public static class LateScannerShadow {
        /**
         * Cleared by the test before its taps, so indices 0 to 2 belong to its three taps in
         * order.
         */
        static final List<MediaScannerConnection.OnScanCompletedListener> callbacks = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            callbacks.add(callback);
        }
    }

    /** Open with no URI or no viewer starts nothing; after the dialog closes it still opens the file. */
    @Test
    @Config(shadows = LateScannerShadow.class)
    public void openOutlivesAMissingUriOrViewerAndTheClosedDialog() throws Exception {
        save(clip);
        MainActivity main = startMain();
        rows(list(main, 0), 1).get(0).findViewById(R.id.fileContainer).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LateScannerShadow.callbacks.clear();
        // Three taps leave three pending scans, answered one by one below.
        for (int tap = 0; tap < 3; tap++) {
            dialog.findViewById(R.id.fileOpen).performClick();
        }
        String path = MOVIES + "/clip.mp4";
        Uri uri = Uri.fromFile(new File(path));
        // The first answer carries no URI, and nothing starts.
        LateScannerShadow.callbacks.get(0).onScanCompleted(path, null);
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the second answer meets no viewer and also starts nothing.
        shadowOf(main.getApplication()).checkActivities(true);
        LateScannerShadow.callbacks.get(1).onScanCompleted(path, uri);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main.getApplication()).checkActivities(false);
        dialog.dismiss();
        settle();
        // The third answer arrives after the dialog is dismissed and still opens the file with its
        // URI.
        LateScannerShadow.callbacks.get(2).onScanCompleted(path, uri);
        assertEquals(uri, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void detailsWithoutArgumentsShowTheError() {
        MainActivity main = startMain();
        // Shown with no arguments, the dialog puts its error text in the file name field.
        new FileDetailsDialogue().show(main.getSupportFragmentManager(), "Details");
        settle();
        assertEquals("error fetch file", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.fileName));
    }

    @Test
    public void adRowsSitAtEveryTwelfthPositionWithoutHidingEntries() throws Exception {
        List<FileEntity> files = new ArrayList<>();
        // i % 13 spreads the 25 files over 13 directories: dir0 to dir11 get two files each (i and
        // i + 13), dir12 gets one.
        for (int i = 0; i < 25; i++) {
            files.add(entity("/sdcard/dir" + (i % 13), "file" + i, "bin", Constant.TYPE_FILE, 11 * MIB));
        }
        save(files.toArray(new FileEntity[0]));
        MainActivity main = startMain();

        // 25 file rows plus ads at positions 12 and 24 make 27 rows, and all 25 names still
        // appear.
        List<View> rows = rows(list(main, 0), 27);
        Set<String> shown = new HashSet<>();
        for (int position = 0; position < rows.size(); position++) {
            View row = rows.get(position);
            assertEquals("position " + position, position == 12 || position == 24, row instanceof AdView);
            if (!(row instanceof AdView)) {
                shown.add(text(row, R.id.all_textView2_id));
            }
        }
        assertEquals(25, shown.size());

        // The Directory tab shows 13 directory rows plus one ad at position 12, so 14 rows.
        rows = rows(list(main, 2), 14);
        shown.clear();
        for (int position = 0; position < rows.size(); position++) {
            assertEquals("position " + position, position == 12, rows.get(position) instanceof AdView);
            if (position != 12) {
                shown.add(text(rows.get(position), R.id.directory_textView1_id));
            }
        }
        assertEquals(13, shown.size());
    }

    @Test
    public void viewModelFilterKeysChooseTheQuery() throws Exception {
        save(clip, notes, untyped);
        MainActivity main = startMain();
        FilterFileViewModel model = new FilterFileViewModel(main.getApplication());
        // Each case is key, value and expected count; the unknown key fl_key gets the same 3 files
        // as ALL_FILE.
        String[][] cases = {{Constant.DIRECTORY, MOVIES, "1"}, {Constant.TYPE, "File", "1"},
                {Constant.EXTENSION, "txt", "1"}, {Constant.ALL_FILE, "all_file", "3"}, {"fl_key", "all_file", "3"}};
        for (String[] filter : cases) {
            List<List<FileEntity>> result = new ArrayList<>();
            model.getAllFiles(main, filter[0], filter[1]).observeForever(result::add);
            waitUntil(() -> !result.isEmpty());
            assertEquals(filter[0], Integer.parseInt(filter[2]), result.get(0).size());
        }
    }
}
