/*
 * Binds sister-station items into fixed-size grid cells and reports taps back to the owner through
 * two callbacks. The cell size is computed once from the screen width, and each holder applies it
 * to its item view. A cell has three tap targets: the download link opens the store page for that
 * station's package, the play area reports the previous and current played positions to
 * OnPlayListener, and the rest of the cell reports a selection change to OnClickListener.
 * mLastPlayed and mLastSelected remember the previous positions; they start at -1 and return to -1
 * when the list is cleared.
 */
package com.lanrarix.nrm.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.BuildConfig;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.model.EstacionHermana;

/**
 * <h1>EstacionesHermanasAdapter.java</h1>
 * This adapter is used to inflate and manage the view that displays the Sister Station.
 */
public class EstacionesHermanasAdapter extends BaseAdapter<EstacionHermana, EstacionesHermanasAdapter.ViewHolder> {
    private OnClickListener mOnClickListener;
    private OnPlayListener  mOnPlayListener;
    /**
     * Fixed cell size in pixels applied to every item view, computed once in the constructor.
     */
    private final int          mWidth;
    private final int          mHeight;
    /**
     * Positions last passed to the play and select callbacks; -1 means none yet, and it is what
     * the first callback receives as the previous position.
     */
    private int                mLastPlayed;
    private int                mLastSelected;

    /**
     * Callback used to select a certain sister station.
     */
    public interface OnClickListener {
        /**
         * Receives the previously selected position (-1 if none) and the new one; it is not called
         * for a tap on the cell that is already selected.
         */
        void onClickListener(int pLastSelected, int pSelected);

    }

    /**
     * Callback used to control sister station plays.
     */
    public interface OnPlayListener {
        /**
         * Receives the previously played position (-1 if none) and the tapped one, on every tap of
         * a play area, including the same cell again.
         */
        void onPlay(int pLastPlayed, int pActual);
    }

    /**
     * Creates an instance of the EstacionesHermanasAdapter to allow implementing BaseAdapter methods.
     *
     * @param context The {@link Context} used to inflate the view
     */
    public EstacionesHermanasAdapter(final Context context) {
        super(context);
        DisplayMetrics metrics = new DisplayMetrics();
        // The context must be an AppCompatActivity or this cast throws ClassCastException; its
        // display metrics provide the screen width.
        WindowManager wm = ((AppCompatActivity) context).getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        // E.g. a 1080-pixel-wide screen gives a width of 540 and a height of 540 / 1.61 ≈ 335.4
        // plus the quarter-margin dimension, truncated to int.
        mWidth  = (int) ((metrics.widthPixels / 2.0F));
        mHeight = (int) ((metrics.widthPixels / 2.0F / 1.61) + mContext.getResources().getDimension(R.dimen.activity_quarter_vertical_margin));

        mLastPlayed   = -1;
        mLastSelected = -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EstacionesHermanasAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(mContext).inflate(R.layout.estacion_hermana_item, parent, false);
        return new EstacionesHermanasAdapter.ViewHolder(v);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final EstacionesHermanasAdapter.ViewHolder holder, final int position) {
        final EstacionHermana item = mList.get(position);
        Uri uri;
        // A showing item uses its blurred logo and reveals the overlay container; otherwise the
        // plain logo is shown and the container is hidden. Logos are resource ids loaded through a
        // local-resource URI.
        if(item.isShowing()) {
            uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(item.getBlurLogo())).build();
            holder.container.setVisibility(View.VISIBLE);
        } else {
            uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(item.getLogo())).build();
            holder.container.setVisibility(View.GONE);
        }
        holder.image.setImageURI(uri);
        holder.title.setText(StationsInformation.STATION_NAME[item.getId()]);
        // Both views are reset first because holders are recycled; a preparing item then shows
        // only the spinner, otherwise the icon shows pause while playing and play when not.
        holder.state.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);

        if(item.isPreparing()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.state.setVisibility(View.GONE);
        } else {
            if(item.isPlaying())
                holder.state.setImageResource(R.drawable.ic_pause_colaborador);
            else
                holder.state.setImageResource(R.drawable.play_beta);
        }

        // The app's own station gets no download link, and INVISIBLE keeps its space so the cell
        // layout does not shift.
        if(item.getId() == BuildConfig.STATION_ID) {
            holder.download.setVisibility(View.INVISIBLE);
        } else {
            holder.download.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Class used to hold the view objects
     */
    public class ViewHolder extends BaseAdapter.ViewHolder {
        public LinearLayout    container;
        public TextView        title;
        public TextView        download;
        public SimpleDraweeView image;
        public ImageView       state;
        public ProgressBar     progressBar;

        /**
         * Creates an instance of the view holder to allow inflate the view.
         *
         * @param itemView View used to inflate the view
         */
        public ViewHolder(final View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.estacion_hermana_container);

            // Every cell gets the fixed grid size, replacing whatever size the item layout
            // declared.
            itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(mWidth, mHeight));
            title = itemView.findViewById(R.id.estacion_hermana_item_title);
            download = itemView.findViewById(R.id.estacion_hermana_item_download);
            // The download link, the play area and the whole cell share one onClick, which tells
            // them apart by view id.
            download.setOnClickListener(this);

            image = itemView.findViewById(R.id.estacion_hermana_item_image);
            state = itemView.findViewById(R.id.player_state);
            // Initial icon only; onBindViewHolder sets the play, pause or spinner state for each
            // item.
            state.setImageResource(R.drawable.ic_play_colaborador);
            progressBar = itemView.findViewById(R.id.loading_spinner);
            View stateContainer = itemView.findViewById(R.id.player_state_container);

            stateContainer.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.estacion_hermana_item_download:
                    // Opens the store app through the market: scheme and falls back to the web
                    // store page when no activity can handle that link.
                    String packageName = StationsInformation.STATION_PACKAGES[mList.get(getLayoutPosition()).getId()];
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch(ActivityNotFoundException e) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                break;

                case R.id.player_state_container:
                    if(mOnPlayListener != null)
                        mOnPlayListener.onPlay(mLastPlayed, getLayoutPosition());
                    // Recorded after the callback, so the listener receives the previous position
                    // rather than the current one.
                    mLastPlayed = getLayoutPosition();
                break;
                default:
                    // Taps on the already selected cell are ignored, and the selection is updated
                    // only after the callback has run.
                    if(getLayoutPosition() != mLastSelected) {
                        if(mOnClickListener != null)
                            mOnClickListener.onClickListener(mLastSelected, getLayoutPosition());
                        mLastSelected = getLayoutPosition();
                    }
            }
        }
    }

    /**
     * Sets the OnPlayListener to the adapter.
     *
     * @param onPlayListener instance of OnPlayListener
     */
    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    /**
     * Set the OnClickListener to the adapter.
     *
     * @param onItemClickListener instance of OnClickListener
     */
    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        mOnClickListener = onItemClickListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        // Resetting the remembered positions keeps indexes from the previous list out of the next
        // callbacks.
        super.clear();
        mLastPlayed   = -1;
        mLastSelected = -1;
    }
}
