/*
 * Lists conversations newest first, each row showing the name, its first letter, a formatted time
 * and a message count. A tap opens ViewActivity for that conversation's key and name. A long press
 * adds the key to selectedIds, which highlights the row and reveals its delete button. Pressing
 * that button only reports the key through OnDeleteClick, leaving the removal to the listener, and
 * setSelectedIds swaps the whole selection, for example to clear it.
 */
package com.pelbedex.statusdownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.activities.ViewActivity;
import com.pelbedex.statusdownloader.model.DataModel;
import com.pelbedex.statusdownloader.other.Utilities;
import com.pelbedex.statusdownloader.service.DbAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Myviewholder> {

    ArrayList<DataModel> items;
    Context context;
    private OnDeleteClick deleteListener;
    DbAdapter dbAdapter;

    /**
     * Keys of selected rows. Membership is checked with contains, so a key long-pressed twice sits
     * here twice, and the row stays selected while any copy remains.
     */
    ArrayList<String> selectedIds = new ArrayList<>();


    public HomeAdapter(Context context, ArrayList<DataModel> items, HomeAdapter.OnDeleteClick deleteListener) {
        this.deleteListener = deleteListener;
        this.items = items;
        // Sorts the caller's list in place, comparing o2's time with o1's so that larger getTime
        // values come first.
        Collections.sort(items, new Comparator<DataModel>() {
            public int compare(DataModel o1, DataModel o2) {
                return o2.getTime().compareTo(o1.getTime());
            }
        });
        this.context = context;
    }

    @Override
    public Myviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_items_home, parent, false);
        return new Myviewholder(view);
    }

    @Override
    public void onBindViewHolder(Myviewholder holder, int position) {
        final DataModel dataModel = items.get(position);

        holder.nameText.setText(dataModel.getName());
        // The first character of the name, so "Ana" shows "A"; an empty name makes charAt(0)
        // throw.
        holder.letterText.setText(String.valueOf(dataModel.getName().charAt(0)));
        holder.timeText.setText(Utilities.getDate(Long.valueOf(dataModel.getTime())));

        dbAdapter = new DbAdapter(context);
        dbAdapter.open();

        // Both branches set the background and the button, so a recycled row never keeps the look
        // of a previously selected one.
        if (selectedIds.contains(dataModel.getUserKey())) {
            holder.homeChatsLayout.setBackgroundColor(context.getResources().getColor(R.color.select_multi_bg));
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.homeChatsLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // For a count of 5 this reads "5 messages - ", with the time shown in its own view.
        holder.countText.setText(dataModel.getCount() + " messages - ");

        holder.fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewActivity.class);
                intent.putExtra("KEYID", dataModel.getUserKey());
                intent.putExtra("NAME", dataModel.getName());
                context.startActivity(intent);
            }
        });
        holder.fullLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the tap listener does not also open
                // the conversation; the full refresh redraws the newly highlighted row.
                selectedIds.add(dataModel.getUserKey());
                notifyDataSetChanged();
                return true;
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onClick(dataModel.getUserKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        protected TextView nameText;
        protected TextView timeText, countText, letterText;
        protected ImageButton deleteButton;
        protected RelativeLayout homeChatsLayout;
        protected LinearLayout fullLayout;

        public Myviewholder(View itemView) {
            super(itemView);
            homeChatsLayout = itemView.findViewById(R.id.homeChatsLayout);
            deleteButton = itemView.findViewById(R.id.delete_button);
            nameText = itemView.findViewById(R.id.textViewName);
            fullLayout = itemView.findViewById(R.id.layoutFull);
            timeText = itemView.findViewById(R.id.timeHome);
            countText = itemView.findViewById(R.id.textNumberOfmsgs);
            letterText = itemView.findViewById(R.id.letterText);
        }
    }

    /**
     * Replaces the list reference rather than copying it, then redraws; passing an empty list
     * clears every highlight.
     */
    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    /**
     * Receives the user key of the conversation whose delete button was pressed.
     */
    public interface OnDeleteClick {
        void onClick(String code);
    }
}
