/*
 * Drives music mode end to end: songs are put into the phone's library, chosen in
 * MusicListActivity and played in MusicModeActivity1. Each visualizer capture is then checked
 * against the massage frames written to the left and right garment halves. The list, choose and
 * row helpers walk the screens. capture fires the activity's private visualizer by reflection, and
 * frame and frames read what each half received. The last test runs YymdActivity and PlayerService
 * on their own, with no playlist set.
 */
package com.selviro.lixunbra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.music.MusicListActivity;
import com.selviro.lixunbra.activity.music.MusicModeActivity1;
import com.selviro.lixunbra.ble.IssueData;
import com.selviro.lixunbra.dbUtils.MusicItemDBUtils;
import com.selviro.lixunbra.entity.MusicEntity;
import com.selviro.lixunbra.service.PlayerService;
import com.selviro.lixunbra.widget.music.YymdActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.AudioCapture;
import stubs.Garment;
import stubs.Songs;

/** Music-driven massage: the phone's songs chosen, played, the bra halves following the music. */
@Config(shadows = AudioCapture.class)
public class MusicTest extends AppTest {

    /**
     * Runs before every test: switches the garment on and installs the song library that each test
     * then fills with Songs.put.
     */
    @Before
    public void phone() {
        switchOnGarment();
        Songs.install();
    }

    /** The bra page's music entry. */
    private static Activity music(MainActivity home) throws Exception {
        // Tapping the music entry must start MusicModeActivity1, taken from next(home) as the
        // screen this tap started.
        home.findViewById(R.id.musicMode).performClick();
        Activity music = next(home);
        assertTrue(music instanceof MusicModeActivity1);
        return music;
    }

    private static RecyclerView rows(Activity screen, int id) {
        // Idles 20 ms first, so the recycler has laid out its rows before a holder is looked up by
        // position.
        idle(20);
        return screen.findViewById(id);
    }

