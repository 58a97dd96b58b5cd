package com.pelbedex.statusdownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.adapter.HomeAdapter;
import com.pelbedex.statusdownloader.model.DataModel;
import com.pelbedex.statusdownloader.service.DbAdapter;

import java.util.ArrayList;

/**
 * The Chats page: one row per sender whose messages are kept.
 */
public class DeletedFragment extends Fragment implements HomeAdapter.OnDeleteClick {
    public static DeletedFragment deletedFragment;
    DbAdapter dbAdapter;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deletedFragment = this;
        dbAdapter = new DbAdapter(getContext()).open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
    }

    /**
     * Shows the given rows, or the stored ones when given null. The receiver and the search call
     * it while another page may be showing, when this page has no view.
     */
    public void refresh(ArrayList<DataModel> list) {
        if (getView() == null) {
            return;
        }
        recyclerView.setAdapter(new HomeAdapter(getContext(), list == null ? dbAdapter.getUserData() : list, this));
    }

    /**
     * The delete button of a selected row: the sender and its messages leave the database.
     */
    @Override
    public void onClick(String userKey) {
        dbAdapter.deleteUser(userKey);
        refresh(null);
    }
}
