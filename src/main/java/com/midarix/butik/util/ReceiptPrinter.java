/*
 * Builds a customer receipt from one Transaksi and its DetailTransaksi rows in two forms and sends
 * it out of the app. buildPlainTextReceipt makes 32-column plain text, which shareTextReceipt
 * passes to another app through a send chooser. printReceipt builds a separate HTML page with its
 * own item and totals tables and loads it into a WebView created in code. Only when that page
 * finishes loading does it pass the view's print adapter to the system print service. The static
 * activeWebView field is the only state shared between calls, and it keeps the pending view
 * reachable until its job is handed off.
 */
package com.midarix.butik.util;

import android.content.Context;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midarix.butik.model.DetailTransaksi;
import com.midarix.butik.model.Transaksi;

import java.util.List;
import java.util.Locale;

/**
 * Utilitas untuk membuat teks struk dan mendelegasikan output ke printer,
 * melalui PrintManager atau Intent SEND ke aplikasi lain.
 */
public class ReceiptPrinter {

    /**
     * Holds at most one WebView, the one from the latest printReceipt call. A later call replaces
     * the reference, and the load callback sets it back to null.
     */
    private static WebView activeWebView;

    /**
     * Merangkai teks struk dengan lebar baris 32 karakter.
     */
    public static String buildPlainTextReceipt(Transaksi trx, List<DetailTransaksi> details) {
        // The fixed header, separator and footer strings are 32 characters wide. Field lines are
        // neither padded nor cut, so long values run past that width.
        StringBuilder sb = new StringBuilder();
        sb.append("================================\n");
        sb.append("        DELIMA BOUTIQUE         \n");
        sb.append("   Butik Busana & Fashion Modis \n");
        sb.append("================================\n");
        sb.append("No        : ").append(trx.getKodeTransaksi()).append("\n");
        sb.append("Tgl       : ").append(trx.getTanggal()).append("\n");
        sb.append("Pelanggan : ").append(trx.getPelanggan()).append("\n");
        sb.append("Kasir     : ").append(trx.getKasir()).append("\n");
        sb.append("Bayar     : ").append(trx.getMetodeBayar()).append("\n");
        sb.append("--------------------------------\n");

        // Each item takes two lines: the name with its variant in parentheses, then quantity, unit
        // price and line subtotal. For example, qty 2 gives "  2x " followed by the formatted
        // price, " = " and the formatted subtotal. The subtotal is read from the detail and is not
        // recomputed as qty times price.
        for (DetailTransaksi d : details) {
            sb.append(d.getNamaProduk()).append(" (").append(d.getVarian()).append(")\n");
            sb.append(String.format(Locale.getDefault(), "  %dx %s = %s\n", 
                    d.getQty(), 
                    FormatHelper.formatRupiah(d.getHarga()), 
                    FormatHelper.formatRupiah(d.getSubtotal())));
        }
        sb.append("--------------------------------\n");
        sb.append("Subtotal  : ").append(FormatHelper.formatRupiah(trx.getSubtotal())).append("\n");
        // The discount and tax lines appear only for amounts above zero, so a zero or negative
        // value drops the line. The "11%" in the tax label is fixed text, and the amount shown is
        // whatever getPajak returns.
        if (trx.getDiskon() > 0) {
            sb.append("Diskon    : -").append(FormatHelper.formatRupiah(trx.getDiskon())).append("\n");
        }
        if (trx.getPajak() > 0) {
            sb.append("PPN (11%) : ").append(FormatHelper.formatRupiah(trx.getPajak())).append("\n");
        }
        // Total, paid and change are always printed, taken directly from the transaction, with no
        // check that they add up.
        sb.append("TOTAL     : ").append(FormatHelper.formatRupiah(trx.getTotal())).append("\n");
        sb.append("Dibayar   : ").append(FormatHelper.formatRupiah(trx.getBayar())).append("\n");
        sb.append("Kembalian : ").append(FormatHelper.formatRupiah(trx.getKembalian())).append("\n");
        sb.append("================================\n");
        sb.append("  Terima kasih telah berbelanja \n");
        sb.append("      di Delima Boutique!       \n");
        // The last separator has no trailing newline, so the text ends on the border.
        sb.append("================================");
        return sb.toString();
    }

