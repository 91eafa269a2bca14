/*
 * Confirmation screen for files marked for deletion. It lists them from StaticDaoInstance with
 * their total size. On confirm, a background task removes the files from storage and the database,
 * then opens CompleteDeleteActivity. Cancel and back call StaticDaoInstance.updateFilesStatus and
 * return to MainActivity through the interstitial ad helper.
 */
package com.torrador.filecleaner.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.filecleaner.R;
import com.torrador.filecleaner.adapters.DeleteListAdapter;
import com.torrador.filecleaner.db.FileEntityDao;
import com.torrador.filecleaner.db.StaticDaoInstance;
import com.torrador.filecleaner.models.FileEntity;
import com.torrador.filecleaner.util.BannerAdHelper;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DeleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);

        RecyclerView deleteList = findViewById(R.id.deleteList);
        deleteList.setHasFixedSize(true);
        deleteList.setLayoutManager(new LinearLayoutManager(this));

        // The list and the size total both come from StaticDaoInstance's deleted-files queries.
        RecyclerView.Adapter adapter = new DeleteListAdapter(this, StaticDaoInstance.getDeletedFiles(this));
        deleteList.setAdapter(adapter);

        TextView totalSize = findViewById(R.id.totalSize);

        totalSize.setText(FileUtils.byteCountToDisplaySize(StaticDaoInstance.getDeletedFilesSize(this)));

        AppCompatButton cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> back());
        AppCompatButton delete = findViewById(R.id.delete);
        // Deletion runs off the main thread. Each tap starts a new task.
        delete.setOnClickListener(view -> {
            new DeleteFiles().execute();
        });

        new BannerAdHelper(this,false);
    }

    private void back(){
        StaticDaoInstance.updateFilesStatus(this);
        MainActivity.interstitialAdHelper.showAd(this,new Intent(this,MainActivity.class),true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    private class DeleteFiles extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            FileEntityDao dao = StaticDaoInstance.getFileEntityDao(DeleteActivity.this);
            // Queried on the worker thread, since doInBackground does not run on the UI thread.
            List<FileEntity> fileEntities = dao.getDeletedFiles();

            if (fileEntities != null && fileEntities.size() > 0) {

                for (FileEntity entity : fileEntities) {
                    // The path is rebuilt from directory and name. File.delete returns false for a
                    // file it cannot remove, and the loop goes on either way.
                    String filename = entity.getDirectory() + "/" + entity.getFileName();
                    File file = new File(filename);
                    file.delete();
                }
            }
            // Called whether or not any marked files were found.
            dao.deleteFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute runs on the UI thread after every deletion has run, so the completion
            // screen opens only once the background work ends.
            Intent intent = new Intent(DeleteActivity.this, CompleteDeleteActivity.class);
            startActivity(intent);

        }
    }

}
