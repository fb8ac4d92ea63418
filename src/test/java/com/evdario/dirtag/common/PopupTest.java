/*
 * Checks the library popup menu, its adapter, and the toast messages. Before each test, show
 * builds three rows with ids 10, 20 and 30 and registers a listener that records position and id.
 * It fetches the list view and shows the menu anchored on the activity's decor view. click builds
 * a fresh row view, performs the item click with that row's id, then idles the main looper so
 * posted work such as dismissal completes.
 */
package com.evdario.dirtag.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.common.popup.PopupMenu;
import com.evdario.dirtag.common.popup.PopupMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** PopupMenu with its Adapter, and PopupMsg. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    private DialogActivity activity;
    private PopupMenu menu;
    private PopupMenu.Adapter adapter;
    private ListView list;
    private final List<String> clicks = new ArrayList<>();

    /**
     * Rows 0, 1 and 2 get ids 10, 20 and 30; the middle row passes icon 0, meaning no icon.
     */
    @Before
    public void show() {
        activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        menu = new PopupMenu(activity, null);
        adapter = new PopupMenu.Adapter(activity);
        adapter.add(10, PopupMsg.ICON.INFO, R.string.common_dialog_yes);
        adapter.add(20, 0, R.string.common_dialog_no);
        adapter.add(30, PopupMsg.ICON.ERROR, R.string.common_dialog_abort);
        menu.setAdapter(adapter);
        // Records "position:id", so a tap on the second row shows up as "1:20".
        menu.setOnItemClickListener((position, id) -> clicks.add(position + ":" + id));
        list = (ListView) menu.getContentView().findViewById(R.id.list);
        menu.showPopup(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0, 0);
    }

    private void click(int position) {
        View row = adapter.getView(position, null, list);
        list.performItemClick(row, position, adapter.getItemId(position));
        // Lets queued main-looper work, such as closing the popup, finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowTheirTextAndIconAndTheTitleShowsWhenSet() {
        assertEquals(3, list.getCount());
        TextView row = (TextView) adapter.getView(0, null, list);
        assertEquals("Yes", row.getText().toString());
        assertNotNull(row.getCompoundDrawables()[0]);
        // Icon 0 leaves the row's left compound drawable empty.
        assertNull(((TextView) adapter.getView(1, null, list)).getCompoundDrawables()[0]);

        TextView title = (TextView) menu.getContentView().findViewById(R.id.title);
        assertEquals(View.GONE, title.getVisibility());
        menu.setTitle(R.string.common_dialog_close);
        assertEquals(View.VISIBLE, title.getVisibility());
        // Setting a title shows both the title and the divider under it.
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.divider).getVisibility());
        assertEquals("Close", title.getText().toString());
        // A title of 0 hides the title again.
        menu.setTitle(0);
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void clickOnAnEnabledRowCallsTheListenerAndCloses() {
        assertTrue(menu.isShowing());
        click(1);
        assertEquals(List.of("1:20"), clicks);
        // An enabled row calls the listener and then dismisses the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void clickOnADisabledRowIsIgnored() {
        // setEnable takes the row's id, not its position; id 30 is the third row.
        adapter.setEnable(30, false);
        TextView row = (TextView) adapter.getView(2, null, list);
        assertFalse(row.isEnabled());
        // A disabled row keeps its icon but draws it with a color filter.
        assertNotNull(row.getCompoundDrawables()[0].getColorFilter());
        click(2);
        assertTrue(clicks.isEmpty());
        assertTrue(menu.isShowing());
    }

    @Test
    public void setSelectionFindsTheRowById() {
        // Runs queued work from showing the popup first, so that the selection is applied to a
        // ready list.
        shadowOf(Looper.getMainLooper()).idle();
        menu.setSelection(30, false);
        // setSelection looks the row up by id, so id 30 selects position 2.
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void notifyShowsAToastWithTheText() {
        PopupMsg.notify(activity, "Copied", PopupMsg.ICON.INFO);
        Toast toast = ShadowToast.getLatestToast();
        TextView view = (TextView) toast.getView();
        assertEquals("Copied", view.getText().toString());
        assertNotNull(view.getCompoundDrawables()[0]);

        PopupMsg.notify(activity, R.string.common_dialog_close, PopupMsg.ICON.DEFAULT);
        view = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Close", view.getText().toString());
        // ICON.DEFAULT puts no icon beside the toast text.
        assertNull(view.getCompoundDrawables()[0]);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