    /**
     * Merangkai struk HTML tabel dan mengirimkannya ke driver printer seluler (PrintManager)
     * menggunakan WebView off-screen.
     */
    public static void printReceipt(Context context, Transaksi trx, List<DetailTransaksi> details) {
        // Product name and variant are escaped because they go into markup. Amounts from
        // FormatHelper are inserted as they are.
        StringBuilder itemsHtml = new StringBuilder();
        for (DetailTransaksi d : details) {
            itemsHtml.append("<tr>")
                    .append("<td colspan='2'><b>")
                    .append(escapeHtml(d.getNamaProduk()))
                    .append("</b> <small>(").append(escapeHtml(d.getVarian())).append(")</small></td>")
                    .append("</tr>")
                    .append("<tr>")
                    .append("<td>").append(d.getQty()).append(" x ").append(FormatHelper.formatRupiah(d.getHarga())).append("</td>")
                    .append("<td style='text-align:right'>").append(FormatHelper.formatRupiah(d.getSubtotal())).append("</td>")
                    .append("</tr>");
        }

        // In this HTML version the discount row is always present, even for zero, and only the tax
        // row is conditional. The body is styled 58mm wide, with dashed borders as separators.
        String html = "<html><head>" +
                "<style>" +
                "body { font-family: monospace; width: 58mm; margin: 0 auto; padding: 8px; font-size: 11px; color: #000; }" +
                ".center { text-align: center; }" +
                ".line { border-top: 1px dashed #000; margin: 6px 0; }" +
                "table { width: 100%; border-collapse: collapse; font-size: 11px; }" +
                "td { padding: 2px 0; }" +
                "</style></head><body>" +
                "<div class='center'><b>DELIMA BOUTIQUE</b><br/>Butik Busana &amp; Fashion Modis</div>" +
                "<div class='line'></div>" +
                "<div>No: " + escapeHtml(trx.getKodeTransaksi()) + "</div>" +
                "<div>Tgl: " + escapeHtml(trx.getTanggal()) + "</div>" +
                "<div>Pelanggan: " + escapeHtml(trx.getPelanggan()) + "</div>" +
                "<div>Kasir: " + escapeHtml(trx.getKasir()) + " (" + escapeHtml(trx.getMetodeBayar()) + ")</div>" +
                "<div class='line'></div>" +
                "<table>" + itemsHtml + "</table>" +
                "<div class='line'></div>" +
                "<table>" +
                "<tr><td>Subtotal</td><td style='text-align:right'>" + FormatHelper.formatRupiah(trx.getSubtotal()) + "</td></tr>" +
                "<tr><td>Diskon</td><td style='text-align:right'>-" + FormatHelper.formatRupiah(trx.getDiskon()) + "</td></tr>" +
                (trx.getPajak() > 0 ? "<tr><td>PPN (11%)</td><td style='text-align:right'>" + FormatHelper.formatRupiah(trx.getPajak()) + "</td></tr>" : "") +
                "<tr><td><b>TOTAL</b></td><td style='text-align:right'><b>" + FormatHelper.formatRupiah(trx.getTotal()) + "</b></td></tr>" +
                "<tr><td>Bayar</td><td style='text-align:right'>" + FormatHelper.formatRupiah(trx.getBayar()) + "</td></tr>" +
                "<tr><td>Kembalian</td><td style='text-align:right'>" + FormatHelper.formatRupiah(trx.getKembalian()) + "</td></tr>" +
                "</table>" +
                "<div class='line'></div>" +
                "<div class='center'>Terima kasih telah berbelanja di Delima Boutique!</div>" +
                "</body></html>";

        WebView webView = new WebView(context);
        // The client is set before loading because the print job starts from onPageFinished, so
        // the adapter is created only after the HTML has loaded into the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                if (printManager != null) {
                    // The job name is "Struk_" followed by the transaction code, and the same name
                    // is used for both the adapter and the print job.
                    String jobName = "Struk_" + trx.getKodeTransaksi();
                    PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter(jobName);
                    // Empty default attributes leave paper size and other settings to the system
                    // print dialog.
                    printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                } else {
                    Toast.makeText(context, "Layanan cetak tidak tersedia di perangkat ini", Toast.LENGTH_SHORT).show();
                }
                activeWebView = null; // Lepaskan referensi setelah pekerjaan cetak dikirim
            }
        });

        activeWebView = webView; // Tahan referensi agar tidak dibersihkan oleh GC sebelum finished
        // The HTML is given as a string with a null base URL, so the page loads no outside files.
        // Loading is asynchronous, so this method returns before anything is printed.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Membagikan representasi teks struk menggunakan fitur Sharing Aplikasi Android.
     */
    public static void shareTextReceipt(Context context, Transaksi trx, List<DetailTransaksi> details) {
        // ACTION_SEND with text/plain offers the receipt to any app that accepts plain text. The
        // transaction code is the subject and the full 32-column text is the body.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Struk " + trx.getKodeTransaksi());
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildPlainTextReceipt(trx, details));
        // A chooser asks the user to pick a target each time instead of using a remembered
        // default.
        context.startActivity(Intent.createChooser(sendIntent, "Bagikan / Cetak via Aplikasi Printer"));
    }

    /**
     * Null becomes an empty string. "&" is replaced first so the entities added next are not
     * escaped again, e.g. "A&B <x>" becomes "A&amp;B &lt;x&gt;". Quotes are left unchanged because
     * output is used only as element text.
     */
    private static String escapeHtml(String str) {
        if (str == null) return "";
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
