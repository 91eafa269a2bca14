/*
 * Feeds a ViewPager2 from a fixed list of fragments handed in by its caller: page i shows list
 * entry i, and the page count is the list's size.
 */
package com.torrador.filecleaner.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages MainFragment's tabs. The host fragment becomes the tabs' parent fragment.
 */
public class MainFragCollectionAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;

    public MainFragCollectionAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position must be below getItemCount(); an index outside the list makes get throw
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
