/*
 * Opens FileDetailsDialogue for a file entity. It packs the entity's name, size, directory and
 * extension into the argument bundle that the dialog reads.
 */
package com.torrador.filecleaner;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torrador.filecleaner.models.FileEntity;

public class Utils {

    public static void showDialogue(FragmentManager manager, FileEntity fileEntity) {

        Bundle in = new Bundle();
        in.putString(Constant.KEY_FILE_NAME, fileEntity.getFileName());
        in.putLong(Constant.KEY_FILE_SIZE, fileEntity.getFileSize());
        in.putString(Constant.KEY_FILE_PATH, fileEntity.getDirectory());
        in.putString(Constant.KEY_FILE_EXTENSION, fileEntity.getExtension());

        DialogFragment dialog = new FileDetailsDialogue();
        dialog.setArguments(in);
        // The tag "Details" identifies this fragment in the given manager.
        dialog.show(manager, "Details");

    }
}
