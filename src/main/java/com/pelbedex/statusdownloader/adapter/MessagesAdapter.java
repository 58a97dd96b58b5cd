/*
 * Shows one conversation's messages oldest first. Each row is either a bubble with the text and
 * formatted time, or a deleted marker with the bubble hidden. The marker is used when the text
 * matches the deleted_msg string, ignoring case.
 */
package com.pelbedex.statusdownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.model.DataModel;
import com.pelbedex.statusdownloader.other.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    ArrayList<DataModel> items;
    Context context;

    public MessagesAdapter(Context context, ArrayList<DataModel> items) {
        this.items = items;
        // Sorting newest first and then reversing yields oldest first: times 3, 1, 2 become 3, 2,
        // 1 and then 1, 2, 3. Equal times keep their input order in the stable sort, so the
        // reversal leaves them in reverse input order.
        Collections.sort(items, new Comparator<DataModel>() {
            public int compare(DataModel o1, DataModel o2) {
                return o2.getTime().compareTo(o1.getTime());
            }
        });
        Collections.reverse(items);
        this.context = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_chats, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        DataModel dataModel = items.get(position);
        // Deleted rows leave messageText and timeText untouched, since the bubble that holds them
        // is hidden.
        if (dataModel.getMsg().equalsIgnoreCase(context.getResources().getString(R.string.deleted_msg))) {
            holder.bubbleLayout.setVisibility(View.GONE);
            holder.deletedText.setVisibility(View.VISIBLE);
        } else {
            // Both visibilities are set on every bind, so a recycled holder never shows a bubble
            // and a deleted marker together.
            holder.bubbleLayout.setVisibility(View.VISIBLE);
            holder.deletedText.setVisibility(View.GONE);
            holder.messageText.setText(dataModel.getMsg());
            holder.timeText.setText(Utilities.getDate(Long.valueOf(dataModel.getTime())));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        protected TextView messageText;
        protected TextView timeText;
        protected TextView deletedText;
        protected LinearLayout bubbleLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message_text);
            timeText = itemView.findViewById(R.id.txt_time);
            deletedText = itemView.findViewById(R.id.text_deleted);
            bubbleLayout = itemView.findViewById(R.id.bubble_layout);
        }
    }

    /**
     * Returns the adapter's own list, already sorted in place, so changes made through it show in
     * the adapter once it is refreshed.
     */
    public ArrayList<DataModel> getDataModelArrayList() {
        return items;
    }
}
