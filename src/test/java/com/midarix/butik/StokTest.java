/*
 * Tests the stock screen: status chips that filter rvStok by Aman, Menipis or Habis, the badge
 * text and colours on each row, the plus and minus buttons, and the restock dialog. The assertions
 * expect Kulot Highwaist Scuba, seeded at 0 pcs with a minimum of 4, as row 0 of the full list.
 * Each check reads its values back from the database through kulot().
 */
package com.midarix.butik;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.midarix.butik.model.Produk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StokTest {

    /**
     * Compares the badge text, text colour and background tint with the colour resources for that
     * status.
     */
    private static void assertBadge(View row, String status, int textColor, int backgroundColor) {
        TextView badge = row.findViewById(R.id.tvBadgeStok);
        assertEquals(status, badge.getText().toString());
        assertEquals(ContextCompat.getColor(row.getContext(), textColor), badge.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(row.getContext(), backgroundColor), badge.getBackgroundTintList().getDefaultColor());
    }

    private static Produk kulot() {
        // Reads Kulot fresh from the database rather than from the adapter.
        return App.db().getAllProduk("Kulot", "Semua").get(0);
    }

    @Test
    public void statusChipsFilterAndBadgesShowTheStatus() {
        View v = App.open(R.id.nav_stok);
        assertEquals(8, App.rows(v, R.id.rvStok));
        App.chip(v, R.id.chipGroupStok, "Aman");
        // 5 Aman + 2 Menipis + 1 Habis = 8, so each product falls under exactly one status.
        assertEquals(5, App.rows(v, R.id.rvStok));
        assertBadge(App.row(v, R.id.rvStok, 0), "Aman", R.color.status_green, R.color.status_green_bg);
        App.chip(v, R.id.chipGroupStok, "Menipis");
        assertEquals(2, App.rows(v, R.id.rvStok));
        assertEquals("Rok Plisket Premium", App.text(App.row(v, R.id.rvStok, 0), R.id.tvStokNamaProduk));
        assertBadge(App.row(v, R.id.rvStok, 1), "Menipis", R.color.status_orange, R.color.status_orange_bg);
        App.chip(v, R.id.chipGroupStok, "Habis");
        assertEquals(1, App.rows(v, R.id.rvStok));
        assertEquals("0 pcs", App.text(App.row(v, R.id.rvStok, 0), R.id.tvJumlahStok));
        assertBadge(App.row(v, R.id.rvStok, 0), "Habis", R.color.status_red, R.color.status_red_bg);
        App.chip(v, R.id.chipGroupStok, "Semua");
        assertEquals(8, App.rows(v, R.id.rvStok));
    }

    @Test
    public void quickAdjustNeverGoesBelowZero() {
        View v = App.open(R.id.nav_stok);
        // Minus at 0 leaves the stock at 0.
        App.click(App.row(v, R.id.rvStok, 0), R.id.btnStokMinus);
        assertEquals(0, kulot().getStok());
        App.click(App.row(v, R.id.rvStok, 0), R.id.btnStokPlus);
        assertEquals(1, kulot().getStok());
        assertEquals(4, kulot().getStokMinimum());
        // 1 pcs with a minimum of 4 is Menipis.
        assertBadge(App.row(v, R.id.rvStok, 0), "Menipis", R.color.status_orange, R.color.status_orange_bg);
        App.click(App.row(v, R.id.rvStok, 0), R.id.btnStokMinus);
        assertEquals(0, kulot().getStok());
        assertEquals("Habis", App.text(App.row(v, R.id.rvStok, 0), R.id.tvBadgeStok));
    }

    @Test
    public void restockSavesExactValuesAndRefusesBadInput() {
        View v = App.open(R.id.nav_stok);
        // Each case holds stock, minimum and the expected toast; "2O" contains a letter O.
        String[][] cases = {{"", "4", "Jumlah stok dan batas minimum wajib diisi"},
                {"20", "", "Jumlah stok dan batas minimum wajib diisi"}, {"2O", "4", "Format angka tidak valid"},
                {"5", "5", "Stok produk diperbarui"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            App.click(App.row(v, R.id.rvStok, 0), R.id.btnRestok);
            View form = App.dialogView();
            assertEquals("Kulot Highwaist Scuba (L - Hitam)", App.text(form, R.id.tvRestokNama));
            // Failed cases save nothing, so the form opens again with stock 0.
            assertEquals("0", App.text(form, R.id.etRestokJumlah));
            App.type(form, R.id.etRestokJumlah, c[0]);
            App.type(form, R.id.etRestokMin, c[1]);
            App.press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(5, kulot().getStok());
        assertEquals(5, kulot().getStokMinimum());
        // Stock 5 with a minimum of 5 still counts as Menipis, and the assertions expect the row
        // at position 2.
        assertEquals("Kulot Highwaist Scuba", App.text(App.row(v, R.id.rvStok, 2), R.id.tvStokNamaProduk));
        assertEquals("Menipis", App.text(App.row(v, R.id.rvStok, 2), R.id.tvBadgeStok));
    }
}
