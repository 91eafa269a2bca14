package com.torrador.filecleaner;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.torrador.filecleaner.db.FileEntityDao;
import com.torrador.filecleaner.db.StaticDaoInstance;
import com.torrador.filecleaner.models.FileEntity;

import java.util.List;

public class FilterFileViewModel extends AndroidViewModel {
    public FilterFileViewModel(Application application) {
        super(application);
    }
    /**
     * Returns the DAO query matching filterKey, with name used as the directory, type or
     * extension value. Any other key keeps the all-files query, and a null filterKey throws from
     * the switch.
     */
    public LiveData<List<FileEntity>> getAllFiles(Activity activity, String filterKey, String name){
        FileEntityDao dao = StaticDaoInstance.getFileEntityDao(activity);
        LiveData<List<FileEntity>> files = dao.getFiles();
        switch (filterKey) {
            case Constant.DIRECTORY:
                files = dao.getFilesByDirectoryName(name);
                break;
            case Constant.TYPE:
                files = dao.getFilesByTypeName(name);
                break;
            case Constant.EXTENSION:
                files = dao.getFilesByExtensionName(name);
                break;
            case Constant.ALL_FILE:
                files = dao.getFiles();
                break;
        }
        return files;
    }
}
