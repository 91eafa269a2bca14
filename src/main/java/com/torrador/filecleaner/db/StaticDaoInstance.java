/*
 * Wraps the file-entity DAO in static helpers that run each query on an AsyncTask. The read
 * helpers start a task and then block on get() until the background query returns, so callers
 * receive the result directly, or a null or -1 fallback if the wait fails. The two update helpers
 * start their task and return at once without waiting. Every task holds the activity it was given
 * and fetches the DAO afresh through getFileEntityDao from its background thread.
 */
package com.torrador.filecleaner.db;

import android.app.Activity;
import android.os.AsyncTask;

import com.torrador.filecleaner.models.FileEntity;
import com.torrador.filecleaner.models.FileGroup;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class StaticDaoInstance {

    /**
     * Resolves the DAO through the DatabaseClient instance for this activity on every call, so
     * nothing is cached in this class; each background task below calls it.
     */
    public static FileEntityDao getFileEntityDao(Activity activity) {
        return DatabaseClient.
                getInstance(activity)
                .getAppDatabase().fileEntityDao();
    }

    public static List<FileGroup> getDirectories(Activity activity){
        try {

            // execute() moves the query to a background thread, but get() makes the calling thread
            // wait for it, so a caller on the main thread is held until the query finishes.
            return new GetDirectoriesAsyncTask(activity).execute().get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Null means the task failed or the wait was interrupted, so callers must handle a null
        // list as well as an empty one.
        return null;
    }

    public static int getDeletedFilesCount(Activity activity){
        try {

            // The Integer result is unboxed into the int return value.
            return new GetDeletedFilesCountAsyncTask(activity).execute().get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // -1 marks failure, which keeps it distinct from a real count of zero.
        return -1;
    }
    public static long getDeletedFilesSize(Activity activity){
        try {

            // The Long result is unboxed; as with the count, -1 below marks failure rather than an
            // empty total of 0.
            return new GetDeletedFilesSizeAsyncTask(activity).execute().get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static List<FileEntity> getDeletedFiles(Activity activity){

        try {

            return new GetDeletedFilesAsyncTask(activity).execute().get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns before the update runs; execute() queues tasks on AsyncTask's shared serial
     * executor, so a read helper called afterwards runs its query after this update.
     */
    public static void updateFileStatus(Activity activity, FileEntity fileEntity){
        new UpdateFileStatusAsyncTask(activity, fileEntity).execute();
    }

    public static void updateFilesStatus(Activity activity){
        // Queues the DAO's updateDeleteToActive call and returns at once, without waiting and
        // without reporting failure.
        new UpdateFilesStatusAsyncTask(activity).execute();
    }

    /**
     * The task classes are static nested classes, so they keep no hidden reference to an outer
     * instance, only the activity passed in, and only until they finish.
     */
    private static class UpdateFilesStatusAsyncTask extends AsyncTask<Void,Void,Void>{
        private Activity activity;

        public UpdateFilesStatusAsyncTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            getFileEntityDao(activity).updateDeleteToActive();

            return null;
        }
    }

    private static class UpdateFileStatusAsyncTask extends AsyncTask<Void,Void,Void>{
        private Activity activity;
        private FileEntity fileEntity;

        public UpdateFileStatusAsyncTask(Activity activity, FileEntity fileEntity) {
            this.activity = activity;
            this.fileEntity = fileEntity;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            getFileEntityDao(activity).update(fileEntity);

            return null;
        }
    }

    private static class GetDeletedFilesAsyncTask extends AsyncTask<Void,Void,List<FileEntity>>{

        private Activity activity;

        public GetDeletedFilesAsyncTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected List<FileEntity> doInBackground(Void... voids) {

            return getFileEntityDao(activity).getDeletedFiles();
        }
    }

    private static class GetDeletedFilesSizeAsyncTask extends AsyncTask<Void,Void,Long>{

        private Activity activity;

        public GetDeletedFilesSizeAsyncTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Long doInBackground(Void... voids) {

            return getFileEntityDao(activity).getDeletedFilesSize();
        }
    }

    private static class GetDeletedFilesCountAsyncTask extends AsyncTask<Void,Void,Integer>{

        private Activity activity;

        public GetDeletedFilesCountAsyncTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            return getFileEntityDao(activity).getDeletedFilesCount();
        }
    }

    private static class GetDirectoriesAsyncTask extends AsyncTask<Void, Void, List<FileGroup>> {
        private Activity activity;

        public GetDirectoriesAsyncTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected List<FileGroup> doInBackground(Void... voids) {
            return getFileEntityDao(activity).getDirectorySummeryList();
        }
    }
    
}
