/*
 * Exercises the physio screens end to end under Robolectric. Each test binds some of the garments
 * from AppTest, opens home, then taps, slides and draws on real views. It then checks the byte
 * frames each garment recorded against the frames that IssueData, CkData, LeftData and RightData
 * build. Time passes only through idle(ms), so countdowns are checked by idling whole minutes and
 * reading the end of a garment's written() list. The helpers keep no state of their own and read
 * only views, shadows and written().
 */
package com.selviro.lixunbra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.lixunbra.Sharedpreferences.SharePreferenceMode;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.physio.CustomModeActivity;
import com.selviro.lixunbra.activity.physio.PantiesFragment;
import com.selviro.lixunbra.activity.physio.fragment.CustomModeFragment;
import com.selviro.lixunbra.activity.physio.fragment.HandlerModeFragment;
import com.selviro.lixunbra.activity.physio.fragment.InnerModeFragment;
import com.selviro.lixunbra.ble.IssueData;
import com.selviro.lixunbra.ble.data.CkData;
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.ble.data.RightData;
import com.selviro.lixunbra.ble.scanner.BleScannerActivity;
import com.selviro.lixunbra.entity.ModeEntity;
import com.xw.repo.BubbleSeekBar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.Garment;

/** The physio tab: the bra's built-in and custom modes, the panties' heating, the custom-mode library, the hand-drawn mode. */
public class PhysioTest extends AppTest {

    @Before
    public void switchOn() {
        switchOnGarment();
    }

    /**
     * Frame the tests expect when a half is stopped: the same first argument as a running frame,
     * with every other argument zero (compare sendMessage(2, 3, 5, 3, 5, 120) while running).
     */
    private static byte[] off() {
        return IssueData.sendMessage(2, 0, 0, 0, 0, 0);
    }

    /** The last massage / heat frame (DE ..) the garment received, null if none. */
    private static byte[] frame(Garment garment) {
        // Overwrites last on every DE-led entry, so the result is the latest such frame even when
        // other writes come after it.
        byte[] last = null;
        for (byte[] b : garment.written()) {
            last = b[0] == (byte) 0xDE ? b : last;
        }
        return last;
    }

    private static byte[] last(Garment garment) {
        // Newest write of any kind; throws IndexOutOfBoundsException when nothing has been
        // written, since size() - 1 is then -1.
        return garment.written().get(garment.written().size() - 1);
    }

    /**
     * Counts DE-led frames; comparing two counts tells whether any frame went out in between, as
     * the custom-mode test does after the garments drop.
     */
    private static int frames(Garment garment) {
        int n = 0;
        for (byte[] b : garment.written()) {
            n += b[0] == (byte) 0xDE ? 1 : 0;
        }
        return n;
    }

    /**
     * Resolves a string resource so toast texts are compared with the app's own wording.
     */
    private static String s(int id) {
        return app().getString(id);
    }

