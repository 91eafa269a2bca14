/*
 * Runs the app from its launcher intent under Robolectric. The loading screen asks for storage
 * access, scans external storage once both permissions are granted and starts MainActivity. The
 * scan test then checks the stored rows, the cleared marks and the main screen's toolbar, tab
 * pane, tabs, badge and speed dial. The permission test shows that denials and an empty result
 * start nothing, and that only a full grant scans.
 */
package com.torrador.filecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leinardi.android.speeddial.SpeedDialView;
import com.torrador.filecleaner.activities.LoadingActivity;
import com.torrador.filecleaner.activities.MainActivity;
import com.torrador.filecleaner.models.FileEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The start and scan, and the main screen: the README's start command runs these. */
public class AppStartTest extends AppTestSupport {

    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The launcher activity comes from the package manager rather than being named, and setup()
     * takes it through create, start and resume.
     */
    private Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torrador.filecleaner");
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void launcherScansStorageAndOpensTheMainScreen() throws Exception {
        File clip = file("Movies/Clip.MP4", 11 * MIB);
        file("Docs/small.pdf", MIB);
        file("Art/poster.ai", 11 * MIB);
        // A stored row for a directory with no file on disk, already marked for delete; after the
        // scan and the main screen only two rows remain.
        save(new FileEntity("old.zip", "zip", Constant.TYPE_ARCHIVE, "/gone", 11 * MIB, 0, Constant.STATUS_DELETE));
        // Granted before launch, so the loading screen takes the granted path and starts
        // MainActivity without a permission request.
        grantStorage();

        Activity loading = launch();
        assertTrue(loading instanceof LoadingActivity);
        Intent next = nextStarted(loading);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the exact intent the loading screen started, so whatever
        // that intent carries reaches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        List<FileEntity> files = stored(main);
        assertEquals(2, files.size());
        // Row order from the DAO is not assumed, so the video's row is picked by name.
        FileEntity found = files.get(0).getFileName().equals("Clip.MP4") ? files.get(0) : files.get(1);
        assertEquals("Clip.MP4", found.getFileName());
        // The stored extension is lowercase although the name ends in MP4, and the creation date
        // equals the file's lastModified time.
        assertEquals("mp4", found.getExtension());
        assertEquals(Constant.TYPE_VIDEO, found.getType());
        assertEquals(clip.getParent(), found.getDirectory());
        assertEquals(11 * MIB, found.getFileSize());
        assertEquals(clip.lastModified(), found.getFileCreationDate());
        for (FileEntity file : files) {
            assertEquals("opening the main screen clears every mark", Constant.STATUS_ACTIVE, file.getStatus());
        }

        assertEquals("Elite file cleaner", main.getSupportActionBar().getTitle());
        View pane = main.findViewById(R.id.frag);
        assertTrue("the tabs and lists get room on a phone's screen", pane.getHeight() > 0);
        assertTrue(pane.getTop() >= main.findViewById(R.id.toolbar_id).getBottom());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab order matches the pager order used by list(): 0 All Files, 1 Type, 2 Directory, 3
        // Extension.
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"All Files", "Type", "Directory", "Extension"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        // The badge counts marked files, and it shows 0 because opening the main screen cleared
        // every mark.
        assertEquals("0", ((TextView) main.findViewById(R.id.notification_badge)).getText().toString());
        assertEquals(3, ((SpeedDialView) main.findViewById(R.id.speedDial)).getActionItems().size());
        assertTrue(FirebaseAnalytics.getInstance(main).isAnalyticsCollectionEnabled());
    }

    @Test
    public void storagePermissionIsAskedAndOnlyAGrantScans() throws Exception {
        file("Movies/clip.mp4", 11 * MIB);
        LoadingActivity loading = (LoadingActivity) launch();
        // Without a grant the launch asks for both storage permissions in one request, read before
        // write.
        assertEquals(java.util.Arrays.asList(STORAGE), java.util.Arrays.asList(shadowOf(loading).getLastRequestedPermission().requestedPermissions));
        // Robolectric records the permission dialog as a started activity; taking it here leaves
        // only the app's own starts for the null checks below.
        shadowOf(loading).getNextStartedActivity(); // the permission dialog

        // Request code 1 with both permissions denied: no scan, no next activity, and the loading
        // screen stays open.
        loading.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse(loading.isFinishing());

        // An empty results array, as on an interrupted request, shows the toast and still starts
        // nothing.
        loading.onRequestPermissionsResult(1, STORAGE, new int[0]);
        assertEquals("you should grant all permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loading).getNextStartedActivity());

        // Only with both granted does the scan run; the single file on disk becomes the one stored
        // row.
        loading.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
        assertEquals(1, stored(loading).size());
    }
}
