/*
 * Shows file groups as colored cards with a name, total size and file count, for either extension
 * grouping or type grouping as chosen by the type string. The list arrives later through
 * setExtensionList, which refreshes every row. Each row holder sets its icon visibility from type
 * when created, and bind sets the header color from the position, fills the texts and, for type
 * grouping, loads one of six icons. Tapping a named card builds a FilterFileFragment with the type
 * and group name and passes it to the row's InterstitialAdHelper.showAd.
 */
package com.torrador.filecleaner.adapters;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.fragments.FilterFileFragment;
import com.torrador.filecleaner.models.FileGroup;
import com.torrador.filecleaner.util.InterstitialAdHelper;

import java.util.List;

import org.apache.commons.io.FileUtils;

public class ExtensionRecyclerAdapter extends RecyclerView.Adapter<ExtensionRecyclerAdapter.ViewHolder> {

    private List<FileGroup> extensionList;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    /**
     * Fixed per adapter: compared with Constant.EXTENSION for icon visibility, with Constant.TYPE
     * for icon loading, and sent as the filter kind on click.
     */
    private String type;

    /**
     * Eleven header colors are picked in turn by position modulo the array length.
     */
    private int[] headerColors = {R.color.type1, R.color.type2, R.color.type3,
            R.color.type4, R.color.type5, R.color.type6,
            R.color.type7, R.color.type8, R.color.type9, R.color.type10, R.color.type11};

    /**
     * The constructor sets no list, so getItemCount returns 0 until setExtensionList is called.
     */
    public ExtensionRecyclerAdapter(Fragment fragment, FragmentManager fragmentManager, String type) {
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recycler_extension, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only reached for positions below getItemCount, which already returns 0 for a null list.
        FileGroup fileGroup = extensionList.get(position);
        holder.bind(fileGroup, position);
    }

    @Override
    public int getItemCount() {
        if (extensionList == null) {
            return 0;
        }
        return extensionList.size();
    }

    public List<FileGroup> getExtensionList() {
        return extensionList;
    }

    public void setExtensionList(List<FileGroup> extensionList) {
        this.extensionList = extensionList;
        // notifyDataSetChanged makes every visible row bind again, so a new list also refreshes
        // colors, texts and click listeners.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView groupName;
        private TextView totalSize;
        private TextView fileCount;
        private ImageView imageView;
        private CardView cardView;
        private InterstitialAdHelper interstitialAdHelper;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.extension_textView1_id);
            totalSize = itemView.findViewById(R.id.extension_textView2_id);
            fileCount = itemView.findViewById(R.id.extension_textView3_id);
            imageView = itemView.findViewById(R.id.typeIcon);
            // Checked once per holder; since type is fixed for the adapter, every row of one
            // adapter has the same icon visibility and text size.
            if (type.equals(Constant.EXTENSION)) {
                imageView.setVisibility(View.GONE);
            } else {
                groupName.setTextSize(14);
                imageView.setVisibility(View.VISIBLE);
            }
            cardView = itemView.findViewById(R.id.extensionParent);
            interstitialAdHelper = new InterstitialAdHelper(fragment.getActivity());

        }

        public void bind(FileGroup fileGroup, int position) {
            // Position 13 gives 13 % 11 = 2, so the third color, type3, is used, and position 11
            // wraps back to type1.
            int color = headerColors[position % headerColors.length];
            groupName.setBackgroundColor(fragment.getResources().getColor(color));
            // A null model or a null or empty name leaves the row cleared here, so a recycled row
            // keeps none of its old texts or click listener.
            groupName.setText("");
            totalSize.setText("");
            fileCount.setText("");
            cardView.setOnClickListener(null);
            if (fileGroup != null) {
                if (fileGroup.getName() != null) {
                    if (!fileGroup.getName().isEmpty()) {
                        groupName.setText(fileGroup.getName());
                        totalSize.setText(FileUtils.byteCountToDisplaySize(fileGroup.getSize()));
                        fileCount.setText(String.valueOf(fileGroup.getFileCount()));
                        // Icons are loaded only for TYPE grouping and only for the six names
                        // compared below; in extension grouping the image view stays hidden.
                        if (type.equals(Constant.TYPE)) {
                            if (fileGroup.getName().equals(Constant.TYPE_FILE)) {
                                Drawable drawable = fragment.getContext().getDrawable(R.drawable.ic_icon_file);
                                Glide.with(fragment)
                                        .load(drawable)
                                        .fitCenter()
                                        .placeholder(R.drawable.ic_icon_file)
                                        .into(imageView);
                            } else if (fileGroup.getName().equals(Constant.TYPE_DOC)) {
                                Drawable drawable = fragment.getContext().getDrawable(R.drawable.ic_icon_doc);
                                Glide.with(fragment)
                                        .load(drawable)
                                        .fitCenter()
                                        .placeholder(R.drawable.ic_icon_doc)
                                        .into(imageView);
                            } else if (fileGroup.getName().equals(Constant.TYPE_IMAGE)) {
                                Drawable drawable = fragment.getContext().getDrawable(R.drawable.ic_icon_image);
                                Glide.with(fragment)
                                        .load(drawable)
                                        .fitCenter()
                                        .placeholder(R.drawable.ic_icon_image)
                                        .into(imageView);
                            } else if (fileGroup.getName().equals(Constant.TYPE_VIDEO)) {
                                Drawable drawable = fragment.getContext().getDrawable(R.drawable.ic_icon_camera);
                                Glide.with(fragment)
                                        .load(drawable)
                                        .fitCenter()
                                        .placeholder(R.drawable.ic_icon_camera)
                                        .into(imageView);
                            } else if (fileGroup.getName().equals(Constant.TYPE_APK)) {
                                Drawable drawable = fragment.getContext().getDrawable(R.drawable.ic_icon_apk);
                                Glide.with(fragment)
                                        .load(drawable)
                                        .fitCenter()
                                        .placeholder(R.drawable.ic_icon_apk)
                                        .into(imageView);
                            } else if (fileGroup.getName().equals(Constant.TYPE_ARCHIVE)) {
                                Drawable drawable = fragment.getContext().getDrawable(R.drawable.ic_icon_zip);
                                Glide.with(fragment)
                                        .load(drawable)
                                        .fitCenter()
                                        .placeholder(R.drawable.ic_icon_zip)
                                        .into(imageView);
                            }
                        }
                        // The listener is set only for a non-empty name, so blank rows stay
                        // without a click action after the reset above.
                        cardView.setOnClickListener(view -> {
                            Bundle bundle = new Bundle();
                            bundle.putString(Constant.FILTER_KEY, type);
                            bundle.putString(Constant.NAME_KEY, fileGroup.getName());
                            FilterFileFragment filterFileFragment = new FilterFileFragment();
                            filterFileFragment.setArguments(bundle);
                            // The new fragment and the fragment manager go to showAd together.
                            interstitialAdHelper.showAd(fragmentManager, filterFileFragment);
                        });
                    }
                }
            }
        }
    }
}
