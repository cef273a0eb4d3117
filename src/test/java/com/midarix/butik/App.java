/*
 * Drives the real UI under Robolectric. open logs in through SessionManager, starts MainActivity
 * and taps a bottom item; the other helpers find views, type, click, pick chips, reach
 * RecyclerView rows and work the latest dialog. Most steps end with idle, which runs pending
 * main-looper work so clicks, text watchers, fragment transactions and dialog display have
 * finished before a test reads the screen.
 */
package com.midarix.butik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.ui.MainActivity;
import com.midarix.butik.util.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: a logged-in main screen, its tabs, list rows and dialogs. */
final class App {

    /**
     * A new helper on the application context reaches the same database the screens use, so tests
     * can add rows before opening a screen or check rows after a UI action.
     */
    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** The main screen after admin's login, showing the screen of the given bottom item. */
    static View open(int navItemId) {
        // The session is stored first because the screens read the admin name from it: the
        // dashboard greets "Admin Mira" and sales record it as cashier.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("admin", "Admin Mira");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(navItemId).performClick();
        idle();
        // Valid only after idle, since the bottom item's fragment transaction is committed
        // asynchronously.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return shown.requireView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
        idle();
    }

    /** Clicks the chip with that label in the chip group. */
    static void chip(View parent, int groupId, String label) {
        ViewGroup chips = parent.findViewById(groupId);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Every child is cast to TextView, so the group must hold only text-bearing chips; if
            // several chips share the label, each is clicked.
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(label)) {
                chips.getChildAt(i).performClick();
            }
        }
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static View row(View parent, int listId, int position) {
        RecyclerView list = parent.findViewById(listId);
        // Scrolling and idling lay the row out first; findViewHolderForAdapterPosition returns
        // null for a position that is not bound.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(View parent, int listId) {
        // Counts all adapter items, not only the rows laid out on screen.
        return ((RecyclerView) parent.findViewById(listId)).getAdapter().getItemCount();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /** Clicks a button of the latest dialog: AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    static void press(int which) {
        // The first idle lets a dialog that was just requested finish showing, so its button can
        // be found.
        idle();
        dialog().getButton(which).performClick();
        idle();
    }
}
