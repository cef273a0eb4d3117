/*
 * Covers start and session flow with real activities: logging in on LoginActivity, refused logins,
 * skipping the form when a session is stored, switching screens from the bottom bar, and logging
 * out. Screen changes are checked through Robolectric's record of started activities. The session
 * field reads the same SessionManager store that the activities write.
 */
package com.midarix.butik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midarix.butik.ui.DashboardFragment;
import com.midarix.butik.ui.LoginActivity;
import com.midarix.butik.ui.MainActivity;
import com.midarix.butik.ui.ProdukFragment;
import com.midarix.butik.ui.StokProdukFragment;
import com.midarix.butik.ui.TransaksiFragment;
import com.midarix.butik.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /**
     * Types both fields into the login window, then taps the login button.
     */
    private static void logIn(Activity login, String username, String password) {
        App.type(login.getWindow().getDecorView(), R.id.etUsername, username);
        App.type(login.getWindow().getDecorView(), R.id.etPassword, password);
        App.click(login.getWindow().getDecorView(), R.id.btnLogin);
    }

    /**
     * Asserts that the next started activity has the expected class and that the source activity
     * is finishing, then returns that intent.
     */
    private static Intent opened(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return next;
    }

    /** Also the README's start: the app's launcher, a login, then the dashboard. */
    @Test
    public void adminLogsInAndSeesDashboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "admin", "admin123");
        Intent next = opened(login, MainActivity.class);
        assertEquals("Admin Mira", session.getNamaLengkap());

        // MainActivity is started with the recorded intent, as the system would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView welcome = main.findViewById(R.id.tvWelcome);
        assertEquals("Halo, Admin Mira", welcome.getText().toString());
        // Prints the greeting so a test run shows the start path.
        System.out.println("Started LoginActivity, logged in as admin; MainActivity shows: " + welcome.getText());
    }

    @Test
    public void wrongOrEmptyPasswordStaysOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "admin", "salah");
        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty password is refused the same way.
        logIn(login, "admin", "");
        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No activity started and no session was created.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void storedSessionSkipsLogin() {
        session.createLoginSession("admin", "Admin Mira");
        // setup runs onCreate, which finds the session, starts MainActivity and finishes before
        // any form is shown.
        opened(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void bottomItemsShowTheirScreens() {
        session.createLoginSession("admin", "Admin Mira");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dashboard is shown before any tap.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DashboardFragment);
        // Items and screens pair by index; Dashboard comes last to show that switching back works.
        int[] items = {R.id.nav_produk, R.id.nav_stok, R.id.nav_transaksi, R.id.nav_dashboard};
        Class<?>[] screens = {ProdukFragment.class, StokProdukFragment.class, TransaksiFragment.class, DashboardFragment.class};
        for (int i = 0; i < items.length; i++) {
            App.click(main.getWindow().getDecorView(), items[i]);
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass());
        }
    }

    @Test
    public void logoutClearsSessionAndShowsLogin() {
        session.createLoginSession("admin", "Admin Mira");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_logout));
        assertFalse(session.isLoggedIn());
        opened(main, LoginActivity.class);
    }
}
