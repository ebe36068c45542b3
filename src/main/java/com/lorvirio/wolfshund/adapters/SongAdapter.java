/*
 * Shows a list of songs as cards, each with a play/pause button, and plays them through one
 * MediaPlayer shared by every row, so only one song sounds at a time. Tapping a card passes its
 * song to the listener given to the constructor. Paths that start with the asset prefix are read
 * from the app's bundled assets, and any other path goes to the player as it is. The owner should
 * call releasePlayer once the list is no longer shown.
 */
package com.lorvirio.wolfshund.adapters;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirio.wolfshund.alarm.R;
import com.lorvirio.wolfshund.models.SongModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    /**
     * The adapter's own copy of the entries: the constructor and manageData copy items in, so
     * changes to the caller's list show only after manageData.
     */
    List<SongModel> songs = new ArrayList<>();
    /**
     * Replaced by a new instance in the asset branch of playSong, so stopSong and releasePlayer
     * always act on the current player.
     */
    private MediaPlayer mMediaPlayer;
    private OnSongClickListener onSongClickListener;

    public interface OnSongClickListener {
        void onSongClicked(SongModel song);
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView songName;
        Button playButton;
        CardView cardView;

        SongViewHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.songName);
            playButton = itemView.findViewById(R.id.playPauseButton);
            cardView = itemView.findViewById(R.id.cvSongItem);
        }
    }

    public SongAdapter(List<SongModel> newData, OnSongClickListener listener){
        songs.addAll(newData);
        mMediaPlayer = new MediaPlayer();
        onSongClickListener = listener;
    }

    public void manageData(List<SongModel> newData) {
        songs.clear();
        songs.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song, viewGroup, false);
        return new SongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        final SongModel model = songs.get(position);
        holder.songName.setText(model.nameOfFile);
        // Rows are recycled, so each bind resets the icon; the notifyDataSetChanged after a stop
        // relies on this to clear every pause icon.
        holder.playButton.setBackgroundResource(R.drawable.ic_play);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the shared player, not this row, so pressing any row's button while a
                // song plays stops it instead of switching songs.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    holder.playButton.setBackgroundResource(R.drawable.ic_play);
                    stopSong();
                    notifyDataSetChanged();
                } else {
                    holder.playButton.setBackgroundResource(R.drawable.ic_pause);
                    // The completion callback puts back the play icon; playSong also calls it when
                    // loading fails, so the icon never stays on pause.
                    playSong(model, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            holder.playButton.setBackgroundResource(R.drawable.ic_play);
                        }
                    }, holder.playButton.getContext());
                }
            }
        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSongClickListener.onSongClicked(model);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void playSong(SongModel songModel, MediaPlayer.OnCompletionListener onComplete, Context context) {
        String path = songModel.pathOfFile;
        // Returns the player to its idle state so that setDataSource is allowed again after an
        // earlier song.
        mMediaPlayer.reset();

        // Paths with this prefix point to a bundled asset rather than a file on disk
        if (path.startsWith("FROM_ASSETS:")) {
            // For example, "FROM_ASSETS:x/y.mp3" becomes the asset name "x/y.mp3".
            path = path.substring("FROM_ASSETS:".length());
            // try-with-resources closes the descriptor after prepare, once the player has read the
            // offset and length it needs.
            try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(onComplete);
            } catch (Exception e) {
                e.printStackTrace();
                onComplete.onCompletion(mMediaPlayer);
            }
        } else {
            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(onComplete);
            } catch (IOException e) {
                e.printStackTrace();
                onComplete.onCompletion(mMediaPlayer);
            }
        }
    }

    public void stopSong() {
        // The guard skips stop when nothing is playing; a stopped player is reset by playSong
        // before it is used again.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    public void releasePlayer() {
        // No method creates a new player before the next reset call, so this is meant to be the
        // adapter's last call.
        mMediaPlayer.release();
    }
}
