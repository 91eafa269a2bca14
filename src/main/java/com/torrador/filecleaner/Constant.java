/*
 * Shared string constants used across the app: status flags stored on file rows, bundle keys for
 * the details dialog, file type labels and the filter keys that choose a query.
 */
package com.torrador.filecleaner;

public interface Constant {
    //database
    String STATUS_ACTIVE = "A";
    String STATUS_DELETE = "D";

    //bundle keys
    String KEY_FILE_NAME = "file_name";
    String KEY_FILE_SIZE = "file_size";
    String KEY_FILE_EXTENSION = "file_ext";
    String KEY_FILE_PATH = "file_path";
    String KEY_DELETE_LIST = "delete_list";

    String NAME_KEY = "n_key";
    String DIRECTORY_NAME_KEY = "d_n_key";
    String NULL_KEY = "null";
    //file type constant

    String TYPE_IMAGE = "Image";
    String TYPE_VIDEO = "Video";
    String TYPE_DOC = "Document";
    String TYPE_APK = "Apk";
    String TYPE_FILE = "File";
    String TYPE_ARCHIVE = "Archive";

    //filter type
    String ALL_FILE = "all_file";
    String DIRECTORY = "dir";
    String TYPE = "type";
    String EXTENSION = "extension";
    String FILTER_KEY = "fl_key";


}
