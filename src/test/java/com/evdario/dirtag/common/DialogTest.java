/*
 * Checks the library's dialog activity and message dialogs under Robolectric. Every test opens a
 * Themed subclass through open, which sets the static replacement theme before the activity is
 * built. Button clicks are recorded through record into the shared clicks list as the name plus
 * the which value. Those entries show both which listener ran and which button constant reached
 * it. visibility reads a view either from a Dialog or from the activity, so one helper serves both
 * kinds of owner.
 */
package com.evdario.dirtag.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.common.dialog.DialogMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DialogActivity and DialogMsg, the library's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /** Records the theme that DialogActivity picks, or puts another in its place. */
    public static class Themed extends DialogActivity {
        /**
         * Static because Robolectric instantiates the activity itself; open sets it before each
         * build, and 0 means keep the theme DialogActivity asks for.
         */
        static int replacement;
        /**
         * The theme DialogActivity requested, kept even when a replacement is applied, so tests
         * can check the choice itself.
         */
        int picked;

        @Override
        public void setTheme(int resid) {
            picked = resid;
            super.setTheme(replacement != 0 ? replacement : resid);
        }
    }

    /**
     * Each entry is the listener's name followed by which, for example "p-1", because
     * BUTTON_POSITIVE is -1, BUTTON_NEGATIVE is -2 and BUTTON_NEUTRAL is -3.
     */
    private final List<String> clicks = new ArrayList<>();

    private DialogInterface.OnClickListener record(String name) {
        return (dialog, which) -> clicks.add(name + which);
    }

    private static Themed open(Intent intent, int replacement) {
        Themed.replacement = replacement;
        return Robolectric.buildActivity(Themed.class, intent).setup().get();
    }

    private static int visibility(Object owner, int id) {
        // A Dialog and an Activity share no findViewById supertype, so the owner is cast to
        // whichever it is.
        View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((DialogActivity) owner).findViewById(id);
        return view.getVisibility();
    }

    @Test
    public void themeExtraPicksLightForOneAndDarkOtherwise() {
        // Only the value 1 picks the light theme; a missing extra falls to the dark one.
        assertEquals(R.style.Common_Theme_Light_DialogActivity, open(new Intent().putExtra("theme", 1), 0).picked);
        assertEquals(R.style.Common_Theme_Dark_DialogActivity, open(new Intent(), 0).picked);
    }

    @Test
    public void setButtonShowsButtonsWithTheirDividersAndRoutesClicks() {
        Themed activity = open(new Intent(), 0);
        // Before any setButton call, both the buttons and their dividers are hidden.
        assertEquals(View.GONE, visibility(activity, R.id.common_button_1));
        assertEquals(View.GONE, visibility(activity, R.id.divider_1));

        activity.setButton(DialogInterface.BUTTON_POSITIVE, DialogActivity.TEXT.OK, record("p"));
        activity.setButton(DialogInterface.BUTTON_NEGATIVE, DialogActivity.TEXT.CANCEL, record("n"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.common_button_1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.common_button_2));
        assertEquals(View.GONE, visibility(activity, R.id.common_button_3));
        // Each shown button brings its own divider, so positive and negative show dividers 1 and 2
        // while 3 stays hidden.
        assertEquals(View.VISIBLE, visibility(activity, R.id.divider_1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.divider_2));
        assertEquals(View.GONE, visibility(activity, R.id.divider_3));

        activity.setButton(DialogInterface.BUTTON_NEUTRAL, DialogActivity.TEXT.ABORT, record("u"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.divider_3));
        // TEXT.ABORT renders as the label "Abort".
        assertEquals("Abort", activity.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        activity.findViewById(R.id.common_button_1).performClick();
        activity.findViewById(R.id.common_button_2).performClick();
        activity.findViewById(R.id.common_button_3).performClick();
        // The positive, negative and neutral buttons map to common_button_1, 2 and 3, and each
        // listener receives its own which constant.
        assertEquals(List.of("p-1", "n-2", "u-3"), clicks);
        // Button clicks only call the listeners; they do not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnhandledTouchClosesOnlyWhereTheThemeSaysSo() {
        long now = SystemClock.uptimeMillis();
        // A single down event at 1,1 that no child view handles.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);

        Themed closing = open(new Intent(), 0);
        // The default dark theme makes an unhandled touch close the activity and report it as
        // consumed.
        assertTrue(closing.onTouchEvent(down));
        assertTrue(closing.isFinishing());

        // With the Holo dialog theme swapped in, the same touch is neither consumed nor closes the
        // activity.
        Themed staying = open(new Intent(), android.R.style.Theme_Holo_Dialog);
        assertFalse(staying.onTouchEvent(down));
        assertFalse(staying.isFinishing());
    }

    @Test
    public void notifyShowsTextAndIconWithAnOkThatCallsTheListenerAndCloses() {
        Themed activity = open(new Intent(), 0);
        DialogMsg.notify(activity, "Saved", DialogMsg.ICON.INFO, record("ok"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // notify hides the dialog title, so only the text, icon and OK button show.
        assertEquals(View.GONE, visibility(dialog, android.R.id.title));
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // ICON.INFO maps to the common_icon_information drawable.
        assertEquals(R.drawable.common_icon_information, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Button ok = (Button) dialog.findViewById(R.id.common_button_1);
        assertEquals("OK", ok.getText().toString());
        assertEquals(View.GONE, visibility(dialog, R.id.common_button_2));

        ok.performClick();
        assertEquals(List.of("ok-1"), clicks);
        // Pressing OK both calls the listener with which -1 and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmCallsTheListenerOfTheButtonPressed() {
        Themed activity = open(new Intent(), 0);
        // ICON.DEFAULT shows no icon, as the GONE check below confirms.
        DialogMsg.confirm(activity, R.string.common_dialog_close, DialogMsg.ICON.DEFAULT, record("yes"), record("no"));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("Close", ((TextView) first.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, visibility(first, R.id.icon));
        assertEquals("Yes", ((Button) first.findViewById(R.id.common_button_1)).getText().toString());
        first.findViewById(R.id.common_button_2).performClick();

        DialogMsg.confirm(activity, R.string.common_dialog_close, DialogMsg.ICON.ALERT, record("yes"), record("no"));
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("No", ((Button) second.findViewById(R.id.common_button_2)).getText().toString());
        second.findViewById(R.id.common_button_1).performClick();

        // The first dialog's No (which -2) ran before the second's Yes (which -1), and each press
        // dismissed its own dialog.
        assertEquals(List.of("no-2", "yes-1"), clicks);
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }
}
