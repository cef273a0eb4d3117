/*
 * Checks the Dashboard against the seeded data and against sales the tests add, then the receipt
 * dialog opened from a recent-sale row: its text, sharing through a chooser, and printing through
 * ReceiptPrinter's WebView. Every screen is opened through App, which logs in as admin. Unless a
 * test adds or deletes sales first, the figures come from the sample sale MC-SAMPLE-001, with a Rp
 * 290.000 subtotal, a Rp 10.000 discount and a Rp 280.000 total.
 */
package com.midarix.butik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.model.CartItem;
import com.midarix.butik.util.ReceiptPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void summaryOfTheSeed() {
        View v = App.open(R.id.nav_dashboard);
        // The greeting uses the full name that App.open stores in the session.
        assertEquals("Halo, Admin Mira", App.text(v, R.id.tvWelcome));
        // Matches any Indonesian weekday name and the current year, so the check holds on whatever
        // day it runs.
        assertTrue(App.text(v, R.id.tvTanggalHariIni).matches("(Senin|Selasa|Rabu|Kamis|Jumat|Sabtu|Minggu), \\d+ \\p{L}+ "
                + Calendar.getInstance().get(Calendar.YEAR)));
        // Revenue here is the sample sale's total alone.
        assertEquals("Rp 280.000", App.text(v, R.id.tvTotalPendapatan));
        assertEquals("1", App.text(v, R.id.tvTotalTransaksi));
        assertEquals("8 Item", App.text(v, R.id.tvTotalProduk));
        // Three of the eight seeded products are at or below their minimum: the detail shows 0 pcs
        // as Habis and 2 and 3 pcs as Menipis.
        assertEquals("3 Produk", App.text(v, R.id.tvStokMenipisCount));
        assertEquals("- Kulot Highwaist Scuba (L/Hitam): 0 pcs (Habis)\n"
                + "- Rok Plisket Premium (All Size/Mocca): 2 pcs (Menipis)\n"
                + "- Blouse Linen Korean (All Size/Sage Green): 3 pcs (Menipis)", App.text(v, R.id.tvStokAlertDetail));
        assertEquals("MC-SAMPLE-001", App.text(App.row(v, R.id.rvRecentTransaksi, 0), R.id.tvRiwayatKode));
        assertEquals(View.GONE, v.findViewById(R.id.tvEmptyRecent).getVisibility());
        // Dashboard rows hide the delete button, while the history list in the Transaksi tab
        // offers it.
        assertEquals(View.GONE, App.row(v, R.id.rvRecentTransaksi, 0).findViewById(R.id.btnHapusRiwayat).getVisibility());
    }

    @Test
    public void fiveLatestSalesOrTheEmptyLabel() {
        DatabaseHelper db = App.db();
        // Deleting the sample sale (id 1) leaves no sales, so the empty label shows.
        db.deleteTransaksi(1);
        assertEquals(View.VISIBLE, App.open(R.id.nav_dashboard).findViewById(R.id.tvEmptyRecent).getVisibility());

        for (int i = 1; i <= 6; i++) {
            // Seconds 01 to 06 make each timestamp later than the one before; each sale is one
            // Pashmina at 45000.
            db.insertTransaksi("MC-" + i, "2026-12-16 10:00:0" + i, "Admin Mira", "Pelanggan Umum", 45000, 0, 0,
                    45000, 50000, 5000, "Tunai", Collections.singletonList(new CartItem(db.getAllProduk("Pashmina", "Semua").get(0), 1)));
        }
        View v = App.open(R.id.nav_dashboard);
        // Six sales but five rows, newest first, so MC-6 heads the list; revenue still counts all
        // six: 6 x 45000 = 270000.
        assertEquals(5, App.rows(v, R.id.rvRecentTransaksi));
        assertEquals("MC-6", App.text(App.row(v, R.id.rvRecentTransaksi, 0), R.id.tvRiwayatKode));
        assertEquals("Rp 270.000", App.text(v, R.id.tvTotalPendapatan));
    }

    @Test
    public void revenuePastTwoBillionStaysWhole() {
        DatabaseHelper db = App.db();
        // One database transaction around the 2200 inserts commits them together at
        // endTransaction, after setTransactionSuccessful marks it good.
        db.getWritableDatabase().beginTransaction();
        for (int i = 0; i < 2200; i++) {
            db.insertTransaksi("MC-" + i, "2026-12-16 10:00:00", "Admin Mira", "Pelanggan Umum", 1000000, 0, 0,
                    1000000, 1000000, 0, "Tunai", Collections.emptyList());
        }
        db.getWritableDatabase().setTransactionSuccessful();
        db.getWritableDatabase().endTransaction();
        // 2200 x 1000000 + 280000 from the sample sale = 2200280000, above the int limit of
        // 2147483647, so the figure shows whole only if it is summed and formatted as a long.
        assertEquals("Rp 2.200.280.000", App.text(App.open(R.id.nav_dashboard), R.id.tvTotalPendapatan));
    }

    /** Opens the sample sale's receipt from its dashboard row. */
    private static String openReceipt() {
        View v = App.open(R.id.nav_dashboard);
        // btnLihatStruk on the first recent row opens the receipt dialog for MC-SAMPLE-001.
        App.click(App.row(v, R.id.rvRecentTransaksi, 0), R.id.btnLihatStruk);
        return App.text(App.dialogView(), R.id.tvStrukPreview);
    }

    @Test
    public void receiptShowsTheStoredSale() {
        String receipt = openReceipt();
        assertTrue(receipt.contains("No        : MC-SAMPLE-001\n"));
        assertTrue(receipt.contains("Pelanggan : Ibu Rina\n"));
        // Each line shows name, then size / colour, then qty x price = line subtotal.
        assertTrue(receipt.contains("Gamis Silk Elegan (L / Dusty Pink)\n  1x Rp 245.000 = Rp 245.000\n"));
        assertTrue(receipt.contains("Pashmina Ceruty Babydoll (All Size / Milo)\n  1x Rp 45.000 = Rp 45.000\n"));
        // 245000 + 45000 = 290000, minus 10000 gives 280000; 300000 paid leaves 20000 change.
        assertTrue(receipt.contains("Subtotal  : Rp 290.000\nDiskon    : -Rp 10.000\nTOTAL     : Rp 280.000\n"
                + "Dibayar   : Rp 300.000\nKembalian : Rp 20.000\n"));
        // The sample sale carries no tax (290000 - 10000 already equals 280000), and then the
        // receipt has no PPN line.
        assertFalse(receipt.contains("PPN"));
    }

    @Test
    public void shareSendsThePlainReceipt() {
        String receipt = openReceipt();
        // The neutral button shares; the chooser carries the actual ACTION_SEND intent in
        // EXTRA_INTENT.
        App.press(AlertDialog.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Struk MC-SAMPLE-001", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(receipt, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void printLoadsTheHtmlReceiptThenHandsItToThePrintManager() {
        openReceipt();
        // The positive button prints: ReceiptPrinter loads an HTML receipt into a WebView kept in
        // its static activeWebView field, read here by reflection.
        App.press(AlertDialog.BUTTON_POSITIVE);
        WebView page = ReflectionHelpers.getStaticField(ReceiptPrinter.class, "activeWebView");
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div>No: MC-SAMPLE-001</div>"));
        assertTrue(html.contains("<tr><td>Diskon</td><td style='text-align:right'>-Rp 10.000</td></tr>"));
        // The page finishing hands it to the PrintManager; Robolectric's has no print service, so
        // print() logs that and creates no job.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertEquals("Feature android.software.print not available", ShadowLog.getLogsForTag("PrintManager").get(0).msg);
        // No toast appears because a PrintManager was found, and the field is cleared once the
        // page has been handed over.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ReflectionHelpers.getStaticField(ReceiptPrinter.class, "activeWebView"));
    }

    @Test
    public void printWithoutAPrintServiceSaysSo() {
        // Returns null for PRINT_SERVICE alone, so printReceipt runs without a PrintManager.
        Context noPrintService = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                return Context.PRINT_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        DatabaseHelper db = App.db();
        // Calls printReceipt directly with the sample sale and its lines, without the dialog.
        ReceiptPrinter.printReceipt(noPrintService, db.getTransaksiById(1), db.getDetailTransaksi(1));
        WebView page = ReflectionHelpers.getStaticField(ReceiptPrinter.class, "activeWebView");
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertEquals("Layanan cetak tidak tersedia di perangkat ini", ShadowToast.getTextOfLatestToast());
    }
}
