/*
 * Plays one audio stream from a started service: onStartCommand reads a URL from the intent extras
 * under a key taken from string resources, creates a MediaPlayer for it and starts playback unless
 * audio is already playing. The service holds one MediaPlayer at a time, releasing the old one
 * whenever it is replaced, and onDestroy stops and releases whichever is current. When playback
 * ends, onCompletion shows a toast and stops the service. Every path returns START_STICKY, and
 * binding is not supported.
 */
package com.rentalia.socialnet.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.rentalia.socialnet.R;

public class BackgroundAudioService extends Service implements MediaPlayer.OnCompletionListener {

    MediaPlayer mediaPlayer;
    String url = "";


    Bundle bundle;

    @Override
    public void onCreate() {

        // A blank player is made first so mediaPlayer is not null when onStartCommand calls
        // isPlaying, even if create fails below.
        mediaPlayer = new MediaPlayer();

        // If create yields a player, the blank one is released so only one player is held;
        // otherwise the blank player stays as a placeholder.
        MediaPlayer created = MediaPlayer.create(this, Uri.parse(url));
        if (created != null) {
            mediaPlayer.release();
            mediaPlayer = created;
        }
        mediaPlayer.setOnCompletionListener(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart with a null intent, or an intent without extras, returns early and
        // leaves the current player untouched.
        bundle = intent != null ? intent.getExtras() : null;
        if (bundle == null)
        {
            return START_STICKY;
        }
        url = bundle.getString(getResources().getString(R.string.audiourl));
        Log.d("media url",""+url);

        // A second start while audio plays ignores the new URL; only a player that is not playing
        // gets replaced.
        if(mediaPlayer.isPlaying()==false)
        {
            MediaPlayer player = MediaPlayer.create(this, Uri.parse(url));
            // create returns null when the source cannot be prepared; the old player is then kept
            // rather than released.
            if (player == null)
            {
                Log.d("media not playable",""+url);
                return START_STICKY;
            }
            // Released before reassigning, because the old reference is lost afterwards; the
            // completion listener has to be set again on the new player.
            mediaPlayer.release();
            mediaPlayer = player;
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
            Toast.makeText(this, "Starting...", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Log.d("media already"," playing"+url);
        }

        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();

            Toast.makeText(this, "Stop", Toast.LENGTH_SHORT).show();
            stopSelf();
        }

        // Released whether or not it was playing, so the player's resources are freed on every
        // destroy.
        mediaPlayer.release();


    }



    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stopping the service leads to onDestroy, which releases the finished player.
        Toast.makeText(this, "Please Restart", Toast.LENGTH_SHORT).show();
        stopSelf();


    }
}
