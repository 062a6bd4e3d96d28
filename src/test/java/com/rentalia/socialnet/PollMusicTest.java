/*
 * Tests the poll screen and the music playlist screen against the stub server store. A poll opens
 * with the id a listing would pass. Voting binds an option's row through the poll adapter and
 * clicks its radio, after which the adapter's layoutType shows which view is up: 1 for the options
 * to vote on, 2 for results. Playlist tests check paging, play counting through ShadowMediaPlayer,
 * and the server's error for an unknown playlist. Each test signs in as member "1" before opening
 * a screen.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.socialengine.PollProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Polls (view, vote, results) and music playlists (play, tally). */
public class PollMusicTest extends AppTestBase {

    private PollProfile openPoll(String pollId) {
        // as a polls listing opens a poll
        Intent intent = new Intent(app, PollProfile.class);
        intent.putExtra("id", pollId);
        intent.putExtra("title", "Poll");
        return launch(PollProfile.class, intent);
    }

    /** Taps an option's vote button, in the row the poll's list binds for it. */
    private static void vote(PollProfile poll, int option) {
        ListView list = poll.findViewById(R.id.listview);
        // getView with a null convertView inflates a fresh row each time, so the click goes
        // through the adapter's own handler even though the row is never attached to the list.
        poll.mPollAdapter.getView(option, null, list).findViewById(R.id.pollOptionRadio).performClick();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void voteShowsTheServersCountsAndASecondVoteMovesIt() {
        signIn("1");
        PollProfile poll = openPoll("1");
        // Poll 1 has three options and 2 votes so far, and it opens on the voting view.
        assertTrue(waitFor(() -> poll.mDataArray.size() == 3));
        assertEquals(1, poll.mPollAdapter.layoutType);
        assertTrue(text(poll.votesTv).endsWith(" 2"));

        // Voting for option 2 switches to results: that option has 1 of 3 votes, shown as "33"
        // percent, and the toggle then offers the questions view.
        vote(poll, 2);
        assertTrue(waitFor(() -> poll.mPollAdapter.layoutType == 2 && poll.mDataArray.size() == 3));
        assertEquals("1", poll.mDataArray.get(2).getVotes());
        assertEquals("33", poll.mDataArray.get(2).getPercentage());
        assertEquals(android.text.Html.fromHtml(app.getString(R.string.user_votes)) + " 3", text(poll.votesTv));
        assertEquals("Show Questions", text(poll.showResultsTv));

        // a second vote moves the user's vote; the total stays
        vote(poll, 0);
        assertTrue(waitFor(() -> "2".equals(poll.mDataArray.get(0).getVotes())));
        assertEquals("0", poll.mDataArray.get(2).getVotes());
        assertTrue(text(poll.votesTv).endsWith(" 3"));
        assertEquals(3, server.store.find("polls", "poll_id", "1").getAsJsonObject("votes").size());

        // The toggle returns to the voting view and offers results again.
        poll.showResultsTv.performClick();
        assertEquals(1, poll.mPollAdapter.layoutType);
        assertEquals("Show Results", text(poll.showResultsTv));
    }

    @Test
    public void closedPollShowsResultsAndRefusesAVote() {
        signIn("1");
        // Poll 2 is closed, so it opens on results with no toggle, and the member's earlier
        // choice, option 1, is marked.
        PollProfile closed = openPoll("2");
        assertTrue(waitFor(() -> closed.mDataArray.size() == 2));
        assertEquals(2, closed.mPollAdapter.layoutType);
        assertEquals(View.GONE, closed.showResultsTv.getVisibility());
        assertTrue(closed.mDataArray.get(1).isSelected());

        PollProfile open = openPoll("1");
        assertTrue(waitFor(() -> open.mDataArray.size() == 3));
        // The poll is closed on the server after it has loaded, so the vote is refused with the
        // server's message and the screen stays on voting.
        server.store.find("polls", "poll_id", "1").addProperty("closed", true);
        vote(open, 1);
        assertTrue(waitFor(() -> "This poll is closed.".equals(lastToast())));
        assertEquals(1, open.mPollAdapter.layoutType);

        // With Wi-Fi off, opening a poll shows the network toast at once and sends no request; the
        // toast is checked without waiting.
        setWifi(false);
        server.log.clear();
        openPoll("1");
        assertEquals("Network problem !", lastToast());
        assertTrue(server.log.isEmpty());
    }

    @Test
    public void pollLikeShowsTheServersCount() {
        signIn("1");
        PollProfile poll = openPoll("1");
        assertTrue(waitFor(() -> poll.mDataArray.size() == 3));
        // what the page's like link calls (MainActivity.onClick)
        poll.likeUnlike("like");
        assertTrue(waitFor(() -> text(poll.likeThisTv).equals("Unlike")));
        assertTrue(text(poll.totalLikesTv).endsWith(" 1"));
        poll.likeUnlike("unlike");
        assertTrue(waitFor(() -> text(poll.likeThisTv).equals("Like")));
        assertEquals(0, server.store.find("polls", "poll_id", "1").getAsJsonArray("liked_by").size());
    }

    private PlaylistSongsActivity openPlaylist(String playlistId) {
        // as a music listing opens a playlist
        Intent intent = new Intent(app, PlaylistSongsActivity.class);
        intent.putExtra("id", playlistId);
        intent.putExtra("title", "Morning Mix");
        intent.putExtra("subject_type", "music_playlist");
        return launch(PlaylistSongsActivity.class, intent);
    }

    @Test
    public void aLongPlaylistLoadsItsNextPageAtTheEnd() {
        signIn("1");
        // Adds 23 copies of the first song, ids 100 to 122, so playlist 1 grows from 2 songs to
        // 25. The first page shows 20, and reaching the end loads the other 5.
        JsonArray list = server.store.find("playlists", "playlist_id", "1").getAsJsonArray("songs");
        for (int i = 0; i < 23; i++) {
            JsonObject song = list.get(0).getAsJsonObject().deepCopy();
            song.addProperty("song_id", String.valueOf(100 + i));
            list.add(song);
        }
        RecyclerView songs = openPlaylist("1").findViewById(R.id.songs_list);
        assertTrue(waitFor(() -> songs.getAdapter().getItemCount() == 20));
        // Lays the list out so the scroll below has bounds to move within.
        MessagesTest.row(songs, 0);
        songs.scrollBy(0, 100000);
        assertTrue(waitFor(() -> songs.getAdapter().getItemCount() == 25));
    }

    @Test
    public void playingASongMarksItsRowAndCountsThePlay() {
        signIn("1");
        PlaylistSongsActivity playlist = openPlaylist("1");
        RecyclerView songs = playlist.findViewById(R.id.songs_list);
        assertTrue(waitFor(() -> songs.getAdapter().getItemCount() == 2));
        // The screen's title is the title extra with " Songs" appended; the play count starts at
        // 2.
        assertEquals("Morning Mix Songs", playlist.getTitle().toString());
        TextView plays = playlist.findViewById(R.id.tvPlayCount);
        assertEquals("2", text(plays));

        JsonObject song = server.store.find("playlists", "playlist_id", "1").getAsJsonArray("songs").get(1).getAsJsonObject();
        // Registers the song's file with ShadowMediaPlayer, with a 500 ms duration and no
        // preparation delay, so playing it can succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.get("file").getAsString()), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The result of this wait is not asserted; it only gives the holder time to be bound
        // before the click.
        waitFor(() -> songs.findViewHolderForAdapterPosition(1) != null);
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Playing the song raises its stored play_count to 1 and the screen's total from 2 to 3.
        assertTrue(waitFor(() -> song.get("play_count").getAsInt() == 1 && text(plays).equals("3")));
        waitFor(() -> songs.findViewHolderForAdapterPosition(1) != null);
        // The playing row shows its disc icon.
        assertEquals(View.VISIBLE, songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDisc).getVisibility());
        assertTrue(server.store.files.get("coffee_time.wav").data.length > 44);  // served back
    }

    @Test
    public void unknownPlaylistShowsTheServersMessage() {
        signIn("1");
        // Playlist 99 is not in the store; the server's message is shown as a toast.
        openPlaylist("99");
        assertTrue(waitFor(() -> "This playlist is not available.".equals(lastToast())));
    }
}