    /** The view of a page (fragment) shown somewhere under the activity. */
    private static View page(Activity activity, Class<?> type) {
        // Casts to MainActivity, so only the home screen works here; when no fragment matches,
        // find returns null and getView throws NullPointerException.
        return find(((MainActivity) activity).getSupportFragmentManager(), type).getView();
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        // Depth-first: a fragment is tested, then its child fragments, before the next sibling;
        // the first match wins.
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The bra page's custom-mode switch, as tapped. */
    private static View customPage(MainActivity home) {
        // mode_2 switches the bra page to its custom mode; idle(0) runs the posted fragment change
        // before the search.
        home.findViewById(R.id.mode_2).performClick();
        idle(0);
        return page(home, CustomModeFragment.class);
    }

    /** The view drawn on screen once (views that lay out what they show while drawing). */
    private static void shown(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so the view must already be laid
        // out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the event is recycled after dispatch because
        // MotionEvent.obtain takes it from a shared pool.
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the n-th (0-based) of the five modes. */
    private static void mode(View page, int n) {
        View choice = page.findViewById(R.id.choiceView);
        shown(choice);
        // Aims at the centre of column n of five equal columns, at mid-height; for example, width
        // 500 and n = 2 gives x = 2.5 * 500 / 5 = 250.
        touch(choice, MotionEvent.ACTION_DOWN, (n + 0.5f) * choice.getWidth() / 5, choice.getHeight() / 2f);
        idle(0);
    }

    /** Drags a slider from its left end until it shows the value, then lets go. */
    private static void slide(View page, int id, int value) {
        BubbleSeekBar bar = page.findViewById(id);
        int x = 0;
        // Starts at x = 0 and moves right one pixel per event until the bar reports the value, so
        // the value must be reachable by such a drag or the loop does not end.
        touch(bar, MotionEvent.ACTION_DOWN, x, 1);
        while (bar.getProgress() != value) {
            touch(bar, MotionEvent.ACTION_MOVE, ++x, 1);
        }
        // Lets go at the last x reached; idle(0) then runs whatever the release posted.
        touch(bar, MotionEvent.ACTION_UP, x, 1);
        idle(0);
    }

    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        idle(0);
    }

    private static int image(View page, int id) {
        // Reads, through the Robolectric shadow, the resource id the button's drawable was made
        // from, such as R.mipmap.ico_stop while heating runs.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertScanner(Activity home, int slot) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive launches. The slot read defaults to 0 when the extra is absent. The tests
        // expect 1 for the left button, 2 for the right and 3 for the panties start.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BleScannerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(slot, started.getIntExtra("value", 0));
    }

    @Test
    public void braBuiltInMode() throws Exception {
        bind(left, right);
        MainActivity home = home();
        View inner = page(home, InnerModeFragment.class);
        shown(inner.findViewById(R.id.choiceView));
        // The choice view is drawn first so that it lays itself out before any touch.
        assertNull(frame(left)); // nothing goes out before a touch
        // The time slider at 2 becomes 120 as the last argument of the expected frame; after one
        // idle minute it reads 60 and the clock shows 01:00.
        slide(inner, R.id.bubbleSeekBarTime, 2);
        tap(inner, R.id.btn_start);
        assertArrayEquals(IssueData.sendMessage(2, 1, 1, 1, 1, 120), frame(left));
        assertArrayEquals(IssueData.sendMessage(2, 1, 1, 1, 1, 120), frame(right));
        // Tapping the third mode (n = 2) with level 5 yields 3 and 5 in the expected frame, so
        // mode n goes out as n + 1.
        mode(inner, 2);
        slide(inner, R.id.bubbleSeekBarLevel, 5);
        assertArrayEquals(IssueData.sendMessage(2, 3, 5, 3, 5, 120), frame(right));
        // With both halves running, btn_left keeps the left running and sends the right the off
        // frame.
        tap(inner, R.id.btn_left);
        assertArrayEquals(IssueData.sendMessage(2, 3, 5, 3, 5, 120), frame(left));
        assertArrayEquals(off(), frame(right));
        idle(60000);
        assertArrayEquals(IssueData.sendMessage(2, 3, 5, 3, 5, 60), frame(left));
        assertEquals("01:00", ((TextView) inner.findViewById(R.id.modeTime)).getText().toString());
        // After the second minute the 120-second run has ended and the left receives the off
        // frame.
        idle(60000);
        assertArrayEquals(off(), frame(left));
        tap(inner, R.id.btn_start); // started again, stopped by hand
        tap(inner, R.id.btn_start);
        assertArrayEquals(off(), frame(left));
        close(home);
    }

    @Test
    public void withoutGarmentsTheButtonsAskForThem() throws Exception {
        // No bind here, so no garment is connected.
        MainActivity home = home();
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        idle(0);
        tabs.setCurrentTab(0); // the physio tab's view is made again
        idle(0);
        View inner = page(home, InnerModeFragment.class);
        // With neither half connected, start only toasts, while the left, right and panties
        // buttons each open the scanner with their own slot.
        tap(inner, R.id.btn_start);
        assertEquals(s(R.string.not_conn_lr), toast());
        tap(inner, R.id.btn_left);
        assertScanner(home, 1);
        tap(inner, R.id.btn_right);
        assertScanner(home, 2);
        tap(page(home, PantiesFragment.class), R.id.btn_start);
        assertScanner(home, 3);
        tap(customPage(home), R.id.btn_start);
        assertEquals(s(R.string.not_conn_lr), toast());
        close(home);
    }

    @Test
    public void pantiesHeating() throws Exception {
        bind(left, right, panties);
        MainActivity home = home();
        ArrayList<View> tab = new ArrayList<>();
        // The tab is found by its text under stb_title, and the first view with that text is
        // clicked.
        home.findViewById(R.id.stb_title).findViewsWithText(tab, "内裤", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        View heat = page(home, PantiesFragment.class);
        slide(heat, R.id.bubbleSeekBarTmp, 2);
        slide(heat, R.id.addHotTime, 2);
        // Moving the sliders alone sends the panties no DE frame.
        assertNull(frame(panties));
        tap(heat, R.id.btn_start);
        // sendNKinfo's second argument starts at 2, the value set on addHotTime, and drops to 1
        // after one idle minute; after the second minute the button is back to the start icon.
        assertArrayEquals(IssueData.sendNKinfo(2, 2), last(panties));
        assertEquals(R.mipmap.ico_stop, image(heat, R.id.btn_start));
        idle(60000);
        assertArrayEquals(IssueData.sendNKinfo(2, 1), last(panties));
        idle(60000);
        assertEquals(R.mipmap.ico_start, image(heat, R.id.btn_start));
        // Start again, then stop: stopping sends tempSetting(0, 0) and the button shows the start
        // icon.
        tap(heat, R.id.btn_start);
        tap(heat, R.id.btn_start);
        assertArrayEquals(CkData.tempSetting(0, 0), last(panties));
        assertEquals(R.mipmap.ico_start, image(heat, R.id.btn_start));
        close(home);
    }

    private static View titleRight(Activity screen) {
        // The title bar's third child (index 2) is tapped to open the add list in the library and
        // to confirm in that list.
        return ((ViewGroup) screen.findViewById(R.id.tb_title)).getChildAt(2);
    }

    private static RecyclerView rows(Activity screen) {
        // idle(20) lets the list bind its rows before they are read.
        idle(20);
        return screen.findViewById(R.id.recyclerView);
    }

    private static View row(Activity screen, int n) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which then
        // throws here.
        return rows(screen).findViewHolderForAdapterPosition(n).itemView;
    }

    private static String name(Activity screen, int n) {
        return ((TextView) row(screen, n).findViewById(R.id.mode_name)).getText().toString();
    }

    /** The custom-mode library as the custom page's mode name opens it, its list loaded from the server. */
    private static Activity library(MainActivity home) throws Exception {
        // customModeClick on the custom page must start a CustomModeActivity; net() runs before
        // the caller reads rows.
        tap(customPage(home), R.id.customModeClick);
        Activity library = next(home);
        assertTrue(library instanceof CustomModeActivity);
        net();
        return library;
    }

    /** Title "add" -> the five modes, tick some, confirm, name the new mode; the library receives it. */
    private static void add(Activity library, String name, int... modes) throws Exception {
        titleRight(library).performClick();
        // The intent is kept so that the list's result can be handed back to the library under the
        // same request.
        Intent request = shadowOf(library).getNextStartedActivity();
        Activity list = open(request);
        for (int n : modes) {
            // Row indices are the five modes, 0-based; ticking 0 and 2 leads to the saved data
            // string "0,2", as customModeLibrary shows.
            row(list, n).performClick();
        }
        titleRight(list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(name);
        dialog.findViewById(R.id.okDone).performClick();
        // Robolectric does not carry a result back by itself: receiveResult gives the library the
        // list's result code and intent, before the list is closed.
        shadowOf(library).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        close(list);
        net();
    }

    /** Swipes a row open and taps its menu item. */
    private static void menu(Activity library, int n, int item) {
        SwipeMenuRecyclerView rows = (SwipeMenuRecyclerView) rows(library);
        // The menu opens over time: idle(1000) lets the animation run, and computeScroll applies
        // its scroll before the item is searched.
        rows.smoothOpenRightMenu(n);
        idle(1000);
        SwipeMenuLayout swiped = (SwipeMenuLayout) rows.findViewHolderForAdapterPosition(n).itemView;
        swiped.computeScroll();
        ArrayList<View> found = new ArrayList<>();
        swiped.findViewsWithText(found, s(item), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    @Test
    public void customModeLibrary() throws Exception {
        bind(left, right);
        MainActivity home = home();
        // With no mode saved, start only toasts.
        tap(customPage(home), R.id.btn_start);
        assertEquals(s(R.string.not_select_mode), toast());
        Activity library = library(home);
        assertEquals(View.VISIBLE, library.findViewById(R.id.notDataLayout).getVisibility());
        add(library, "晨间", 0, 2);
        assertEquals("晨间", name(library, 0));
        menu(library, 0, R.string.update);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText text = rename.findViewById(R.id.et_content);
        assertEquals("晨间", text.getText().toString());
        text.setText("夜间");
        rename.findViewById(R.id.okDone).performClick();
        net();
        // Ticking the row and pressing sureBtn finishes the library and saves the chosen mode; its
        // data string is the ticked modes joined with commas.
        row(library, 0).performClick();
        library.findViewById(R.id.sureBtn).performClick();
        assertTrue(library.isFinishing());
        assertEquals("0,2", SharePreferenceMode.readShareMember(app()).getDataStr());
        back(library, home);
        assertEquals("夜间", ((TextView) page(home, CustomModeFragment.class).findViewById(R.id.modeNameTv)).getText().toString());

        library = library(home); // the server kept it, renamed, and it is the one chosen
        assertEquals(1, rows(library).getAdapter().getItemCount());
        assertEquals("夜间", name(library, 0));
        assertTrue(((CheckBox) row(library, 0).findViewById(R.id.isCheck)).isChecked());
        close(library);
        close(home);
    }

    @Test
    public void deleteNewModesAndTheCheckedLastOne() throws Exception {
        // No bind here: the library is used without garments.
        MainActivity home = home();
        Activity library = library(home);
        titleRight(library).performClick();
        Activity list = next(library);
        // Confirming with nothing ticked toasts and leaves the list open, so it is closed by hand.
        titleRight(list).performClick();
        assertEquals(s(R.string.not_chice_mode), toast());
        close(list);
        add(library, "一", 0);
        add(library, "二", 1, 3);
        // Ticks row 1, the row that is deleted next.
        row(library, 1).performClick();
        menu(library, 1, R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.okDone).performClick();
        net();
        assertEquals(1, rows(library).getAdapter().getItemCount());
        library.findViewById(R.id.sureBtn).performClick(); // the checked row is gone: nothing to choose
        assertFalse(library.isFinishing());
        // Deleting the last row shows notDataLayout, and a fresh library afterwards lists no rows.
        menu(library, 0, R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.okDone).performClick();
        net();
        assertEquals(View.VISIBLE, library.findViewById(R.id.notDataLayout).getVisibility());
        close(library);
        library = library(home);
        assertEquals(0, rows(library).getAdapter().getItemCount());
        close(library);
        close(home);
    }

    @Test
    public void runACustomModeOneStepAMinute() throws Exception {
        bind(left, right);
        ModeEntity chosen = new ModeEntity("交替");
        // Saved before home opens, so the custom page shows this mode; "0,2,4" names modes 0, 2
        // and 4.
        chosen.setDataStr("0,2,4");
        SharePreferenceMode.saveShareMember(app(), chosen);
        MainActivity home = home();
        View custom = customPage(home);
        assertEquals("交替", ((TextView) custom.findViewById(R.id.modeNameTv)).getText().toString());
        tap(custom, R.id.btn_start);
        // Steps go out as mode values 1, 3 and 5 (each mode plus one) with 900 as the last
        // argument. Each idle minute lowers that argument by 60, to 840 and then 780, and the
        // third minute wraps back to value 1.
        assertArrayEquals(IssueData.sendMessage(2, 1, 1, 1, 1, 900), frame(right));
        idle(100);
        assertArrayEquals(IssueData.sendMessage(2, 3, 1, 3, 1, 900), frame(left));
        idle(60000);
        assertArrayEquals(IssueData.sendMessage(2, 5, 1, 5, 1, 840), frame(left));
        idle(60000);
        assertArrayEquals(IssueData.sendMessage(2, 1, 1, 1, 1, 780), frame(right));
        // Both garments drop and tick(home) runs; they are connected again afterwards, yet the
        // next minute adds no DE frame on the left.
        left.drop();
        right.drop();
        tick(home);
        assertTrue(left.connected() && right.connected());
        int sent = frames(left);
        idle(60000); // disconnecting stopped it
        assertEquals(sent, frames(left));
        close(home);
    }

    @Test
    public void handDrawnModeOverTheOlderLayer() throws Exception {
        bind(left, right);
        MainActivity home = home();
        // Waits up to 100 × 20 ms = 2 s of real time, leaving as soon as the left garment has two
        // writes.
        for (int i = 0; i < 100 && left.written().size() < 2; i++) {
            Thread.sleep(20); // the older layer's time and step query on connecting
        }
        HandlerModeFragment fragment = new HandlerModeFragment(); // in no screen of the app: shown here on its own
        // commitNow attaches the fragment to the activity's content view at once, so getView has a
        // view after idle(0).
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(0);
        View hand = fragment.getView();
        tap(hand, R.id.btn_start);
        // Start before any drawing only toasts.
        assertEquals(s(R.string.not_draw_path), toast());
        View board = hand.findViewById(R.id.myBoard);
        shown(board);
        byte[] levels = new byte[10];
        float h = board.getHeight();
        // The stroke starts at the bottom-left, and each move is 10 px further right at y = h × (1
        // − (level + 0.5) / 10). With h = 1000, level 2 lands at y = 750 and level 8 at y = 150.
        // The ten alternating levels are the bytes expected in the frame.
        touch(board, MotionEvent.ACTION_DOWN, 0, h);
        for (int i = 0; i < 10; i++) {
            levels[i] = (byte) (i % 2 == 0 ? 2 : 8);
            touch(board, MotionEvent.ACTION_MOVE, 10 * i, h * (1 - (levels[i] + 0.5f) / 10));
        }
        touch(board, MotionEvent.ACTION_UP, 100, 0);
        tap(hand, R.id.btn_start);
        // Start sends each side a createHandlerMode frame with true and the drawn levels.
        assertArrayEquals(LeftData.createHandlerMode(true, levels), last(left));
        assertArrayEquals(RightData.createHandlerMode(true, levels), last(right));

        tap(hand, R.id.customModeClick);
        Dialog cycle = ShadowDialog.getLatestDialog();
        // The cycle dialog opens with cb_2 ticked; picking item_3 and confirming shows cycle_3's
        // text on the page.
        assertTrue(((CheckBox) cycle.findViewById(R.id.cb_2)).isChecked());
        cycle.findViewById(R.id.item_3).performClick();
        cycle.findViewById(R.id.sureBtn).performClick();
        assertEquals(s(R.string.cycle_3), ((TextView) hand.findViewById(R.id.cycleName)).getText().toString());
        slide(hand, R.id.bubbleSeekBarTime, 5);
        // A time of 5 sends createHandlerModeTime(2, 5) to both sides; after the slider moves to
        // 21 and six minutes pass, both last frames are createHandlerModeTime(2, 0).
        assertArrayEquals(LeftData.createHandlerModeTime(2, 5), last(left));
        assertArrayEquals(RightData.createHandlerModeTime(2, 5), last(right));
        slide(hand, R.id.bubbleSeekBarTime, 21); // forever: the 5 minutes set before end with it
        idle(6 * 60000);
        assertArrayEquals(LeftData.createHandlerModeTime(2, 0), last(left));
        assertArrayEquals(RightData.createHandlerModeTime(2, 0), last(right));
        tap(hand, R.id.customModeClick);
        // Reopening the dialog shows cb_3 ticked, so the earlier choice is kept; cancel closes the
        // dialog.
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_3)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();

        // With both halves running, btn_left leaves the left on the drawn levels with true and
        // sends the right false with ten zero bytes.
        tap(hand, R.id.btn_left);
        assertArrayEquals(LeftData.createHandlerMode(true, levels), last(left));
        assertArrayEquals(RightData.createHandlerMode(false, new byte[10]), last(right));
        left.drop();
        idle(0);
        // After the left drops, btn_left only toasts.
        tap(hand, R.id.btn_left);
        assertEquals(s(R.string.not_conn_left), toast());
        tap(hand, R.id.btn_right); // the right half alone is stopped and started
        tap(hand, R.id.btn_start);
        assertArrayEquals(RightData.createHandlerMode(false, levels), last(right));
        tap(hand, R.id.btn_start);
        assertArrayEquals(RightData.createHandlerMode(true, levels), last(right));
        close(home);
    }
}
