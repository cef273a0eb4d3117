/*
 * Routes the launcher: a stored SessionManager session goes straight to MainActivity. Otherwise
 * the login form is shown, and its button checks the typed pair with DatabaseHelper.loginAdmin,
 * saves the username and the returned full name in the session, then opens MainActivity. openMain
 * finishes this activity, so Back from the main screen does not return to the form.
 */
package com.midarix.butik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.midarix.butik.R;
import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.util.SessionManager;

/**
 * Launcher screen: checks the admin login against the users table and stores the session. A
 * stored session opens the main screen at once.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(this);
        if (session.isLoggedIn()) {
            openMain();
            // Returning here skips setContentView, so no login view is inflated when a session is
            // already stored.
            return;
        }
        setContentView(R.layout.activity_login);
        TextInputEditText etUsername = findViewById(R.id.etUsername);
        TextInputEditText etPassword = findViewById(R.id.etPassword);

        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // The username is trimmed but the password is not; a null editor text becomes "" so
            // the lookup never gets null.
            String username = etUsername.getText() != null ? etUsername.getText().toString().trim() : "";
            String password = etPassword.getText() != null ? etPassword.getText().toString() : "";
            String nama = new DatabaseHelper(this).loginAdmin(username, password);
            // A null name means no matching admin, so the screen stays open and nothing is stored.
            if (nama == null) {
                Toast.makeText(this, "Username atau password salah", Toast.LENGTH_SHORT).show();
                return;
            }
            session.createLoginSession(username, nama);
            openMain();
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
