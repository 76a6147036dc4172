package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.fragment.TopTenFragment;
import com.lanrarix.nrm.model.TopTen;

import java.util.List;

/**
 * Lists the songs of the top ten or of the new releases: rank, title, artist, image, the play
 * control and the vote control. Percentages and the vote control show as the station's
 * parameters say for the list; the song voted for is marked until its time limit passes.
 */
public class TopTenAdapter extends BaseAdapter<TopTen, TopTenAdapter.ViewHolder> {
    private final SharedPreferences mPreferences;
    /**
     * "TT" for the top ten, "LA" for the new releases, as TopTenFragment keys its preferences.
     */
    private final String  mInitials;
    private final boolean mShowPercentage;
    private final boolean mShowVote;
    private String        mNid;
    /**
     * Position of the last row played, -1 until the first play.
     */
    private int           mLastPlayed = -1;
    private OnPlayListener mOnPlayListener;

    /**
     * Callback of a row's play control.
     */
    public interface OnPlayListener {
        void onPlay(int lastIndex, int selectedIndex);
    }

    /**
     * @param type TopTenFragment.TOP_TEN or LANZAMIENTOS
     */
    public TopTenAdapter(Context context, int type) {
        super(context);
        mPreferences = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        mInitials = type == TopTenFragment.TOP_TEN ? "TT" : "LA";
        mShowPercentage = mPreferences.getBoolean(mInitials + "_PORCENTAJE_PARAM_KEY", true);
        mShowVote = mPreferences.getBoolean(mInitials + "_VOTO_PARAM_KEY", true);
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    /**
     * Reads again the nid of the song voted for in this list and redraws the rows.
     */
    public void updateNid() {
        mNid = mPreferences.getString(mInitials + "_NID", "");
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<TopTen> list) {
        updateNid();
        super.addAll(list);
    }

    @Override
    public void clear() {
        super.clear();
        mLastPlayed = -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.top_ten_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopTen item = mList.get(position);
        holder.rank.setText(String.valueOf(position + 1));
        holder.title.setText(item.getTitle());
        holder.artist.setText(item.getArtist());
        holder.image.setImageURI(item.getImage());

        holder.loading.setVisibility(item.isPreparing() ? View.VISIBLE : View.GONE);
        holder.state.setVisibility(item.isPreparing() ? View.GONE : View.VISIBLE);
        holder.state.setImageResource(item.isPlaying() ? R.drawable.ic_stop : R.drawable.ic_play);

        holder.percentage.setVisibility(mShowPercentage ? View.VISIBLE : View.GONE);
        holder.percentage.setText(String.format("%d%%", item.getPercentage()));
        holder.social.setVisibility(mShowVote ? View.VISIBLE : View.GONE);
        holder.vote.setText(item.getNid() != null && item.getNid().equals(mNid) ? "Votado" : "Votar");
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView         rank;
        public TextView         title;
        public TextView         artist;
        public SimpleDraweeView image;
        public ImageView        state;
        public ProgressBar      loading;
        public TextView         percentage;
        public View             social;
        public TextView         vote;

        public ViewHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.top_ten_list_item_rank);
            title = (TextView) itemView.findViewById(R.id.top_ten_list_item_title);
            artist = (TextView) itemView.findViewById(R.id.top_ten_list_item_artist);
            image = (SimpleDraweeView) itemView.findViewById(R.id.top_ten_list_item_image);
            state = (ImageView) itemView.findViewById(R.id.top_ten_list_item_state);
            loading = (ProgressBar) itemView.findViewById(R.id.top_ten_list_item_loading);
            percentage = (TextView) itemView.findViewById(R.id.top_ten_list_item_percentage);
            vote = (TextView) itemView.findViewById(R.id.top_ten_list_item_vote);
            social = itemView.findViewById(R.id.top_ten_list_item_social_container);
            social.setOnClickListener(this);
            itemView.findViewById(R.id.top_ten_list_item_play).setOnClickListener(this);
        }

        /**
         * The play control goes to the OnPlayListener; the vote control to the item listener.
         */
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.top_ten_list_item_play) {
                if(mOnPlayListener != null)
                    mOnPlayListener.onPlay(mLastPlayed, getLayoutPosition());
                mLastPlayed = getLayoutPosition();
            } else {
                super.onClick(view);
            }
        }
    }
}
