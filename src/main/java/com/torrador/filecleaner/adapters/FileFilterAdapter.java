/*
 * Feeds a RecyclerView with FileEntity rows and puts a banner ad row at every twelfth adapter
 * position after the first. getItemViewType, getItemCount and onBindViewHolder all assume the same
 * spacing of twelve, so they must change together or file indices will be skipped or run past the
 * list. The list arrives through setFileEntityList, which refreshes the whole view, and until then
 * the adapter reports no rows. Each file row shows a preview or the extension text, the size, the
 * date and the time. A checkbox on the row marks the file, writes the change to the database and
 * then calls the listener.
 */
package com.torrador.filecleaner.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.ItemClickListener;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.Utils;
import com.torrador.filecleaner.db.StaticDaoInstance;
import com.torrador.filecleaner.models.FileEntity;
import com.torrador.filecleaner.util.BannerAdHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FileFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held as is, not copied, and stays null until setFileEntityList runs.
     */
    private List<FileEntity> fileEntityList;
    private ItemClickListener itemClickListener;
    private Fragment fragment;
    /**
     * Both formats use the device's default locale and time zone and are shared by every file row.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder gives any value other than
     * ITEM_FILE the ad layout.
     */
    private static final int ITEM_FILE = 1;
    private static final int ITEM_AD = 2;

    public FileFilterAdapter(ItemClickListener itemClickListener, Fragment fragment) {
        this.itemClickListener = itemClickListener;
        this.fragment = fragment;
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        this.timeFormat = new SimpleDateFormat("h:mm a");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_FILE) {
            View view = layoutInflater.inflate(R.layout.recycler_all_files, parent, false);
            return new FileViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.banner_ad_item, parent, false);
            return new ADViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder) {
            // Each ad row before this position shifts the list index back by one.
            ((FileViewHolder) holder).bind(fileEntityList.get(position - position / 12));
        } else if (holder instanceof ADViewHolder) {
            ((ADViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a file and 12, 24, 36 and so on are ads, so position 25 is a file
        // and maps to list index 25 - 25/12 = 23 in onBindViewHolder.
        if (position != 0 && position % 12 == 0) {
            return ITEM_AD;
        }
        return ITEM_FILE;
    }

    @Override
    public int getItemCount() {
        // With 0 entries the formula also gives 0 because Java's -1/11 truncates to 0, but a null
        // list has to be caught first; with 23 entries it gives 25 rows, ads at 12 and 24.
        if (fileEntityList == null) return 0;
        // Ad rows at 12, 24, …: one after the first twelve entries, then one after every eleven.
        return fileEntityList.size() + (fileEntityList.size() - 1) / 11;
    }

    /**
     * Call on the main thread; notifyDataSetChanged rebinds every row without per-item animations.
     */
    public void setFileEntityList(List<FileEntity> fileEntityList) {
        this.fileEntityList = fileEntityList;
        notifyDataSetChanged();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView preview;
        private TextView txtPreview;
        private TextView fileName;
        private TextView fileSize;
        private TextView fileDate;
        private TextView fileTime;
        private AppCompatCheckBox checkBox;
        private RelativeLayout fileContainer;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.imgPreview);
            txtPreview = itemView.findViewById(R.id.txtPreview);
            fileName = itemView.findViewById(R.id.all_textView2_id);
            fileSize = itemView.findViewById(R.id.all_textView3_id);
            fileDate = itemView.findViewById(R.id.all_textView4_id);
            fileTime = itemView.findViewById(R.id.all_textView5_id);
            checkBox = itemView.findViewById(R.id.checkBox_id);
            fileContainer = itemView.findViewById(R.id.fileContainer);
        }

        /**
         * The extension must match jpg or mp4 exactly, so JPG or png fall through to the text
         * preview.
         */
        public void bind(FileEntity fileEntity) {
            if ("jpg".equals(fileEntity.getExtension()) || "mp4".equals(fileEntity.getExtension())) {
                preview.setVisibility(View.VISIBLE);
                txtPreview.setVisibility(View.GONE);
                // Glide ties the load to the fragment's lifecycle and shows the file icon until
                // the image or video frame is ready.
                final String path = fileEntity.getDirectory() + "/" + fileEntity.getFileName();
                Glide.with(fragment)
                        .load(path)
                        .centerCrop()
                        .placeholder(R.drawable.file)
                        .into(preview);
            } else {
                preview.setVisibility(View.GONE);
                txtPreview.setVisibility(View.VISIBLE);

                if (fileEntity.getExtension() != null) {
                    txtPreview.setText(fileEntity.getExtension());
                } else txtPreview.setText("");
            }
            fileName.setText(fileEntity.getFileName());
            // Sizes are rounded down to whole units, so 1536 bytes shows as 1 KB.
            fileSize.setText(FileUtils.byteCountToDisplaySize(fileEntity.getFileSize()));

            // The creation date is read as milliseconds since the epoch.
            fileDate.setText(dateFormat.format(new Date(fileEntity.getFileCreationDate())));
            fileTime.setText(timeFormat.format(new Date(fileEntity.getFileCreationDate())));

            if (fileEntity.getStatus().equals(Constant.STATUS_ACTIVE)) {
                checkBox.setChecked(false);
            } else if (fileEntity.getStatus().equals(Constant.STATUS_DELETE)) {
                checkBox.setChecked(true);
            }

            // Each bind replaces the listener left by the row's previous entity when the holder is
            // recycled.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When onClick runs the checkbox has already toggled, so checked means the
                    // user just marked the file for deletion and unchecked means it was restored.
                    if (checkBox.isChecked()) {
                        fileEntity.setStatus(Constant.STATUS_DELETE);
                    } else {
                        fileEntity.setStatus(Constant.STATUS_ACTIVE);
                    }

                    // The new status is saved first and only then is the listener called.
                    StaticDaoInstance.updateFileStatus(fragment.getActivity(), fileEntity);
                    itemClickListener.onItemClick();
                }
            });

            // Open the dialogue for this file
            fileContainer.setOnClickListener(v -> {
                Utils.showDialogue(fragment.getFragmentManager(),fileEntity);
            });

        }
    }

    public class ADViewHolder extends RecyclerView.ViewHolder {

        private AdView adView;

        public ADViewHolder(@NonNull View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.adView_main);
        }

        /**
         * Builds a new BannerAdHelper on each bind and hands it this row's AdView.
         */
        public void bind() {

            BannerAdHelper bannerAdHelper = new BannerAdHelper(fragment.getActivity(),
                    true);
            bannerAdHelper.initAdsInRecyclerAdapter(fragment.getActivity(), adView);
        }
    }

}
