/*
 * Startup screen that first gets both storage permissions, then walks external storage on a
 * background task. Each file larger than 10485760 bytes is recorded in the database with a coarse
 * type label and active status. MainActivity opens when the walk ends. Control runs from onCreate
 * or onRequestPermissionsResult to init, then to GetFileList. Its recurse method saves a
 * directory's files before it descends into that directory's subdirectories.
 */
package com.torrador.filecleaner.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.db.DatabaseClient;
import com.torrador.filecleaner.db.FileEntityDao;
import com.torrador.filecleaner.models.FileEntity;

import java.io.File;
import java.net.URLConnection;

import org.apache.commons.io.FilenameUtils;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private final static int ALL_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // The request is made when either permission is missing. Otherwise scanning starts
        // immediately.
        if (ContextCompat.checkSelfPermission(this,
                READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{READ_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_STORAGE},
                    ALL_PERMISSIONS);
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == ALL_PERMISSIONS) {
            // An empty result array means the request was interrupted, so the toast is shown. If
            // either permission is denied, init is not called and the screen stays as it is.
            if (grantResults.length > 0) {
                // The indexes follow the order of the requested array: 0 is read and 1 is write.
                // Both must be granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    init();
                }

            } else {
                Toast.makeText(this, "you should grant all permissions", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void init() {
        // Each call starts a new scan task.
        new GetFileList().execute();
    }

    private class GetFileList extends AsyncTask<Void, Void, Void> {

        public GetFileList() {
        }

        /**
         * The field initializer runs when the task is constructed in init, taking the DAO from the
         * shared DatabaseClient instance.
         */
        private FileEntityDao fileEntityDao = DatabaseClient.getInstance(LoadingActivity.this).getAppDatabase().fileEntityDao();

        @Override
        protected Void doInBackground(Void... params) {
            // The walk starts at the external storage root. onPostExecute opens MainActivity once
            // the walk returns.
            recurse(Environment.getExternalStorageDirectory());
            return null;
        }

        private void recurse(File fileOrDirectory) {

            // listFiles returns null for a path that is not a directory, or when an I/O error
            // occurs, and that ends the walk at this node.
            File[] listFiles = fileOrDirectory.listFiles();
            if (listFiles == null) {
                return;
            }
            if (fileOrDirectory.isDirectory()) {
                for (File child : listFiles) {
                    if (child.isFile()) {

                        // Only files strictly larger than 10485760 bytes are saved. A 5000000-byte
                        // file, for example, is skipped.
                        if (child.length() > 10485760) {

                            // The extension is lowercased so the comparisons below, and the
                            // dialog's jpg and mp4 check, ignore case. A name without a dot gives
                            // an empty extension.
                            String ext = FilenameUtils.getExtension(child.getName()).toLowerCase();
                            String type = "";


                            try {
                                // The MIME type is guessed from the file name alone, through the
                                // JDK file name map. It may be null for an unknown name.
                                type = URLConnection.getFileNameMap().getContentTypeFor(child.getName());

                                String fileType = Constant.TYPE_FILE;

                                // The checks run in order, and the first match wins. The apk and
                                // archive extensions are checked only when some MIME type was
                                // found. So a .apk file whose type comes back null stays
                                // TYPE_FILE.
                                if (type != null && !type.isEmpty()) {

                                    type = type.toLowerCase();
                                    // For example, application/pdf contains "pdf" and becomes
                                    // TYPE_DOC before the image and video checks are tried.
                                    if (type.contains("pdf") || type.contains("doc")) {
                                        fileType = Constant.TYPE_DOC;
                                    } else if (type.contains("image")) {
                                        fileType = Constant.TYPE_IMAGE;
                                    } else if (type.contains("video")) {
                                        fileType = Constant.TYPE_VIDEO;
                                    } else if (ext.equals("apk")) {
                                        fileType = Constant.TYPE_APK;
                                    } else if (ext.equals("zip") || ext.equals("tar") || ext.equals("rar")) {
                                        fileType = Constant.TYPE_ARCHIVE;
                                    }
                                }

                                // the finally block saves type as the entity's type
                                type = fileType;


                            } catch (Exception e) {
                                // Any exception while choosing the type falls back to TYPE_FILE,
                                // and the finally block still saves the file.
                                type = Constant.TYPE_FILE;

                            } finally {
                                try {
                                    // Files with extension ai are never saved. Every other file
                                    // that reaches this point is saved, whether or not choosing
                                    // its type failed.
                                    if (!ext.equals("ai")) {
                                        FileEntity fileEntity = new FileEntity(child.getName(), ext, type,
                                                child.getParent(), child.length(), child.lastModified(), Constant.STATUS_ACTIVE);
                                        // A save failure is logged and skips only this file, and
                                        // the walk continues.
                                        fileEntityDao.save(fileEntity);
                                    }

                                } catch (Exception e) {
                                    Log.e("loadingActivity", "hashing problem " + e.toString());
                                }
                            }
                        }
                    }
                }
            }
            // The second pass descends into each subdirectory after this directory's own files
            // have been saved.
            for (File child : listFiles) {
                if (child.isDirectory()) {
                    recurse(child);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // This runs on the UI thread once the whole tree has been walked.
            Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }
}
