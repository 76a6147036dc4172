package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Ad;
import com.lanrarix.nrm.model.MosaicItem;
import com.lanrarix.nrm.util.AdUtil;

/**
 * Cells of the home mosaic (and slides of the carousel): a news item's image and title, opening
 * its page when tapped; an {@link Ad} cell holding the mosaic's ad; an item without title is blank.
 */
public class MosaicAdapter extends BaseAdapter<MosaicItem, MosaicAdapter.ViewHolder> {
    private static final int NEWS_TYPE = 0;
    private static final int AD_TYPE = 1;

    public MosaicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position) instanceof Ad ? AD_TYPE : NEWS_TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NEWS_TYPE)
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mosaic_item, parent, false));

        // The ad view is added once, when its cell is made, so recycling never stacks a second one.
        RelativeLayout cell = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mosaic_ad_item, parent, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        AdUtil.addPublisherAdView(cell, params, Configuration.AD_MOSAIC_PARAM_KEY, new AdSize(160, 160));
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.title == null)
            return;

        MosaicItem item = mList.get(position);
        holder.title.setText(item.getTitle());
        holder.title.setVisibility(item.getTitle() == null ? View.GONE : View.VISIBLE);
        holder.image.setImageURI(item.getImage());
    }

    /**
     * Holds a cell's views; a news cell opens its item's page in the browser.
     */
    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView title;
        public SimpleDraweeView image;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.mosaic_item_title);
            image = itemView.findViewById(R.id.mosaic_item_image);
            if (title != null)
                itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String url = mList.get(getLayoutPosition()).getUrl();

            if (url != null && !url.isEmpty())
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
