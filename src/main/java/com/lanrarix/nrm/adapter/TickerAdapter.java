/*
 * Binds each ticker item's author, text and date into a row inflated from ticker_item, keeping the
 * list storage and tap reporting of BaseAdapter.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.TickerItem;

/**
 * Lists the messages of the mailbox, or the tweets of the timeline: author, text and date.
 */
public class TickerAdapter extends BaseAdapter<TickerItem, TickerAdapter.ViewHolder> {

    public TickerAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent, because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TickerItem item = mList.get(position);
        holder.name.setText(item.getNombre());
        holder.message.setText(item.getMensaje());
        holder.date.setText(item.getFecha());
    }

    /**
     * Sets no click listener itself; MarqueeMessagesAdapter, which extends this adapter, registers
     * the holder so that taps reach BaseAdapter's listener.
     */
    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView name;
        public TextView message;
        public TextView date;

        /**
         * The three text views are looked up once per holder, not on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.ticker_item_name);
            message = (TextView) itemView.findViewById(R.id.ticker_item_message);
            date = (TextView) itemView.findViewById(R.id.ticker_item_date);
        }
    }
}
