/*
 * Shows the files chosen for deletion as rows with a preview, name, size, creation date and time.
 * The adapter keeps the list it is given; for each row, onBindViewHolder hands the FileEntity at
 * that position to the row holder's bind. bind loads a Glide thumbnail for jpg and mp4 files and
 * shows the extension as text for every other file.
 */
package com.torrador.filecleaner.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.models.FileEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DeleteListAdapter extends RecyclerView.Adapter<DeleteListAdapter.DeleteViewHolder> {

    /**
     * Stored as given; a null list makes getItemCount return 0, so onBindViewHolder is never
     * reached for it.
     */
    private List<FileEntity> fileEntities;
    private Activity activity;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    public DeleteListAdapter(Activity activity, List<FileEntity> fileEntities) {
        this.activity = activity;
        this.fileEntities = fileEntities;
        // Both formats use the device's default locale and time zone, for example "05/03/2021" and
        // "9:07 PM".
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        timeFormat = new SimpleDateFormat("h:mm a");
    }


    @NonNull
    @Override
    public DeleteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.delete_item, parent, false);
        return new DeleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeleteViewHolder holder, int position) {
        holder.bind(fileEntities.get(position));
    }

    @Override
    public int getItemCount() {
        if (fileEntities == null) {
            return 0;
        }
        return fileEntities.size();
    }


    class DeleteViewHolder extends RecyclerView.ViewHolder {

        private ImageView preview;
        private TextView txtPreview, fileName, fileSize, fileDate, fileTime;


        public DeleteViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.imgPreview);
            txtPreview = itemView.findViewById(R.id.txtPreview);
            fileName = itemView.findViewById(R.id.all_textView2_id);
            fileSize = itemView.findViewById(R.id.all_textView3_id);
            fileDate = itemView.findViewById(R.id.all_textView4_id);
            fileTime = itemView.findViewById(R.id.all_textView5_id);
        }

        public void bind(FileEntity fileEntity) {
            // Only the exact lowercase strings "jpg" and "mp4" get a thumbnail; "JPG" or "png"
            // fall to the text branch.
            if ("jpg".equals(fileEntity.getExtension()) || "mp4".equals(fileEntity.getExtension())) {
                preview.setVisibility(View.VISIBLE);
                txtPreview.setVisibility(View.GONE);
                // The full path is built from the directory and file name joined with "/", for
                // example "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg".
                String path = fileEntity.getDirectory() + "/" + fileEntity.getFileName();
                Glide.with(activity).load(path).centerCrop().placeholder(R.drawable.file).into(preview);
            } else {
                preview.setVisibility(View.GONE);
                txtPreview.setVisibility(View.VISIBLE);
                // A null extension clears the text, so a recycled row does not keep the previous
                // file's extension.
                if (fileEntity.getExtension() != null) {
                    txtPreview.setText(fileEntity.getExtension());
                } else {
                    txtPreview.setText("");
                }
            }
            fileName.setText(fileEntity.getFileName());
            // byteCountToDisplaySize rounds down to whole units, so 1,572,864 bytes show as "1
            // MB".
            fileSize.setText(FileUtils.byteCountToDisplaySize(fileEntity.getFileSize()));
            // The creation date is read as epoch milliseconds, since new Date(long) takes
            // milliseconds.
            fileDate.setText(dateFormat.format(new Date(fileEntity.getFileCreationDate())));
            fileTime.setText(timeFormat.format(new Date(fileEntity.getFileCreationDate())));
        }
    }
}
