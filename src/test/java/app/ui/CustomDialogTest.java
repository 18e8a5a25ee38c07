/*
 * Builds a CustomDialog on a bare activity, shows it, and checks its title, its message, its
 * hidden negative button and its positive-button callback.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Extending AppHost brings in its class-level server start and the after-test cancelling of
 * pending requests.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest extends com.app.nizi.AppHost {

    @Test
    public void showsItsTitleAndMessageAndRunsTheButtonListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the click, because captured locals must be
        // effectively final.
        final boolean[] clicked = {false};
        CustomDialog dialog = new CustomDialog(activity, "Title", "Message", Gravity.CENTER, "OK", null,
                v -> clicked[0] = true, null);
        dialog.show();

        assertEquals("Title", ((TextView) dialog.findViewById(ViewIds.dialogTitle)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(ViewIds.dialogMessage)).getText().toString());
        // The null arguments are expected to leave the negative button hidden.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.dialogNegativeButton).getVisibility());
        dialog.findViewById(ViewIds.dialogPositiveButton).performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.getMessage().isEmpty());
    }
}
