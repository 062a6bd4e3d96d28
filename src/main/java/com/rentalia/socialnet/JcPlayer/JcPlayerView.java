/*
 * Draws a playlist player bar in code and plays its songs through one framework MediaPlayer owned
 * by the inner JcAudioPlayer. The view builds and owns the widgets. JcAudioPlayer holds the
 * playlist, the index of the chosen song and the player, and writes back into those widgets from
 * its callbacks. Button taps and seek bar drags are routed to JcAudioPlayer. A chosen song is
 * prepared asynchronously, starts in onPrepared, and on completion the next index plays until the
 * list ends. A main-looper Handler reposts a progress runnable each second while playing;
 * release() removes it before the player is freed, and detaching the view kills playback.
 */
package com.rentalia.socialnet.JcPlayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jean.jcplayer.JcAudio;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The music player bar of a playlist: the current song's title, a seek bar with the elapsed and
 * total time, and previous, play/pause and next buttons. Songs play from their url through the
 * framework's MediaPlayer, one after another. When a song is chosen the playlist screen is told
 * which row plays, and once it starts playing the play is counted there.
 */
public class JcPlayerView extends LinearLayout implements View.OnClickListener {

    /**
     * Public; playAudio sets it to the song's title when the song is chosen, and onPrepared sets
     * it again when playback starts.
     */
    public TextView txtCurrentMusic;
    /**
     * Created first in init, before any widget exists, so every listener wired below already has a
     * player to call.
     */
    public JcAudioPlayer jcAudioPlayer;
    /**
     * Starts as the constructor's context and can be replaced by setContext. playAudio reports to
     * it only when it is a PlaylistSongsActivity; any other context is left alone.
     */
    private Context mContext;
    private ProgressBar progressBarPlayer;
    private ImageButton btnPrev, btnPlay, btnNext;
    private SeekBar seekBar;
    private TextView txtCurrentDuration, txtDuration;
    /**
     * Bound to the main looper, so the progress runnable it runs updates the seek bar and labels
     * on the UI thread, which the widgets require.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JcPlayerView(Context context) {
        super(context);
        init(context);
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds three vertical rows (title, seek row with elapsed time, bar and total, then the
     * buttons). Every button created through makeButton sends its clicks to this view's onClick.
     */
    private void init(Context context) {
        mContext = context;
        jcAudioPlayer = new JcAudioPlayer();
        setOrientation(VERTICAL);
        // These values are raw pixels, not dp, so the padding looks smaller on dense screens.
        setPadding(16, 8, 16, 8);

        txtCurrentMusic = new TextView(context);
        txtCurrentMusic.setGravity(Gravity.CENTER_HORIZONTAL);
        txtCurrentMusic.setSingleLine(true);
        addView(txtCurrentMusic, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout seekRow = new LinearLayout(context);
        seekRow.setOrientation(HORIZONTAL);
        seekRow.setGravity(Gravity.CENTER_VERTICAL);
        txtCurrentDuration = new TextView(context);
        txtCurrentDuration.setText(formatTime(0));
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress from the progress runnable also fires this callback, with fromUser
                // false. Seeking only on user drags keeps each programmatic update from seeking
                // the player back to where it already is.
                if (fromUser) {
                    jcAudioPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        txtDuration = new TextView(context);
        txtDuration.setText(formatTime(0));
        seekRow.addView(txtCurrentDuration);
        // A zero width with weight 1 lets the bar take all the horizontal room the two time labels
        // leave.
        seekRow.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        seekRow.addView(txtDuration);
        addView(seekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        btnPrev = makeButton(context, android.R.drawable.ic_media_previous, "Previous");
        btnPlay = makeButton(context, android.R.drawable.ic_media_play, "Play");
        // Indeterminate spinner that replaces the play button while a song is preparing; it starts
        // hidden.
        progressBarPlayer = new ProgressBar(context);
        progressBarPlayer.setIndeterminate(true);
        progressBarPlayer.setVisibility(GONE);
        btnNext = makeButton(context, android.R.drawable.ic_media_next, "Next");
        buttonRow.addView(btnPrev);
        buttonRow.addView(btnPlay);
        buttonRow.addView(progressBarPlayer);
        buttonRow.addView(btnNext);
        addView(buttonRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The description is the accessibility label. Routing to this keeps all three buttons in the
     * one onClick switch.
     */
    private ImageButton makeButton(Context context, int icon, String description) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setContentDescription(description);
        button.setOnClickListener(this);
        return button;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Gives the player its songs; a song already playing goes on.
     */
    public void initPlaylist(List<JcAudio> playlist) {
        // Replaces only the list reference. currentPositionList keeps its value, so next and
        // previous still count from the old index, now applied to the new list.
        jcAudioPlayer.playlist = playlist;
    }

    /**
     * Stops playback and frees the player; the next tap on a song starts it afresh.
     */
    public void kill() {
        // Resets the bar too: the index returns to -1 and the time shows zero, so togglePlay
        // afterwards starts from the first song.
        jcAudioPlayer.kill();
    }

    /**
     * The spinner and the play button swap places; hideProgressBar swaps them back.
     */
    public void showProgressBar() {
        progressBarPlayer.setVisibility(VISIBLE);
        btnPlay.setVisibility(GONE);
    }

    private void hideProgressBar() {
        progressBarPlayer.setVisibility(GONE);
        btnPlay.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Next passes the index unchecked and playAudio ignores any index past the end. Previous
        // clamps at 0. Before any song (index -1), next gives 0 and previous gives max(-2, 0) = 0,
        // so both start the first song; on the first song, previous restarts it.
        if (view == btnPlay) {
            jcAudioPlayer.togglePlay();
        } else if (view == btnNext) {
            jcAudioPlayer.playAudio(jcAudioPlayer.currentPositionList + 1);
        } else if (view == btnPrev) {
            jcAudioPlayer.playAudio(Math.max(jcAudioPlayer.currentPositionList - 1, 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the MediaPlayer and stops the progress runnable when the view leaves the window,
        // so no callback touches a detached view.
        kill();
    }

    /**
     * Whole seconds only, and minutes are not wrapped into hours. 75500 ms is 75 s and prints as
     * "01:15"; 3725000 ms prints as "62:05". Locale.US keeps ASCII digits whatever the device
     * locale.
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Plays the playlist. currentPositionList is the index of the song chosen last, -1 before any.
     */
    public class JcAudioPlayer {

        /**
         * Public so the view's onClick can read it; onCompletion adds 1 to it to pick the next
         * song.
         */
        public int currentPositionList = -1;
        /**
         * Package-private; initPlaylist replaces it. An empty list makes every playAudio call
         * return at the range check.
         */
        List<JcAudio> playlist = new ArrayList<>();
        private MediaPlayer mediaPlayer;
        /**
         * True only between onPrepared and release(). seekTo, togglePlay and the runnable check
         * it, because calling position, start or seek on a player that is not yet prepared would
         * put MediaPlayer into an illegal state.
         */
        private boolean prepared = false;

        /**
         * Copies the position into the seek bar and elapsed label, then reposts itself one second
         * later, but only while the player is playing. A pause lets the chain end; togglePlay
         * starts it again on resume.
         */
        private final Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && prepared) {
                    int position = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(position);
                    txtCurrentDuration.setText(formatTime(position));
                    if (mediaPlayer.isPlaying()) {
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        };

        /**
         * Starts the song at this position of the playlist; a position outside it does nothing.
         */
        public void playAudio(final int position) {
            // A null list, a negative index or an index at or past the size returns without
            // touching the current song, so an out-of-range next keeps the last song as it is.
            if (playlist == null || position < 0 || position >= playlist.size()) {
                return;
            }
            // The old player and its runnable go before the index and title change, so the
            // previous song stops at once and its updater cannot write over the new song's time.
            release();
            currentPositionList = position;
            final JcAudio audio = playlist.get(position);
            txtCurrentMusic.setText(audio.getTitle());
            // The spinner stays until onPrepared or one of the error paths hides it.
            showProgressBar();
            // The playlist screen learns which row is playing as soon as the song is chosen,
            // before it has loaded.
            if (mContext instanceof PlaylistSongsActivity) {
                ((PlaylistSongsActivity) mContext).setPlayingPosition(position);
            }
            // Each song gets a fresh player. The listeners below capture this song's audio, so a
            // late callback still names the right title.
            mediaPlayer = new MediaPlayer();
            // Declares the stream as music media so the system routes and handles its volume as
            // media playback.
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Set before start so the runnable and seekTo see a usable player from the
                    // first tick.
                    prepared = true;
                    mp.start();
                    hideProgressBar();
                    btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                    txtCurrentMusic.setText(audio.getTitle());
                    // The seek bar works in milliseconds: its maximum is the duration, so a drag's
                    // progress goes straight to seekTo.
                    seekBar.setMax(mp.getDuration());
                    txtDuration.setText(formatTime(mp.getDuration()));
                    // Starts the once-a-second refresh chain for this song.
                    handler.post(progressUpdater);
                    // The play is counted only once the song really starts, not when it is tapped,
                    // so a song that fails to load is not counted.
                    if (mContext instanceof PlaylistSongsActivity) {
                        ((PlaylistSongsActivity) mContext).updateSongPlayCount();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Plays the following index while one exists. With three songs, finishing
                    // index 1 plays 2; finishing index 2 fails 3 < 3 and resets the bar to the
                    // play icon and zero.
                    if (currentPositionList + 1 < playlist.size()) {
                        playAudio(currentPositionList + 1);
                    } else {
                        btnPlay.setImageResource(android.R.drawable.ic_media_play);
                        seekBar.setProgress(0);
                        txtCurrentDuration.setText(formatTime(0));
                    }
                }
            });
            // Returning true marks the error as handled; per MediaPlayer's contract, that stops
            // OnCompletionListener from also running and advancing to the next song.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Logs the source together with MediaPlayer's what/extra codes, then resets
                    // the bar the same way a failed setDataSource does.
                    Log.d("JcPlayerView", "cannot play " + audio.getPath() + ": " + what + "/" + extra);
                    release();
                    hideProgressBar();
                    Toast.makeText(getContext(), "Unable to play this song", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            try {
                // setDataSource can throw at once for a bad path, and the catch below resets the
                // bar in the same way as onError.
                mediaPlayer.setDataSource(audio.getPath());
                // Preparing asynchronously keeps a streamed url from blocking the UI thread;
                // onPrepared or onError follows later.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                release();
                hideProgressBar();
                Toast.makeText(getContext(), "Unable to play this song", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Pauses or resumes the song; with none chosen yet it starts the first one.
         */
        void togglePlay() {
            // With no player yet (before any song, or after kill or an error), it starts the
            // chosen song or, at index -1, the first one. While the player is still preparing,
            // taps are ignored.
            if (mediaPlayer == null) {
                playAudio(Math.max(currentPositionList, 0));
            } else if (prepared) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlay.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    mediaPlayer.start();
                    btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                    // Restarts the progress chain, which ended when the pause stopped it from
                    // reposting.
                    handler.post(progressUpdater);
                }
            }
        }

        void seekTo(int millis) {
            // Ignored until the song is prepared. The elapsed label is set directly so it moves
            // before the next tick.
            if (mediaPlayer != null && prepared) {
                mediaPlayer.seekTo(millis);
                txtCurrentDuration.setText(formatTime(millis));
            }
        }

        private void release() {
            // The runnable is removed first so no pending tick reads a released player. The flag
            // drops before the release for the same reason.
            handler.removeCallbacks(progressUpdater);
            prepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        void kill() {
            release();
            // Back to "no song chosen", so togglePlay begins again at index 0.
            currentPositionList = -1;
            hideProgressBar();
            btnPlay.setImageResource(android.R.drawable.ic_media_play);
            seekBar.setProgress(0);
            txtCurrentDuration.setText(formatTime(0));
        }
    }
}
