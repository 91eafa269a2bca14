/*
 * Shared Robolectric base for the app's tests. It makes sparse files under external storage, saves
 * rows through the app's DAO on a worker thread and reads them back through LiveData. Waiting is
 * done by polling: waitUntil idles the main looper and sleeps 20 ms until a condition holds or ten
 * seconds pass, while settle does a fixed 15 rounds with no condition. The list helpers find a
 * tab's RecyclerView, lay it out large enough to show every row and look rows up by their text.
 * After each test the database singleton is closed and cleared, so the next test builds a fresh
 * database.
 */
package com.torrador.filecleaner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torrador.filecleaner.activities.MainActivity;
import com.torrador.filecleaner.db.DatabaseClient;
import com.torrador.filecleaner.fragments.FilterFileFragment;
import com.torrador.filecleaner.db.StaticDaoInstance;
import com.torrador.filecleaner.models.FileEntity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric: files in external storage, rows in the database, waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * 1,048,576 bytes; the app shows 11 * MIB as "11 MB".
     */
    public static final long MIB = 1024 * 1024;

    @After
    public void closeDatabase() throws Exception {
        // The singleton sits in a private static field; closing its database and setting it back
        // to null makes the next getInstance build a new one for the next test's application.
        Field field = DatabaseClient.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseClient client = (DatabaseClient) field.get(null);
        if (client != null) {
            client.getAppDatabase().close();
            field.set(null, null);
        }
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** A file of the given length (sparse, so it takes no room) under external storage. */
    public static File file(String path, long length) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength extends the file without writing data, so it reports the full length while
            // taking almost no space.
            out.setLength(length);
        }
        return file;
    }

    /** The ad flags and click counter: the preference file and keys of R.string. */
    public static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static SharedPreferences prefs() {
        // The same preference file and name that BillingHelper writes the ad-free flag into.
        return RuntimeEnvironment.getApplication().getSharedPreferences(key(R.string.iap_products), Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitUntil(BooleanSupplier condition) {
        // Each pass idles the looper before testing the condition, so results that background
        // threads posted run first.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the ten seconds pass, instead of polling forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep();
        }
    }

    /** Lets background work and the main looper settle where nothing is awaited. */
    public static void settle() {
        // About 300 ms in all: 15 idles, each followed by a 20 ms sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError so an interrupt fails the test with its cause.
            throw new AssertionError(e);
        }
    }

    public static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so the one the poll found is kept
        // here rather than read again.
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Files made by entity() date from 13/09/2020 3:30 PM, local time. */
    public static final long DATE = LocalDateTime.of(2020, 9, 13, 15, 30)
            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

    /**
     * Each row gets DATE as its creation time and the active status, so tests can check the shown
     * date and time against DATE.
     */
    public static FileEntity entity(String directory, String name, String extension, String type, long size) {
        return new FileEntity(name, extension, type, directory, size, DATE, Constant.STATUS_ACTIVE);
    }

    /** Stores the rows as a scan would, off the main thread. */
    public static void save(FileEntity... entities) throws Exception {
        // The activity is only a Context for the DAO; it is built but never taken through its
        // lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Room rejects database access on the main thread unless told otherwise, and
        // DatabaseClient does not allow it, so the saves run on a worker thread that join waits
        // for.
        Thread thread = new Thread(() -> {
            for (FileEntity entity : entities) {
                StaticDaoInstance.getFileEntityDao(activity).save(entity);
            }
        });
        thread.start();
        thread.join();
    }

    public static List<FileEntity> stored(Activity activity) {
        LiveData<List<FileEntity>> files = StaticDaoInstance.getFileEntityDao(activity).getFiles();
        AtomicReference<List<FileEntity>> result = new AtomicReference<>();
        // The wait ends at the first list delivered; a later delivery can still overwrite the
        // reference.
        files.observeForever(result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The list of tab 0 to 3, or of the filtered files that a tap opened. */
    public static RecyclerView list(MainActivity main, int tab) {
        // The pane holds either the tabbed fragment or, after a group tap, a FilterFileFragment
        // whose root view is itself the list, in which case tab is ignored.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frag);
        if (shown instanceof FilterFileFragment) {
            return (RecyclerView) shown.requireView();
        }
        ViewPager2 pager = main.findViewById(R.id.pager);
        // Switching without smooth scrolling and then settling makes the page's fragment exist
        // before it is looked up.
        pager.setCurrentItem(tab, false);
        settle();
        // FragmentStateAdapter tags each page's fragment "f" plus its item id, which by default is
        // the position, so tab 2 is found as "f2".
        return (RecyclerView) shown.getChildFragmentManager().findFragmentByTag("f" + tab).requireView();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static View row(List<View> rows, int id, String text) {
        for (View row : rows) {
            // Rows without that view, such as ad rows, are skipped before any text is read.
            if (row.findViewById(id) != null && text(row, id).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the file's checkbox in the All Files tab, then waits for the badge's count. */
    public static void mark(MainActivity main, int files, String name, String count) {
        // files is the row count the All Files list must show before the tap, ad rows included.
        row(rows(list(main, 0), files), R.id.all_textView2_id, name).findViewById(R.id.checkBox_id).performClick();
        TextView badge = main.findViewById(R.id.notification_badge);
        // count is the badge text expected after the tap, for example "1" after marking the first
        // file.
        waitUntil(() -> badge.getText().toString().equals(count));
    }

    /** The rows that a list shows now, ad rows included, after its data has arrived. */
    public static List<View> rows(RecyclerView list, int count) {
        waitUntil(() -> {
            // Laid out 480 wide and 20,000 tall so every row fits at once and none is left
            // unbound; count includes ad rows, for example 14 for 13 files.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20_000);
            return list.getChildCount() == count;
        });
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
