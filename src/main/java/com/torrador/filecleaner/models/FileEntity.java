package com.torrador.filecleaner.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One file found by the scan. A file is the same file when its directory and name are, so a new
 * scan replaces its row instead of adding a second one.
 */
@Entity(tableName = "fileentity", primaryKeys = {"directory", "fileName"})
public class FileEntity {

    @NonNull
    private String fileName;
    private String extension;
    private String type;
    @NonNull
    private String directory;
    private long fileSize;
    private long fileCreationDate;
    private String status;

    public FileEntity(@NonNull String fileName, String extension, String type, @NonNull String directory,
                      long fileSize, long fileCreationDate, String status) {
        this.fileName = fileName;
        this.extension = extension;
        this.type = type;
        this.directory = directory;
        this.fileSize = fileSize;
        this.fileCreationDate = fileCreationDate;
        this.status = status;
    }

    @NonNull
    public String getFileName() {
        return fileName;
    }

    public String getExtension() {
        return extension;
    }

    public String getType() {
        return type;
    }

    @NonNull
    public String getDirectory() {
        return directory;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileCreationDate() {
        return fileCreationDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
