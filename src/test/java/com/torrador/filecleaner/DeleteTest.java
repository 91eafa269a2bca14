/*
 * Marks files in the All Files tab, opens the delete screen from the bottom navigation and checks
 * both of its outcomes. Delete removes the marked files from disk and their rows from the
 * database, including a marked row whose file was never on disk, then opens the complete screen,
 * whose button returns to MainActivity. Cancel finishes the delete screen and returns every row to
 * the active status, leaving the files in place.
 */
package com.torrador.filecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrador.filecleaner.activities.CompleteDeleteActivity;
import com.torrador.filecleaner.activities.DeleteActivity;
import com.torrador.filecleaner.activities.MainActivity;
import com.torrador.filecleaner.models.FileEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

/** The delete screen, its Delete and Cancel, and the complete screen. */
public class DeleteTest extends AppTestSupport {

    private File clip;
    private File keep;

    /**
     * Three rows: two real sparse files in Movies and a gone.zip row in the same directory with no
     * file behind it.
     */
    private MainActivity startWithFiles() throws Exception {
        clip = file("Movies/clip.mp4", 11 * MIB);
        keep = file("Movies/keep.mp4", 12 * MIB);
        save(entity(clip.getParent(), "clip.mp4", "mp4", Constant.TYPE_VIDEO, 11 * MIB),
                entity(keep.getParent(), "keep.mp4", "mp4", Constant.TYPE_VIDEO, 12 * MIB),
                entity(clip.getParent(), "gone.zip", "zip", Constant.TYPE_ARCHIVE, 2 * MIB));
        return startMain();
    }

    private DeleteActivity openDelete(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_id)).setSelectedItemId(R.id.deleteBtn);
        // Selecting the delete item starts DeleteActivity, and that same intent is used to build
        // it.
        Intent next = nextStarted(main);
        assertEquals(DeleteActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeleteActivity.class, next).setup().get();
    }

    @Test
    public void deleteRemovesTheMarkedFilesAndTheirRows() throws Exception {
        MainActivity main = startWithFiles();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_id)).setSelectedItemId(R.id.deleteBtn);
        settle();
        assertNull("nothing is marked yet", shadowOf(main).getNextStartedActivity());
        mark(main, 3, "clip.mp4", "1");
        mark(main, 3, "gone.zip", "2"); // its file is not on disk

        DeleteActivity delete = openDelete(main);
        // The marked clip.mp4 at 11 MiB plus gone.zip at 2 MiB give the 13 MB total.
        assertEquals("13 MB", text(delete.getWindow().getDecorView(), R.id.totalSize));
        assertEquals(2, rows(delete.findViewById(R.id.deleteList), 2).size());
        delete.findViewById(R.id.delete).performClick();
        Intent next = nextStarted(delete);
        assertEquals(CompleteDeleteActivity.class.getName(), next.getComponent().getClassName());
        // Only the marked file left the disk; keep.mp4 was never marked.
        assertFalse(clip.exists());
        assertTrue(keep.exists());
        List<FileEntity> left = stored(delete);
        // gone.zip's row is removed too, although there was no file to delete.
        assertEquals(1, left.size());
        assertEquals("keep.mp4", left.get(0).getFileName());

        CompleteDeleteActivity complete = Robolectric.buildActivity(CompleteDeleteActivity.class, next).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) complete.findViewById(android.R.id.content)).getChildAt(0);
        // The complete screen's button is found by position, as the second child of its root
        // layout.
        View button = screen.getChildAt(1);
        button.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(complete).getComponent().getClassName());
        // Back on the complete screen finishes it.
        complete.onBackPressed();
        assertTrue(complete.isFinishing());
    }

    @Test
    public void cancelUnmarksEveryFileAndReturns() throws Exception {
        MainActivity main = startWithFiles();
        mark(main, 3, "clip.mp4", "1");
        DeleteActivity delete = openDelete(main);
        delete.findViewById(R.id.cancel).performClick();
        assertTrue(delete.isFinishing());
        // The statuses are reset asynchronously, so the test polls until every row reads active
        // again.
        waitUntil(() -> {
            for (FileEntity file : stored(delete)) {
                if (!file.getStatus().equals(Constant.STATUS_ACTIVE)) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(clip.exists());
    }
}