    private static View row(Activity screen, int id, int n) {
        // Only rows that have been laid out have a view holder, so n must be a position the
        // recycler has already bound.
        return rows(screen, id).findViewHolderForAdapterPosition(n).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The music list as the title's add button opens it. */
    private static Activity list(Activity music) throws Exception {
        ((ViewGroup) music.findViewById(R.id.title_bar)).getChildAt(3).performClick();
        // Child 3 of the title bar is the add button, and its tap must open MusicListActivity.
        Activity list = next(music);
        assertTrue(list instanceof MusicListActivity);
        return list;
    }

    @Test
    public void chooseMusic() throws Exception {
        // Durations are in milliseconds: 61000 ms is 61 s, which the list shows as 01:01 below.
        Songs.put("晴天", "周杰伦", "/sdcard/Music/qingtian.mp3", 269000);
        Songs.put("小星星", "<unknown>", "/sdcard/Music/star.mp3", 61000);
        Songs.put("稻香", "周杰伦", "/sdcard/Music/daoxiang.mp3", 223000);
        MainActivity home = home();
        Activity music = music(home);
        Activity list = list(music);
        assertEquals(3, rows(list, R.id.recycler_select_list_view).getAdapter().getItemCount());
        View star = row(list, R.id.recycler_select_list_view, 1);
        assertEquals("小星星", text(star, R.id.music_name_tv));
        // An artist stored as <unknown> is shown as the app's unknown-artist text rather than as
        // stored.
        assertEquals(app().getString(R.string.unknow_musicer), text(star, R.id.music_artist_tv));
        assertEquals("01:01", text(star, R.id.music_times));
        // Row 1 is tapped twice, so it ends unticked and rows 0 and 2 stay chosen. That is why the
        // music screen then lists 2 songs, with the third library song at position 1.
        for (int n : new int[]{0, 1, 2, 1}) {
            row(list, R.id.recycler_select_list_view, n).performClick();
        }
        // The system back press also saves the ticks, just as the back button in choose does.
        list.onBackPressed();
        back(list, music);
        RecyclerView chosen = rows(music, R.id.recycler_select_music_list);
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertEquals("稻香", text(row(music, R.id.recycler_select_music_list, 1), R.id.music_name_tv));

        music.findViewById(R.id.add_music_layout_ll).performClick(); // again: the saved choice is ticked
        list = next(music);
        // Row 0 stayed chosen and row 1 was toggled off, so only the first box comes back ticked.
        assertTrue(((CheckBox) row(list, R.id.recycler_select_list_view, 0).findViewById(R.id.music_select_icon_cb)).isChecked());
        assertFalse(((CheckBox) row(list, R.id.recycler_select_list_view, 1).findViewById(R.id.music_select_icon_cb)).isChecked());
        close(list);
        close(music);
        close(home);
    }

    /** Ticks the list's rows and confirms: the music screen shows them. */
    private static void choose(Activity music, int... rows) throws Exception {
        Activity list = list(music);
        for (int n : rows) {
            row(list, R.id.recycler_select_list_view, n).performClick();
        }
        // The back button closes the list and applies the ticks; back(list, music) then expects
        // the music screen in front again.
        list.findViewById(R.id.back_button).performClick();
        back(list, music);
    }

    /** What the phone's microphone hears while the song plays: one capture of the visualizer, if there is one. */
    private static boolean capture(Activity music) throws Exception {
        // mVisualizer is private to MusicModeActivity1, so it is read by reflection. It stays null
        // when nothing set it up, as when the record permission is missing, and then no capture is
        // fired and false is returned.
        Field field = MusicModeActivity1.class.getDeclaredField("mVisualizer");
        field.setAccessible(true);
        Visualizer visualizer = (Visualizer) field.get(music);
        if (visualizer != null) {
            shadowOf(visualizer).triggerDataCapture();
            // idle(0) runs the work the capture posts, so any frame is written before the caller
            // checks the halves.
            idle(0);
        }
        return visualizer != null;
    }

    private static void assertFollows(Garment half) {
        byte[] frame = frame(half);
        // The value at index 4 must lie in 1..6. The whole frame must then equal sendMessage(2, 2,
        // v, 2, v, 600), with that same v in both places.
        assertTrue(frame[4] >= 1 && frame[4] <= 6);
        assertArrayEquals(IssueData.sendMessage(2, 2, frame[4], 2, frame[4], 600), frame);
    }

    /** The last massage frame (DE ..) the half received, and how many it received. */
    private static byte[] frame(Garment half) {
        byte[] last = null;
        for (byte[] b : half.written()) {
            // Keeps the latest frame whose first byte is 0xDE; the result is null if the half
            // received none.
            last = b[0] == (byte) 0xDE ? b : last;
        }
        return last;
    }

    private static int frames(Garment half) {
        int n = 0;
        for (byte[] b : half.written()) {
            // Counts every 0xDE frame, so a test can tell whether a capture sent a new one.
            n += b[0] == (byte) 0xDE ? 1 : 0;
        }
        return n;
    }

    /**
     * The frame each half is expected to hold last whenever playback pauses, ends or the screen is
     * left.
     */
    private static final byte[] OFF = IssueData.sendMessage(2, 0, 0, 0, 0, 0);

    @Test
    public void playAndTheBraFollows() throws Exception {
        // Songs of 5 s and 4 s keep the run short: the second one can play out within the
        // idle(4000) below.
        Songs.put("晴天", "周杰伦", "/sdcard/Music/qingtian.mp3", 5000);
        Songs.put("稻香", "周杰伦", "/sdcard/Music/daoxiang.mp3", 4000);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Both halves are bound here, so frames reach them; playsWithoutMicrophoneOrGarment leaves
        // this out.
        bind(left, right);
        MainActivity home = home();
        Activity music = music(home);
        choose(music, 0, 1);
        View play = music.findViewById(R.id.music_start_or_pause_iv);
        TextView title = (TextView) ((ViewGroup) music.findViewById(R.id.title_bar)).getChildAt(1);
        // Tapping chosen row 1 starts that song: the title shows it, the play button turns
        // selected and its 4000 ms reads 00:04.
        row(music, R.id.recycler_select_music_list, 1).performClick();
        assertEquals("稻香", title.getText().toString());
        assertTrue(play.isSelected());
        assertEquals("00:04", text(music, R.id.music_total_time_tv));
        // After 2500 ms the progress reads 00:02, counting whole seconds only.
        idle(2500);
        assertEquals("00:02", text(music, R.id.music_time_progress_tv));
        assertTrue(capture(music));
        assertFollows(left);
        assertFollows(right);
        int sent = frames(left);
        capture(music); // within the second: nothing more
        assertEquals(sent, frames(left));

        play.performClick(); // pause
        assertFalse(play.isSelected());
        // Pausing sends the OFF frame to both halves.
        assertArrayEquals(OFF, frame(left));
        assertArrayEquals(OFF, frame(right));
        play.performClick();
        assertTrue(play.isSelected());
        music.findViewById(R.id.music_next_iv).performClick();
        assertEquals("晴天", title.getText().toString());
        music.findViewById(R.id.music_pre_iv).performClick();
        assertEquals("稻香", title.getText().toString());
        // Sleeps a real second, not idle time, so the next capture falls outside the one-second
        // gap and sends a new frame.
        Thread.sleep(1000);
        assertTrue(capture(music));
        assertFollows(left);
        // Prev returned to the last song in the list, so 4000 ms of play runs the list out: the
        // button clears, progress resets to 00:00 and both halves get OFF.
        idle(4000); // the end of the list
        assertFalse(play.isSelected());
        assertEquals("00:00", text(music, R.id.music_time_progress_tv));
        assertArrayEquals(OFF, frame(left));
        assertArrayEquals(OFF, frame(right));

        play.performClick(); // again, then leave
        // Play after the end restarts the last played song rather than the first in the list.
        assertEquals("稻香", title.getText().toString());
        ((ViewGroup) music.findViewById(R.id.title_bar)).getChildAt(0).performClick(); // the title's back
        // Leaving asks for confirmation; btn_pos confirms it, the screen finishes and both halves
        // are left on OFF.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(music.isFinishing());
        assertArrayEquals(OFF, frame(left));
        assertArrayEquals(OFF, frame(right));
        close(music);
        close(home);
    }

    @Test
    public void nothingToPlay() throws Exception {
        MainActivity home = home();
        Activity music = music(home); // first visit: no table yet
        assertTrue(Arrays.asList(shadowOf(music).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // With no song chosen, play, next and previous each only show the add-music-first toast.
        // The toast record is reset before each tap, so toast() reads that tap's toast.
        for (int id : new int[]{R.id.music_start_or_pause_iv, R.id.music_next_iv, R.id.music_pre_iv}) {
            ShadowToast.reset();
            music.findViewById(id).performClick();
            assertEquals(app().getString(R.string.frist_add_music_text), toast());
        }
        close(music);

        MusicEntity earlier = new MusicEntity("旧歌", "<unknown>", "/sdcard/Music/old.mp3", "03:00");
        earlier.setSelect(true);
        MusicItemDBUtils.insertMusic(earlier); // chosen on an earlier run, no longer on the phone
        music = music(home);
        // A saved choice is listed even though its file is no longer in the library.
        assertEquals(1, rows(music, R.id.recycler_select_music_list).getAdapter().getItemCount());
        // Confirming the list with nothing ticked rewrites the choice from the library, so the
        // stale row is dropped.
        choose(music);
        assertEquals(0, rows(music, R.id.recycler_select_music_list).getAdapter().getItemCount());

        Songs.put("晴天", "周杰伦", "/sdcard/Music/qingtian.mp3", 5000);
        choose(music); // nothing ticked
        assertEquals(0, rows(music, R.id.recycler_select_music_list).getAdapter().getItemCount());
        ShadowToast.reset();
        // An empty choice still blocks playback with the same toast.
        music.findViewById(R.id.music_start_or_pause_iv).performClick();
        assertEquals(app().getString(R.string.frist_add_music_text), toast());
        close(music);
        close(home);
    }

    @Test
    public void playsWithoutMicrophoneOrGarment() throws Exception {
        Songs.put("晴天", "周杰伦", "/sdcard/Music/qingtian.mp3", 5000);
        MainActivity home = home();
        Activity music = music(home);
        choose(music, 0);
        View play = music.findViewById(R.id.music_start_or_pause_iv);
        play.performClick(); // the microphone not allowed: the song plays, nothing listens
        assertTrue(play.isSelected());
        // Without the permission no visualizer exists, so capture returns false.
        assertFalse(capture(music));
        // Pauses. The permission is granted before playing again, so the visualizer is created on
        // the next start.
        play.performClick();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        play.performClick();
        assertTrue(capture(music)); // no garment bound: nothing to write to
        assertTrue(left.written().isEmpty() && right.written().isEmpty());
        close(music);
        close(home);
    }

    @Test
    public void playerScreenAndServiceInNoScreensPath() throws Exception {
        Songs.put("晴天", "周杰伦", "/sdcard/Music/qingtian.mp3", 5000);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // YymdActivity lists the library itself, and clicking item 0 shows that song's title.
        Activity player = open(new Intent(app(), YymdActivity.class));
        ListView songs = player.findViewById(R.id.music_listView);
        shadowOf(songs).performItemClick(0);
        assertEquals("晴天", text(player, R.id.show_title));
        close(player);

        // The service is driven straight through start commands rather than through a screen.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        String[] actions = {null, PlayerService.ACTION_PLAY, PlayerService.ACTION_NEXT, PlayerService.ACTION_PREV,
                PlayerService.ACTION_BIND_LISTENER};
        for (String action : actions) { // MyApp holds no playlist for it: nothing to play
            // Each command uses start id 1, and none of these actions, null included, may make the
            // service stop itself.
            service.withIntent(new Intent(app(), PlayerService.class).setAction(action)).startCommand(0, 1);
        }
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // ACTION_STOP, with start id 2, is the action that makes the service stop itself.
        service.withIntent(new Intent(app(), PlayerService.class).setAction(PlayerService.ACTION_STOP)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
