/*
 * Room queries over the fileentity table: lookups by extension, type, status and directory,
 * per-group counts and size totals, and bulk handling of rows marked 'D'. The LiveData methods run
 * again and emit whenever the table changes; the plain return types run synchronously, and by
 * default Room rejects them on the main thread.
 */
package com.torrador.filecleaner.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torrador.filecleaner.models.FileEntity;
import com.torrador.filecleaner.models.FileGroup;

import java.util.List;

@Dao
public interface FileEntityDao {

    /**
     * REPLACE deletes any row with the same primary key and inserts this one, so save also
     * overwrites existing entries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void save(FileEntity fileEntity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void update(FileEntity fileEntity);

    @Query("select * from fileentity where extension = :extension")
    public LiveData<List<FileEntity>> getFilesByExtensionName(String extension);

    @Query("select * from fileentity where type = :type")
    public LiveData<List<FileEntity>> getFilesByTypeName(String type);

    @Query("select * from fileentity where status = :status")
    public LiveData<List<FileEntity>> getFilesByStatus(String status);

    @Query("select * from fileentity where directory = :setDirectory")
    public LiveData<List<FileEntity>> getFilesByDirectoryName(String setDirectory);

    @Query("select * from fileentity")
    public LiveData<List<FileEntity>> getFiles();

    /**
     * count(extension) skips nulls, so files with no extension form one group whose count is 0
     * while their sizes are still summed.
     */
    @Query("select extension, count(extension) as totalFileCount, sum(fileSize) as totalFileSize from fileentity group by extension")
    public LiveData<List<FileGroup>> getExtensionSummeryList();

    @Query("select type, count(type) as totalFileCount, sum(fileSize) as totalFileSize from fileentity group by type")
    public LiveData<List<FileGroup>> getTypeSummeryList();

    @Query("select directory, count(directory) as totalFileCount, sum(fileSize) as totalFileSize from fileentity group by directory")
    public List<FileGroup> getDirectorySummeryList();

    /**
     * Clears every deletion mark at once, turning all 'D' rows back to 'A'.
     */
    @Query("update fileentity set status='A' where status='D'")
    public void updateDeleteToActive();

    @Query("select * from fileentity where status='D'")
    public List<FileEntity> getDeletedFiles();

    @Query("select count(*) from fileentity where status='D'")
    public int getDeletedFilesCount();

    @Query("select sum(fileSize) from fileentity where status='D'")
    public long getDeletedFilesSize();

    @Query("delete from fileentity where status='D'")
    public void deleteFiles();

}
