/*
 * Builds the home screen: sets the action bar title, then places four child fragments in a
 * ViewPager2 with one labelled tab each. The fragment list's order fixes the tab positions, and
 * the label switch relies on that order. The children call
 * getParentFragment().getFragmentManager(), so they expect to be hosted under a fragment such as
 * this one, which is handed to the adapter.
 */
package com.torrador.filecleaner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.adapters.MainFragCollectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {

    ViewPager2 viewPager;
    MainFragCollectionAdapter mainFragCollectionAdapter;

    public MainFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Elite file cleaner");
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Pages are created anew each time the view is created; their order here must match the
        // positions in the tab label switch below.
        List<Fragment> list = new ArrayList<>();

        // Both keys are set to ALL_FILE: FilterFileFragment needs FILTER_KEY to be present, and
        // ALL_FILE makes it skip its title change.
        Bundle b = new Bundle();
        b.putString(Constant.FILTER_KEY, Constant.ALL_FILE);
        b.putString(Constant.NAME_KEY, Constant.ALL_FILE);
        FilterFileFragment allFileFragment = new FilterFileFragment();
        allFileFragment.setArguments(b);

        list.add(allFileFragment);
        list.add(new TypeFragment());
        list.add(new DirectoryFragment());
        list.add(new ExtensionFragment());



        mainFragCollectionAdapter = new MainFragCollectionAdapter(this, list);
        viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(mainFragCollectionAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Positions 0 to 3 match the list order above; any other position would get a tab with no
        // text.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            switch (position){
                case 0:
                    tab.setText("All Files");
                    break;
                case 1:
                    tab.setText("Type");
                    break;
                case 2:
                    tab.setText("Directory");
                    break;
                case 3:
                    tab.setText("Extension");
                    break;
            }
        });
        // attach() needs the adapter already set on the pager; it creates one tab per page and
        // keeps tab selection and page swipes in step.
        mediator.attach();
    }
}
