/*
 * Shows file-type groups in a three-column vertical grid, using the same adapter class as the
 * extension grid in TYPE mode. It observes the DAO's type summary LiveData and, on each delivery,
 * removes groups that are null or have no name before handing the list to the adapter.
 */
package com.torrador.filecleaner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.adapters.ExtensionRecyclerAdapter;
import com.torrador.filecleaner.db.StaticDaoInstance;
import com.torrador.filecleaner.models.FileGroup;

import java.util.Iterator;

public class TypeFragment extends Fragment {
    private RecyclerView recyclerView;
    public TypeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_type, container, false);
        recyclerView = view.findViewById(R.id.type_recyclerview_id);
        // Three columns, vertical scrolling, items in normal order rather than reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Constant.TYPE makes the shared adapter treat these entries as type groups rather than
        // extensions.
        ExtensionRecyclerAdapter typeRecyclerAdapter = new ExtensionRecyclerAdapter(this, getParentFragment().getFragmentManager(), Constant.TYPE);
        recyclerView.setAdapter(typeRecyclerAdapter);

        // Observes with the view as owner, so the observer goes with the view it fills.
        StaticDaoInstance.getFileEntityDao(getActivity())
                .getTypeSummeryList()
                .observe(getViewLifecycleOwner(), list->{
                    // drop entries without a type name
                    Iterator<FileGroup> iterator = list.iterator();
                    // Removing through the iterator changes the delivered list in place without a
                    // ConcurrentModificationException; the list must be mutable. For example,
                    // groups named null, "" and one real name leave a single group.
                    while (iterator.hasNext()){
                        FileGroup group = iterator.next();
                        if(group == null || group.getName() == null || group.getName().isEmpty())
                            iterator.remove();
                    }
                    // Only groups with a non-empty name reach the adapter.
                    typeRecyclerAdapter.setExtensionList(list);
                });


        return view;
    }
}
