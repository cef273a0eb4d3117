/*
 * Hosts one tab screen at a time in R.id.fragmentContainer. Each bottom-navigation selection swaps
 * in a new fragment, and Dashboard is shown on first creation. The options menu offers logout,
 * which clears SessionManager, reopens LoginActivity and finishes this activity.
 */
package com.midarix.butik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.midarix.butik.R;
import com.midarix.butik.util.SessionManager;

/**
 * Main screen: the bottom navigation shows one of the four screens at a time, Dashboard first,
 * and the action bar offers logout.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView bottomNav = findViewById(R.id.bottomNav);
        // Returning true lets the bottom bar mark the tapped item as selected.
        bottomNav.setOnItemSelectedListener(item -> {
            showFragment(item.getItemId());
            return true;
        });
        // After a recreation the fragment manager restores the screen that was shown.
        if (savedInstanceState == null) {
            showFragment(R.id.nav_dashboard);
        }
    }

    /**
     * Each call builds a new fragment instance; any id other than the three named ones,
     * Dashboard's included, gives DashboardFragment.
     */
    private void showFragment(int itemId) {
        Fragment fragment;
        if (itemId == R.id.nav_produk) {
            fragment = new ProdukFragment();
        } else if (itemId == R.id.nav_stok) {
            fragment = new StokProdukFragment();
        } else if (itemId == R.id.nav_transaksi) {
            fragment = new TransaksiFragment();
        } else {
            fragment = new DashboardFragment();
        }
        // replace drops the fragment shown before, so the container holds a single screen; commit
        // runs later on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            // The session is cleared before LoginActivity starts, otherwise LoginActivity would
            // find it and open this screen again.
            new SessionManager(this).logout();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
