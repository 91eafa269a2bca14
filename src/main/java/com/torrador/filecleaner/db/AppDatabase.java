/*
 * Room database holding the single FileEntity table, reached through FileEntityDao.
 */
package com.torrador.filecleaner.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.torrador.filecleaner.models.FileEntity;

@Database(entities = {FileEntity.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract FileEntityDao fileEntityDao();
}
