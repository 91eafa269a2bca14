/*
 * Bottom-anchored dialog that shows a file's name, size and directory from its argument bundle,
 * and opens the file in another app. Files with extension jpg or mp4 get an image preview through
 * Glide, and any other extension is shown as text. The bundle is expected in the form built by
 * Utils.showDialogue. onCreateDialog styles the window, and onCreateView fills in its content.
 */
package com.torrador.filecleaner;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import org.apache.commons.io.FileUtils;

public class FileDetailsDialogue extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.file_details_dialogue, container, true);

        TextView fileName = v.findViewById(R.id.fileName);
        TextView fileSize = v.findViewById(R.id.fileSize);
        TextView filePath = v.findViewById(R.id.filePath);
        TextView txtPreview = v.findViewById(R.id.txtPreview);
        ImageView imgPreview = v.findViewById(R.id.imgPreview);
        Button fileOpen = v.findViewById(R.id.fileOpen);

        // Any exception while reading the arguments or binding views, such as a null bundle, is
        // caught here. The name field then shows the error text, and the rest keeps its inflated
        // state.
        try {

            Bundle mArgs = getArguments();
            String fName = mArgs.getString(Constant.KEY_FILE_NAME);
            long size = mArgs.getLong(Constant.KEY_FILE_SIZE);
            String fPath = mArgs.getString(Constant.KEY_FILE_PATH);
            String ext = mArgs.getString(Constant.KEY_FILE_EXTENSION);

            fileName.setText(fName);
            // byteCountToDisplaySize rounds down to whole units, so 15728640 bytes shows as "15
            // MB".
            fileSize.setText(FileUtils.byteCountToDisplaySize(size));
            filePath.setText(fPath);
            // The full path is rebuilt from directory and name, since LoadingActivity stores a
            // file's parent and name in separate fields.
            String path = fPath + "/" + fName;

            // The match is exact and case-sensitive. LoadingActivity lowercases extensions before
            // saving, so a file named photo.JPG also matches.
            if (ext.equals("jpg") || ext.equals("mp4")) {
                imgPreview.setVisibility(View.VISIBLE);
                txtPreview.setVisibility(View.GONE);

                Glide.with(this).load(path).centerCrop()
                        .placeholder(R.drawable.file).into(imgPreview);

            } else {

                imgPreview.setVisibility(View.GONE);
                txtPreview.setVisibility(View.VISIBLE);
                if (ext != null) {
                    txtPreview.setText(ext);
                } else {
                    txtPreview.setText("");
                }
            }

            fileOpen.setOnClickListener(view -> {

                // The file is scanned first to get a content URI for the view intent. The intent
                // starts only from the scan callback, through the activity taken at the tap, as the
                // dialog may be closed by then.
                Context context = getContext();
                MediaScannerConnection.scanFile(context, new String[]{path}, null,
                        (path1, uri) -> {
                            // A file that the scanner cannot index has no URI to open.
                            if (uri == null) return;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No installed app views this file.
                            }
                        });
            });
        } catch (Exception e) {
            fileName.setText("error fetch file");
        }
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The base dialog is kept, and only its window is styled.
        Dialog dialog = super.onCreateDialog(bundle);

        Window window = dialog.getWindow();
        // The transparent background, a light 0.2 dim and bottom gravity make the dialog sit as a
        // sheet over the screen behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.2f);
        window.setGravity(Gravity.BOTTOM);
        // Fade duration in milliseconds for the window's transition background.
        window.setTransitionBackgroundFadeDuration(2000);
        return dialog;
    }
}
