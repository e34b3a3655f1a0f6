/*
 * Opens ExitAppDialog over a running MainActivity and checks both of its buttons. The back button
 * dismisses the dialog and removes the fragment, and the activity keeps running. The accept button
 * finishes the activity. The show helper adds the dialog under the tag "exit" and idles the main
 * looper so the transaction commits before the dialog is looked up.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.view.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExitAppDialogTest extends AppTestCase {

    @Test
    public void backClosesTheDialogAcceptFinishesTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();

        Dialog dialog = show(fragments);
        dialog.findViewById(R.id.tv_back).performClick();
        // Dismissal is committed on the main looper, so it is idled before the dialog and fragment
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(fragments.findFragmentByTag("exit"));
        assertFalse(activity.isFinishing());

        // A second dialog is shown because the first one has been dismissed.
        show(fragments).findViewById(R.id.tv_accept).performClick();
        assertTrue(activity.isFinishing());
    }

    private static Dialog show(FragmentManager fragments) {
        new ExitAppDialog().show(fragments, "exit");
        // show only schedules the transaction; without idling, findFragmentByTag would return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) fragments.findFragmentByTag("exit")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
