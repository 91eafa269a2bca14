/*
 * Lists directory groups, each with its name, full path, total size and file count, and mixes a
 * banner ad row into the list at every twelfth position. getItemViewType picks the row kind from
 * the position alone, getItemCount adds the ad rows to the list size, and onBindViewHolder maps a
 * file row's position back to its list index. Tapping a directory row builds a FilterFileFragment
 * with directory filter arguments and hands it to the row's InterstitialAdHelper.showAd along with
 * the fragment manager.
 */
package com.torrador.filecleaner.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.fragments.FilterFileFragment;
import com.torrador.filecleaner.models.FileGroup;
import com.torrador.filecleaner.util.BannerAdHelper;
import com.torrador.filecleaner.util.InterstitialAdHelper;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DirectoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<FileGroup> directoryList;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    /**
     * View types returned by getItemViewType; any type other than ITEM_FILE builds an ad row.
     */
    private static final int ITEM_FILE = 1;
    private static final int ITEM_AD = 2;

    public DirectoryRecyclerAdapter(List<FileGroup> directoryList, Fragment fragment, FragmentManager fragmentManager) {
        this.directoryList = directoryList;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_FILE) {
            View view = layoutInflater.inflate(R.layout.recycler_directory, parent, false);
            return new DirectoryViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.banner_ad_item, parent, false);
            return new ADViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Worked example: position 13 reads index 13 - 13/12 = 12, and position 25 reads index 25
        // - 2 = 23, skipping the ad rows at 12 and 24.
        if (holder instanceof DirectoryViewHolder) {
            // Each ad row before this position shifts the list index back by one.
            FileGroup fileGroup = directoryList.get(position - position / 12);
            ((DirectoryViewHolder) holder).bind(fileGroup);
        } else if (holder instanceof ADViewHolder) {
            ((ADViewHolder) holder).bind();
        }
    }

    /**
     * With 23 entries the count is 23 + 22/11 = 25 rows, with ads at 12 and 24; an empty list
     * gives 0 + (-1)/11 = 0 because Java division truncates toward zero.
     */
    @Override
    public int getItemCount() {
        if (directoryList == null) {
            return 0;
        }
        // Ad rows at 12, 24, …: one after the first twelve entries, then one after every eleven.
        return directoryList.size() + (directoryList.size() - 1) / 11;
    }

    // every 12th position (except the first) shows a banner ad
    @Override
    public int getItemViewType(int position) {
        // Position 0 is excluded so that the list never starts with an ad.
        if (position != 0 && (position % 12) == 0) {
            return ITEM_AD;
        } else {
            return ITEM_FILE;
        }
    }


    public class DirectoryViewHolder extends RecyclerView.ViewHolder {
        private TextView directoryName;
        private TextView directoryPath;
        private TextView totalSize;
        private TextView fileCount;
        private LinearLayout cardView;
        private InterstitialAdHelper interstitialAdHelper;

        public DirectoryViewHolder(@NonNull View itemView) {
            super(itemView);
            directoryName = itemView.findViewById(R.id.directory_textView1_id);
            directoryPath = itemView.findViewById(R.id.directory_textView2_id);
            totalSize = itemView.findViewById(R.id.directory_textView3_id);
            fileCount = itemView.findViewById(R.id.directory_textView4_id);
            cardView = itemView.findViewById(R.id.cardView);
            // Each directory row builds its own interstitial helper from the fragment's activity
            // when the holder is created.
            interstitialAdHelper = new InterstitialAdHelper(fragment.getActivity());

        }

        public void bind(FileGroup fileGroup) {
            // getName holds a full directory path here. File only extracts its last segment,
            // for example "/sdcard/Download" gives "Download".
            File directory = new File(fileGroup.getName());
            directoryName.setText(directory.getName());
            directoryPath.setText(fileGroup.getName());
            totalSize.setText(FileUtils.byteCountToDisplaySize(fileGroup.getSize()));
            fileCount.setText(String.valueOf(fileGroup.getFileCount()));

            // The listener captures this bind's fileGroup and directory, and a recycled row gets a
            // new listener on every bind.
            cardView.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                // The full path goes under NAME_KEY and the last path segment under
                // DIRECTORY_NAME_KEY, with DIRECTORY as the filter kind.
                bundle.putString(Constant.FILTER_KEY, Constant.DIRECTORY);
                bundle.putString(Constant.NAME_KEY, fileGroup.getName());
                bundle.putString(Constant.DIRECTORY_NAME_KEY, directory.getName());
                FilterFileFragment filterFileFragment = new FilterFileFragment();
                filterFileFragment.setArguments(bundle);
               interstitialAdHelper.showAd(fragmentManager, filterFileFragment);
            });
        }
    }

    public class ADViewHolder extends RecyclerView.ViewHolder {
        private AdView adView;

        public ADViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView_main);
        }

        public void bind() {
            // A new BannerAdHelper with the flag true is created on each bind of an ad row, and
            // the row's AdView is passed to it.
            BannerAdHelper bannerAdHelper = new BannerAdHelper(fragment.getActivity(), true);
            bannerAdHelper.initAdsInRecyclerAdapter(fragment.getActivity(), adView);
        }
    }


}
