/*
 * Exercises the product screen: the list, its search box and category chips, the add and edit form
 * dialog, and the delete confirmation. Each result is checked both on screen and through
 * DatabaseHelper. The assertions expect a newly added product at row 0; after row 0 is deleted,
 * the next product takes its place.
 */
package com.midarix.butik;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.midarix.butik.model.Produk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProdukTest {

    /**
     * The product name shown in that row of rvProduk.
     */
    private static String name(View screen, int position) {
        return App.text(App.row(screen, R.id.rvProduk, position), R.id.tvNamaProduk);
    }

    /** Fills the open product form; null leaves a field as it is. */
    private static void fill(String nama, String warna, String harga, String stok, String stokMin) {
        // Values and fields pair by index: name, colour, price, stock, minimum.
        String[] values = {nama, warna, harga, stok, stokMin};
        int[] fields = {R.id.etFormNamaProduk, R.id.etFormWarna, R.id.etFormHargaProduk, R.id.etFormStokProduk,
                R.id.etFormStokMinProduk};
        for (int i = 0; i < fields.length; i++) {
            // Null skips a field, keeping its default or prefilled text.
            if (values[i] != null) App.type(App.dialogView(), fields[i], values[i]);
        }
    }

    @Test
    public void listSearchAndCategoryChips() {
        View v = App.open(R.id.nav_produk);
        assertEquals(8, App.rows(v, R.id.rvProduk));
        assertEquals("Gamis Brokat Pesta", name(v, 0));
        assertEquals("Rp 320.000", App.text(App.row(v, R.id.rvProduk, 0), R.id.tvHargaProduk));

        // "navy" is not in the name Kemeja Flanel Casual, so the search matches more than the
        // name.
        App.type(v, R.id.etSearchProduk, "navy");
        assertEquals(1, App.rows(v, R.id.rvProduk));
        assertEquals("Kemeja Flanel Casual", name(v, 0));
        App.type(v, R.id.etSearchProduk, "");
        // The search is cleared first, so only the Hijab chip narrows the list, to its one
        // product.
        App.chip(v, R.id.chipGroupProduk, "Hijab");
        assertEquals(1, App.rows(v, R.id.rvProduk));
        assertEquals("Pashmina Ceruty Babydoll", name(v, 0));
        // Search and chip combine: "gaun" within Hijab matches nothing, and tvEmptyProduk shows.
        App.type(v, R.id.etSearchProduk, "gaun");
        assertEquals(0, App.rows(v, R.id.rvProduk));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvEmptyProduk).getVisibility());
        App.type(v, R.id.etSearchProduk, "");
        App.chip(v, R.id.chipGroupProduk, "Semua");
        assertEquals(8, App.rows(v, R.id.rvProduk));
        assertEquals(View.GONE, v.findViewById(R.id.tvEmptyProduk).getVisibility());
    }

    @Test
    public void addThroughTheForm() {
        View v = App.open(R.id.nav_produk);
        App.click(v, R.id.fabAddProduk);
        // The minimum is left blank.
        fill("Tunik Rayon", "Biru", "150000", "7", null);
        ((Spinner) App.dialogView().findViewById(R.id.spFormKategori)).setSelection(2);
        App.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Produk berhasil ditambahkan", ShadowToast.getTextOfLatestToast());
        assertEquals("Tunik Rayon", name(v, 0));
        Produk added = App.db().getAllProduk("Tunik", "Semua").get(0);
        assertEquals("Blouse", added.getKategori());
        // The size spinner was untouched, so its default S is stored, and the blank minimum is
        // saved as 5.
        assertEquals("S", added.getUkuran());
        assertEquals(150000, added.getHarga());
        assertEquals(7, added.getStok());
        assertEquals(5, added.getStokMinimum());
    }

    @Test
    public void formRefusesMissingFieldsAndNonNumbers() {
        View v = App.open(R.id.nav_produk);
        // Each case leaves one of name, colour, price or stock empty, or puts a non-number in
        // price ("150.000" with a dot) or stock ("x").
        String[][] cases = {{"", "Biru", "150000", "7"}, {"Tunik", "", "150000", "7"}, {"Tunik", "Biru", "", "7"},
                {"Tunik", "Biru", "150000", ""}, {"Tunik", "Biru", "150.000", "7"}, {"Tunik", "Biru", "150000", "x"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            App.click(v, R.id.fabAddProduk);
            // The minimum is blank in every case, and the expected messages name only the other
            // four fields.
            fill(c[0], c[1], c[2], c[3], "");
            App.press(AlertDialog.BUTTON_POSITIVE);
            // Any empty field gives the required-field toast; otherwise the number format toast.
            assertEquals(c[0].isEmpty() || c[1].isEmpty() || c[2].isEmpty() || c[3].isEmpty()
                    ? "Nama, warna, harga, dan stok wajib diisi" : "Format angka harga/stok tidak valid",
                    ShadowToast.getTextOfLatestToast());
        }
        // No case saved a product.
        assertEquals(8, App.db().countProduk());
    }

    @Test
    public void editOpensPrefilledAndSavesThatRow() {
        View v = App.open(R.id.nav_produk);
        // Row 0 is Gamis Brokat Pesta; the form opens with its stored values, spinners included.
        App.click(App.row(v, R.id.rvProduk, 0), R.id.btnEditProduk);
        assertEquals("Gamis Brokat Pesta", App.text(App.dialogView(), R.id.etFormNamaProduk));
        assertEquals("320000", App.text(App.dialogView(), R.id.etFormHargaProduk));
        assertEquals("3", App.text(App.dialogView(), R.id.etFormStokMinProduk));
        assertEquals("Gamis", ((Spinner) App.dialogView().findViewById(R.id.spFormKategori)).getSelectedItem());
        assertEquals("M", ((Spinner) App.dialogView().findViewById(R.id.spFormUkuran)).getSelectedItem());
        // Only colour and price change; name, stock and minimum keep their prefilled text.
        fill(null, "Navy", "300000", null, null);
        App.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Produk berhasil diperbarui", ShadowToast.getTextOfLatestToast());

        List<Produk> all = App.db().getAllProduk("", "Semua");
        assertEquals(8, all.size());
        assertEquals("Gamis Brokat Pesta", all.get(0).getNama());
        assertEquals("Navy", all.get(0).getWarna());
        assertEquals(300000, all.get(0).getHarga());
        assertEquals(6, all.get(0).getStok());
        // Stock stays 6, and the last row still costs 245000, so only the edited row changed.
        assertEquals(245000, all.get(7).getHarga());
        assertEquals("Rp 300.000", App.text(App.row(v, R.id.rvProduk, 0), R.id.tvHargaProduk));
    }

    @Test
    public void deleteAfterConfirmation() {
        View v = App.open(R.id.nav_produk);
        App.click(App.row(v, R.id.rvProduk, 0), R.id.btnDeleteProduk);
        // The negative button cancels and nothing is removed.
        App.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(8, App.rows(v, R.id.rvProduk));
        App.click(App.row(v, R.id.rvProduk, 0), R.id.btnDeleteProduk);
        App.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Produk dihapus", ShadowToast.getTextOfLatestToast());
        assertEquals(7, App.rows(v, R.id.rvProduk));
        // Pashmina Ceruty Babydoll moves up to row 0.
        assertEquals("Pashmina Ceruty Babydoll", name(v, 0));
        assertEquals(7, App.db().countProduk());
    }
}
