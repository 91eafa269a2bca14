/*
 * Lists files picked by a filter key and name taken from the fragment's arguments, and sets the
 * action bar title to match. Rows come from a FilterFileViewModel LiveData fed into a
 * FileFilterAdapter. The host activity is expected to implement ItemClickListener: onAttach
 * captures it before onCreateView runs, and the observer calls it after each list delivery.
 * onResume redraws the rows from the adapter's current list.
 */
package com.torrador.filecleaner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.FilterFileViewModel;
import com.torrador.filecleaner.ItemClickListener;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.adapters.FileFilterAdapter;
import com.torrador.filecleaner.models.FileEntity;

import java.util.List;

public class FilterFileFragment extends Fragment {


    RecyclerView recyclerView;
    private FileFilterAdapter adapter;
    private ItemClickListener itemClickListener;

    public FilterFileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_files, container, false);

        // Arguments must be set and must contain FILTER_KEY; a missing key leaves key null and the
        // equals call below throws.
        String key = getArguments().getString(Constant.FILTER_KEY);
        String name = getArguments().getString(Constant.NAME_KEY);
        String dirName;

        // Title rules: DIRECTORY takes its title from DIRECTORY_NAME_KEY, ALL_FILE leaves the
        // title MainFragment set, and any other key uses NAME_KEY. A null name leaves the title
        // unchanged.
        if(key.equals(Constant.DIRECTORY)) {
            dirName = getArguments().getString(Constant.DIRECTORY_NAME_KEY);
            if (dirName != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(dirName);
            }
        }else if(!key.equals(Constant.ALL_FILE)){
            if(name != null)
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(name);
        }

        // The all-files layout reuses the id name extension_recyclerview_id.
        recyclerView = view.findViewById(R.id.extension_recyclerview_id);



        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

         // itemClickListener was set in onAttach, which runs before onCreateView; if the cast
         // failed there, the adapter receives null.
         adapter = new FileFilterAdapter(itemClickListener, this);
        recyclerView.setAdapter(adapter);

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives a
        // view that is destroyed and recreated while the fragment stays.
        FilterFileViewModel fileModel = ViewModelProviders.of(this).get(FilterFileViewModel.class);
        LiveData<List<FileEntity>> fileList = fileModel.getAllFiles(getActivity(), key, name);

        // This observer is tied to the view, so it goes with the view it fills.
        fileList.observe(getViewLifecycleOwner(), list -> {
            adapter.setFileEntityList(list);
            // Fires on every delivery, including the first, so the host hears about each refreshed
            // list, not just user taps.
            itemClickListener.onItemClick();
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ItemClickListener is only logged, which leaves the
            // field null.
            itemClickListener = (ItemClickListener) context;
        }catch (ClassCastException ex){
            Log.e("File_Cleaner", "onAttach: " + ex.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every visible row from the adapter's existing list without querying again.
        adapter.notifyDataSetChanged();
    }
}
