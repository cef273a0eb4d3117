/*
 * Drives the cashier tab end to end: choosing quantities within stock, and the checkout dialog's
 * discount, PPN, payment and change figures. It also covers storing the sale with its detail line
 * and stock decrease, the receipt shown afterwards, and the history tab's receipt and delete
 * actions. kasirRow finds cashier rows by product name rather than position.
 */
package com.midarix.butik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.model.DetailTransaksi;
import com.midarix.butik.model.Transaksi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransaksiTest {

    /** The cashier row of the product with that name. */
    private static View kasirRow(View screen, String nama) {
        // Walks every adapter position, scrolling each into view, and fails if no row shows that
        // name.
        for (int i = 0; i < App.rows(screen, R.id.rvKasirProduk); i++) {
            View row = App.row(screen, R.id.rvKasirProduk, i);
            if (App.text(row, R.id.tvKasirNama).equals(nama)) return row;
        }
        throw new AssertionError(nama + " is not listed");
    }

    /** Sells one piece of that product with the checkout dialog's defaults. */
    private static void sellOne(View screen, String nama) {
        // One piece, then checkout; payment is prefilled with the subtotal, which covers the total
        // when no discount or tax is set.
        App.click(kasirRow(screen, nama), R.id.btnQtyPlus);
        App.click(screen, R.id.btnProsesBayar);
        App.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void cartStepsWithinStock() {
        View v = App.open(R.id.nav_transaksi);
        // Seven rows, where the product screen lists eight.
        assertEquals(7, App.rows(v, R.id.rvKasirProduk));
        App.click(kasirRow(v, "Rok Plisket Premium"), R.id.btnQtyPlus);
        App.click(kasirRow(v, "Rok Plisket Premium"), R.id.btnQtyPlus);
        // Rok Plisket Premium has 2 pcs, so the third tap is refused with a toast and the quantity
        // stays 2.
        App.click(kasirRow(v, "Rok Plisket Premium"), R.id.btnQtyPlus);
        assertEquals("Stok tersedia hanya 2 pcs", ShadowToast.getTextOfLatestToast());
        App.click(kasirRow(v, "Pashmina Ceruty Babydoll"), R.id.btnQtyPlus);
        assertEquals("2", App.text(kasirRow(v, "Rok Plisket Premium"), R.id.tvKasirQty));
        assertEquals("3 pakaian dipilih", App.text(v, R.id.tvCartInfo));
        // 2 x 95000 + 45000 = 235000; the Rok price of 95000 follows from 190000 / 2 below.
        assertEquals("Rp 235.000", App.text(v, R.id.tvCartSubtotal));
        App.click(kasirRow(v, "Pashmina Ceruty Babydoll"), R.id.btnQtyMinus);
        // The second minus at 0 has no effect.
        App.click(kasirRow(v, "Pashmina Ceruty Babydoll"), R.id.btnQtyMinus);
        assertEquals("0", App.text(kasirRow(v, "Pashmina Ceruty Babydoll"), R.id.tvKasirQty));
        assertEquals("2 pakaian dipilih", App.text(v, R.id.tvCartInfo));
        assertEquals("Rp 190.000", App.text(v, R.id.tvCartSubtotal));
    }

    @Test
    public void checkoutComputesStoresAndOpensTheReceipt() {
        // Inserted before the screen opens, with stock 5 and a minimum of 2.
        App.db().insertProduk("Tunik Rayon", "Blouse", "M", "Biru", 150000, 5, 2, "");
        View v = App.open(R.id.nav_transaksi);
        App.type(v, R.id.etKasirPelanggan, "Ibu Sari");
        App.click(kasirRow(v, "Tunik Rayon"), R.id.btnQtyPlus);
        App.click(v, R.id.btnProsesBayar);
        AlertDialog checkout = App.dialog();
        View d = checkout.getWindow().getDecorView();
        assertEquals("Tunik Rayon (M) x1 = Rp 150.000", App.text(d, R.id.tvCheckoutItems));
        assertEquals("Ibu Sari", App.text(d, R.id.etCheckoutPelanggan));
        // Payment is prefilled with the subtotal, 150000.
        assertEquals("150000", App.text(d, R.id.etCheckoutBayar));
        App.type(d, R.id.etCheckoutDiskon, "999999");
        // A discount above the subtotal brings the total to 0, not below it.
        assertEquals("Total Bayar: Rp 0", App.text(d, R.id.tvCheckoutGrandTotal));
        App.type(d, R.id.etCheckoutDiskon, "20000");
        App.click(d, R.id.cbPajakPPN);
        // 150000 - 20000 = 130000; PPN at 11% of that is 14300, so the total is 144300 and the
        // prefilled 150000 leaves 5700 change.
        assertEquals("Total Bayar: Rp 144.300", App.text(d, R.id.tvCheckoutGrandTotal));
        assertEquals("Kembalian: Rp 5.700", App.text(d, R.id.tvCheckoutKembalian));
        App.type(d, R.id.etCheckoutBayar, "100000");
        // 100000 - 144300 = -44300, shown as Kurang.
        assertEquals("Kurang: Rp 44.300", App.text(d, R.id.tvCheckoutKembalian));
        App.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Uang pembayaran kurang!", ShadowToast.getTextOfLatestToast());
        assertTrue(checkout.isShowing());
        // The refused payment stored nothing, so the sample sale is still the only one.
        assertEquals(1, App.db().countTransaksi());
        App.click(d, R.id.btnUang500k);
        // 500000 - 144300 = 355700, so the button sets the payment to 500000 rather than adding to
        // the 100000.
        assertEquals("Kembalian: Rp 355.700", App.text(d, R.id.tvCheckoutKembalian));
        App.click(d, R.id.btnUangPas);
        // Uang pas fills in exactly the total.
        assertEquals("144300", App.text(d, R.id.etCheckoutBayar));
        App.click(d, R.id.btnUang200k);
        assertEquals("Kembalian: Rp 55.700", App.text(d, R.id.tvCheckoutKembalian));
        ((Spinner) d.findViewById(R.id.spMetodeBayar)).setSelection(1);
        App.press(AlertDialog.BUTTON_POSITIVE);

        assertFalse(checkout.isShowing());
        DatabaseHelper db = App.db();
        Transaksi trx = db.getAllTransaksi(1).get(0);
        // MC- followed by the 14-digit timestamp.
        assertTrue(trx.getKodeTransaksi().matches("MC-\\d{14}"));
        assertEquals("Ibu Sari|Admin Mira|QRIS", trx.getPelanggan() + "|" + trx.getKasir() + "|" + trx.getMetodeBayar());
        int[] figures = {trx.getSubtotal(), trx.getDiskon(), trx.getPajak(), trx.getTotal(), trx.getBayar(), trx.getKembalian()};
        assertEquals("[150000, 20000, 14300, 144300, 200000, 55700]", Arrays.toString(figures));
        List<DetailTransaksi> lines = db.getDetailTransaksi(trx.getId());
        assertEquals(1, lines.size());
        assertEquals("M / Biru", lines.get(0).getVarian());
        // Stock 5 goes down to 4.
        assertEquals(4, db.getAllProduk("Tunik", "Semua").get(0).getStok());
        assertEquals("0 pakaian dipilih", App.text(v, R.id.tvCartInfo));
        // After the sale the cart and customer field are reset and the receipt dialog opens.
        assertEquals("", App.text(v, R.id.etKasirPelanggan));
        String receipt = App.text(App.dialogView(), R.id.tvStrukPreview);
        assertTrue(receipt.contains("Tunik Rayon (M / Biru)\n  1x Rp 150.000 = Rp 150.000\n"));
        assertTrue(receipt.contains("Diskon    : -Rp 20.000\nPPN (11%) : Rp 14.300\nTOTAL     : Rp 144.300\n"));
    }

    @Test
    public void emptyCartIsRefusedAndBlankCustomerIsPelangganUmum() {
        View v = App.open(R.id.nav_transaksi);
        App.click(v, R.id.btnProsesBayar);
        // The empty cart is refused before any dialog opens.
        assertEquals("Pilih minimal 1 produk pakaian terlebih dahulu", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        sellOne(v, "Midi Dress Floral");
        Transaksi trx = App.db().getAllTransaksi(1).get(0);
        // A blank customer is stored as Pelanggan Umum, and the untouched method spinner gives
        // Tunai.
        assertEquals("Pelanggan Umum", trx.getPelanggan());
        assertEquals("Tunai", trx.getMetodeBayar());
        // 185000 with no discount or tax.
        assertEquals(185000, trx.getTotal());
        String receipt = App.text(App.dialogView(), R.id.tvStrukPreview);
        assertFalse(receipt.contains("Diskon"));
        assertFalse(receipt.contains("PPN"));
    }

    @Test
    public void historyListsSalesShowsReceiptsAndDeletes() {
        View v = App.open(R.id.nav_transaksi);
        sellOne(v, "Midi Dress Floral");
        String kode = App.db().getAllTransaksi(1).get(0).getKodeTransaksi();

        App.click(v, R.id.btnTabRiwayat);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layoutRiwayat).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layoutKasir).getVisibility());
        // Two rows, the new sale and the sample sale, with the new one first.
        assertEquals(2, App.rows(v, R.id.rvRiwayat));
        assertEquals(kode, App.text(App.row(v, R.id.rvRiwayat, 0), R.id.tvRiwayatKode));
        App.click(App.row(v, R.id.rvRiwayat, 1), R.id.btnLihatStruk);
        // Row 1 is the sample sale.
        assertTrue(App.text(App.dialogView(), R.id.tvStrukPreview).contains("No        : MC-SAMPLE-001\n"));
        App.press(AlertDialog.BUTTON_NEGATIVE);

        App.click(App.row(v, R.id.rvRiwayat, 1), R.id.btnHapusRiwayat);
        App.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, App.rows(v, R.id.rvRiwayat));
        App.click(App.row(v, R.id.rvRiwayat, 1), R.id.btnHapusRiwayat);
        App.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, App.rows(v, R.id.rvRiwayat));
        // Deleting a sale removes its detail lines as well.
        assertTrue(App.db().getDetailTransaksi(1).isEmpty());
        App.click(App.row(v, R.id.rvRiwayat, 0), R.id.btnHapusRiwayat);
        App.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvEmptyRiwayat).getVisibility());
        // Both sales are gone, and the empty label shows.
        assertEquals(0, App.db().countTransaksi());
    }
}
