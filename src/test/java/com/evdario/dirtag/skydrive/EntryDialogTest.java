/*
 * Checks the Add and Edit dialog activities that create and rename a drive entry. Each test opens
 * the activity with the extras the host would send, types a name, and presses button 1 (OK) or
 * button 2 (Cancel) through press. It then reads the result from the Robolectric shadow. An empty
 * name must leave the activity open and show a message dialog, whose text latestDialogText reads
 * after asserting that it is showing.
 */
package com.evdario.dirtag.skydrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Add and Edit, the dialogs that the host starts for a new entry and for renaming one. */
@RunWith(RobolectricTestRunner.class)
public class EntryDialogTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void press(Activity activity, int button) {
        ((Button) activity.findViewById(button)).performClick();
    }

    /**
     * Asserts the dialog is still showing, so a dialog that opened and closed at once cannot pass.
     */
    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void addReturnsTheEnteredNameWithANewParameterAndAnEmptyPath() {
        Add add = open(Add.class, new Intent().putExtra("name", "Photos"));
        EditText name = (EditText) add.findViewById(R.id.name);
        assertEquals("Photos", name.getText().toString());

        name.setText("Work");
        press(add, R.id.common_button_1);

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals("Work", result.getStringExtra("name"));
        // A new entry starts with "{}" as its param and an empty path.
        assertEquals("{}", result.getStringExtra("param"));
        assertEquals("", result.getStringExtra("path"));
    }

    @Test
    public void addWithAnEmptyNameTellsTheUserAndStaysOpen() {
        Add add = open(Add.class, new Intent());
        // With no name extra the field starts empty, so OK is pressed with an empty name.
        press(add, R.id.common_button_1);

        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.add_msg_name), latestDialogText());
    }

    @Test
    public void addCancelCancels() {
        Add add = open(Add.class, new Intent().putExtra("name", "Photos"));
        press(add, R.id.common_button_2);

        assertTrue(add.isFinishing());
        // Cancel finishes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
    }

    @Test
    public void editReturnsTheNewNameWithIdParameterAndPathAsReceived() {
        Intent intent = new Intent().putExtra("id", 42L).putExtra("name", "Old")
                .putExtra("param", "{\"a\":1}").putExtra("path", "/docs");
        Edit edit = open(Edit.class, intent);
        EditText name = (EditText) edit.findViewById(R.id.name);
        assertEquals("Old", name.getText().toString());

        name.setText("New");
        press(edit, R.id.common_button_1);

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(42L, result.getLongExtra("id", 0));
        assertEquals("New", result.getStringExtra("name"));
        assertEquals("{\"a\":1}", result.getStringExtra("param"));
        // Only the name changes; id, param and path come back exactly as received.
        assertEquals("/docs", result.getStringExtra("path"));
    }

    @Test
    public void editWithAnEmptyNameTellsTheUserAndStaysOpen() {
        Edit edit = open(Edit.class, new Intent().putExtra("id", 1L).putExtra("name", "Old"));
        ((EditText) edit.findViewById(R.id.name)).setText("");
        press(edit, R.id.common_button_1);

        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.edit_msg_name), latestDialogText());
    }
}
