/*
 * Shows extension groups in a three-column grid. The adapter starts empty and is filled by an
 * observer on the DAO's LiveData, so the grid is redrawn whenever the query delivers a new list.
 * The fragment reads no data synchronously.
 */
package com.torrador.filecleaner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.adapters.ExtensionRecyclerAdapter;
import com.torrador.filecleaner.db.StaticDaoInstance;
import com.torrador.filecleaner.models.FileGroup;

import java.util.List;

public class ExtensionFragment extends Fragment {


    RecyclerView recyclerView;

    public ExtensionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_extension, container, false);
        recyclerView = view.findViewById(R.id.extension_recyclerview_id);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Constant.EXTENSION selects which kind of group this shared adapter shows; TypeFragment
        // builds the same adapter class with Constant.TYPE.
        ExtensionRecyclerAdapter extensionRecyclerAdapter = new ExtensionRecyclerAdapter(this, getParentFragment().getFragmentManager(),Constant.EXTENSION);
        recyclerView.setAdapter(extensionRecyclerAdapter);

        // The DAO returns LiveData directly, so no AsyncTask wrapper from StaticDaoInstance is
        // needed here.
        LiveData<List<FileGroup>> listLiveData = StaticDaoInstance.getFileEntityDao(getActivity()).getExtensionSummeryList();

        // The view is the lifecycle owner, so this observer goes with the view it fills.
        listLiveData.observe(getViewLifecycleOwner(), list -> {
            extensionRecyclerAdapter.setExtensionList(list);
        });
        return view;
    }
}
