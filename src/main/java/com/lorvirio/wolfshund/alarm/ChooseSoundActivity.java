/*
 * Lets the user pick an alarm sound and returns it as this activity's result. onCreate wires two
 * default buttons and fills a RecyclerView from getSongs, which lists bundled .mp3 assets first
 * and then the device's audio in title order. A tapped song comes back as the Parcelable extra
 * "song", while a default button sends the extra "default" instead, so the caller must check which
 * one is present.
 */
package com.lorvirio.wolfshund.alarm;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvirio.wolfshund.adapters.SongAdapter;
import com.lorvirio.wolfshund.models.SongModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Lists the bundled sounds and the device's audio files; returns the one chosen, or a default
public class ChooseSoundActivity extends BaseActivity implements SongAdapter.OnSongClickListener {

    private SongAdapter songAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sound);

        // Returns "app" or "dev" rather than a song; both cases finish with RESULT_OK.
        findViewById(R.id.buttonApplicationDefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefault("app");
            }
        });
        findViewById(R.id.buttonDeviceDefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefault("dev");
            }
        });

        RecyclerView rvSongs = (RecyclerView) findViewById(R.id.rvSongs);
        rvSongs.setLayoutManager(new LinearLayoutManager(getActivity()));
        songAdapter = new SongAdapter(getSongs(), this);
        rvSongs.setAdapter(songAdapter);
    }

    private List<SongModel> getSongs() {
        List<SongModel> songs = new ArrayList<>();

        try {
            // Asset paths get the FROM_ASSETS: prefix, which sets them apart from the file paths
            // that MediaStore rows give.
            for (String asset : getAssets().list("")) {
                if (asset.endsWith(".mp3")) {
                    addSong(songs, asset, "FROM_ASSETS:" + asset);
                }
            }
        } catch (IOException e) {
            // A failed asset listing only drops the bundled sounds; the device list below still
            // loads.
            e.printStackTrace();
        }

        // The projection order fixes the columns read below: 0 is the title, used as the name, and
        // 1 is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves only the assets in the list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                addSong(songs, cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }

        return songs;
    }

    private void addSong(List<SongModel> songs, String name, String path) {
        SongModel song = new SongModel();
        song.nameOfFile = name;
        song.pathOfFile = path;
        songs.add(song);
    }

    @Override
    public void onSongClicked(SongModel song) {
        setResult(RESULT_OK, new Intent().putExtra("song", song));
        finish();
    }

    private void finishWithDefault(String which) {
        setResult(RESULT_OK, new Intent().putExtra("default", which));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's preview player before the activity goes.
        songAdapter.releasePlayer();
        super.onDestroy();
    }
}
