/*
 * Shows the directory groups as a vertical list with divider lines. The data is read once, through
 * the blocking StaticDaoInstance.getDirectories, while the view is created. It is therefore a
 * snapshot that does not refresh on its own, unlike the LiveData-fed grids beside it.
 */
package com.torrador.filecleaner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.filecleaner.R;
import com.torrador.filecleaner.adapters.DirectoryRecyclerAdapter;
import com.torrador.filecleaner.db.StaticDaoInstance;

public class DirectoryFragment extends Fragment {


    private RecyclerView recyclerView;

    public DirectoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        recyclerView = view.findViewById(R.id.directory_recyclerview_id);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // getDirectories may hand the adapter null on failure. getParentFragment() assumes this
        // fragment sits inside another fragment, such as the pager in MainFragment; without a
        // parent this line throws.
        DirectoryRecyclerAdapter directoryRecyclerAdapter = new DirectoryRecyclerAdapter(StaticDaoInstance.getDirectories(getActivity()), this, getParentFragment().getFragmentManager());

        recyclerView.setAdapter(directoryRecyclerAdapter);

        return view;
    }
}
