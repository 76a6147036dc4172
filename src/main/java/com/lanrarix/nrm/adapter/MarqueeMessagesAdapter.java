package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanrarix.nrm.R;

/**
 * The messages scrolling in the right marquee: author and text of each mailbox message or tweet,
 * in a row of the marquee. A tapped message is reported to the listener.
 */
public class MarqueeMessagesAdapter extends TickerAdapter {

    public MarqueeMessagesAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.marquee_message_item, parent, false));
        holder.itemView.setOnClickListener(holder);
        return holder;
    }
}
