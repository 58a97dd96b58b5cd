/*
 * Opens the message store, reads one sender's messages by the KEYID extra into a list and shows
 * them, titled by the NAME extra.
 */
package com.pelbedex.statusdownloader.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.adapter.MessagesAdapter;
import com.pelbedex.statusdownloader.service.DbAdapter;

/**
 * One sender's kept messages, oldest first; KEYID is the sender's key, NAME its title.
 */
public class ViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        setTitle(getIntent().getStringExtra("NAME"));
        DbAdapter dbAdapter = new DbAdapter(this).open();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getMessages returns a filled list rather than a cursor, so the adapter keeps its rows
        // after the store is closed on the next line.
        recyclerView.setAdapter(new MessagesAdapter(this, dbAdapter.getMessages(getIntent().getStringExtra("KEYID"))));
        dbAdapter.close();
    }
}
