package com.torrador.filecleaner.models;

/**
 * A row of the DAO's summary queries: the grouping column (extension, type or directory, whichever
 * the query returns), the number of files and their total size.
 */
public class FileGroup {

    public String extension;
    public String type;
    public String directory;
    public int totalFileCount;
    public long totalFileSize;

    public String getName() {
        if (extension != null) {
            return extension;
        }
        return type != null ? type : directory;
    }

    public int getFileCount() {
        return totalFileCount;
    }

    public long getSize() {
        return totalFileSize;
    }
}
