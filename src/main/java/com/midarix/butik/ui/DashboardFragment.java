/*
 * Home screen that shows shop totals, a list of low-stock products and the five latest
 * transactions, all read from DatabaseHelper. onCreateView binds the views and builds the list
 * adapter, and loadDashboardData then fills every widget; onResume calls it again so the figures
 * are re-read each time the screen becomes visible. Tapping a transaction opens a receipt dialog
 * whose text and buttons are built by ReceiptPrinter from the transaction and its line items.
 */
package com.midarix.butik.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midarix.butik.R;
import com.midarix.butik.adapter.TransaksiAdapter;
import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.model.DetailTransaksi;
import com.midarix.butik.model.Produk;
import com.midarix.butik.model.Transaksi;
import com.midarix.butik.util.FormatHelper;
import com.midarix.butik.util.ReceiptPrinter;
import com.midarix.butik.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends Fragment {

    private DatabaseHelper dbHelper;
    private TextView tvTotalPendapatan, tvTotalTransaksi, tvTotalProduk, tvStokMenipisCount, tvStokAlertDetail, tvEmptyRecent;
    private TransaksiAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);

        dbHelper = new DatabaseHelper(requireContext());

        TextView tvWelcome = v.findViewById(R.id.tvWelcome);
        TextView tvTanggal = v.findViewById(R.id.tvTanggalHariIni);
        tvTotalPendapatan = v.findViewById(R.id.tvTotalPendapatan);
        tvTotalTransaksi = v.findViewById(R.id.tvTotalTransaksi);
        tvTotalProduk = v.findViewById(R.id.tvTotalProduk);
        tvStokMenipisCount = v.findViewById(R.id.tvStokMenipisCount);
        tvStokAlertDetail = v.findViewById(R.id.tvStokAlertDetail);
        tvEmptyRecent = v.findViewById(R.id.tvEmptyRecent);

        RecyclerView rvRecent = v.findViewById(R.id.rvRecentTransaksi);
        rvRecent.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Only the receipt action does anything here; onDelete is left empty, so no transaction
        // can be removed from this screen.
        adapter = new TransaksiAdapter(new ArrayList<>(), false, new TransaksiAdapter.OnTransaksiActionListener() {
            @Override
            public void onLihatStruk(Transaksi trx) {
                showStrukDialog(trx);
            }

            @Override
            public void onDelete(Transaksi trx) {
                // Read-only inside dashboard preview
            }
        });
        rvRecent.setAdapter(adapter);

        // Populate Greeting
        SessionManager session = new SessionManager(requireContext());
        tvWelcome.setText("Halo, " + session.getNamaLengkap());
        tvTanggal.setText(FormatHelper.getFormattedTodayDate());

        loadDashboardData();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDashboardData();
    }

    /**
     * Depends on onCreateView having set dbHelper, the text views and the adapter first, since it
     * writes to all of them.
     */
    private void loadDashboardData() {
        // Statistics
        tvTotalPendapatan.setText(FormatHelper.formatRupiah(dbHelper.getTotalPendapatan()));
        tvTotalTransaksi.setText(String.valueOf(dbHelper.countTransaksi()));
        tvTotalProduk.setText(dbHelper.countProduk() + " Item");

        // Low Stock
        List<Produk> lowStock = dbHelper.getLowStockProduk();
        tvStokMenipisCount.setText(lowStock.size() + " Produk");
        if (lowStock.isEmpty()) {
            tvStokAlertDetail.setText("Semua stok produk pakaian dalam kondisi aman.");
        } else {
            // Builds one line per product, for example "- Kemeja (M/Putih): 2 pcs (Menipis)", with
            // the status taken from Produk.getStatusStok.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lowStock.size(); i++) {
                Produk p = lowStock.get(i);
                sb.append("- ").append(p.getNama()).append(" (").append(p.getUkuran()).append("/").append(p.getWarna()).append("): ")
                  .append(p.getStok()).append(" pcs (").append(p.getStatusStok()).append(")");
                // Adds a newline only between entries, so the text has no blank line at the end.
                if (i < lowStock.size() - 1) sb.append("\n");
            }
            tvStokAlertDetail.setText(sb.toString());
        }

        // Recent Transaksi (Top 5)
        List<Transaksi> recent = dbHelper.getAllTransaksi(5);
        adapter.updateData(recent);
        tvEmptyRecent.setVisibility(recent.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the line items once and passes the same list to the preview, the print action and the
     * share action, so all three show the same content.
     */
    private void showStrukDialog(Transaksi trx) {
        List<DetailTransaksi> details = dbHelper.getDetailTransaksi(trx.getId());

        // Load Custom Layout View Dialog
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_struk, null);
        TextView tvPreview = dialogView.findViewById(R.id.tvStrukPreview);
        tvPreview.setText(ReceiptPrinter.buildPlainTextReceipt(trx, details));

        new AlertDialog.Builder(requireContext())
                .setTitle("Struk Transaksi")
                .setView(dialogView)
                .setPositiveButton("Cetak / PDF", (d, w) -> ReceiptPrinter.printReceipt(requireContext(), trx, details))
                .setNeutralButton("Bagikan Teks", (d, w) -> ReceiptPrinter.shareTextReceipt(requireContext(), trx, details))
                .setNegativeButton("Tutup", null)
                .show();
    }
}
