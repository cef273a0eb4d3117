/*
 * Runs a two-tab cashier screen: one tab picks clothing quantities from stock into a cart, and the
 * other lists saved transactions with receipt viewing and deletion. Cart quantities sit in
 * cartQtyMap keyed by product id and are turned into cart items by buildCartItems for both the
 * summary line and checkout. Checkout opens a dialog that recomputes discount, 11% tax, grand
 * total and change on every edit. Confirming saves the transaction through DatabaseHelper, reloads
 * both lists and shows the stored receipt. onCreateView must run first, since it creates the
 * helper, adapters and views that every other method uses.
 */
package com.midarix.butik.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.midarix.butik.R;
import com.midarix.butik.adapter.KasirProdukAdapter;
import com.midarix.butik.adapter.TransaksiAdapter;
import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.model.CartItem;
import com.midarix.butik.model.DetailTransaksi;
import com.midarix.butik.model.Produk;
import com.midarix.butik.model.Transaksi;
import com.midarix.butik.util.FormatHelper;
import com.midarix.butik.util.ReceiptPrinter;
import com.midarix.butik.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransaksiFragment extends Fragment {

    private DatabaseHelper dbHelper;
    private KasirProdukAdapter kasirAdapter;
    private TransaksiAdapter riwayatAdapter;
    /**
     * Replaced by each loadKasirProduk call; buildCartItems walks only this list, so a map entry
     * for a product no longer listed adds nothing to the totals.
     */
    private List<Produk> availableProduk = new ArrayList<>();
    /**
     * Product id to chosen quantity; a missing, zero or negative value counts as not in the cart.
     * It is cleared only after a successful checkout.
     */
    private final Map<Integer, Integer> cartQtyMap = new HashMap<>();
    private LinearLayout layoutKasir;
    private LinearLayout layoutRiwayat;
    private TextInputEditText etKasirPelanggan;
    private TextView tvCartInfo;
    private TextView tvCartSubtotal;
    private TextView tvEmptyRiwayat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transaksi, container, false);
        dbHelper = new DatabaseHelper(requireContext());
        layoutKasir = root.findViewById(R.id.layoutKasir);
        layoutRiwayat = root.findViewById(R.id.layoutRiwayat);
        etKasirPelanggan = root.findViewById(R.id.etKasirPelanggan);
        tvCartInfo = root.findViewById(R.id.tvCartInfo);
        tvCartSubtotal = root.findViewById(R.id.tvCartSubtotal);
        tvEmptyRiwayat = root.findViewById(R.id.tvEmptyRiwayat);
        MaterialButton btnTabKasir = root.findViewById(R.id.btnTabKasir);
        MaterialButton btnTabRiwayat = root.findViewById(R.id.btnTabRiwayat);
        MaterialButton btnProsesBayar = root.findViewById(R.id.btnProsesBayar);
        RecyclerView rvKasir = root.findViewById(R.id.rvKasirProduk);
        rvKasir.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The callback ignores which product and quantity changed and rebuilds the whole summary
        // from the map and the product list.
        kasirAdapter = new KasirProdukAdapter(availableProduk, cartQtyMap,
                (produk, newQty) -> updateCartSummary());
        rvKasir.setAdapter(kasirAdapter);
        RecyclerView rvRiwayat = root.findViewById(R.id.rvRiwayat);
        rvRiwayat.setLayoutManager(new LinearLayoutManager(requireContext()));
        riwayatAdapter = new TransaksiAdapter(new ArrayList<>(), true,
                new TransaksiAdapter.OnTransaksiActionListener() {
            @Override
            public void onLihatStruk(Transaksi trx) {
                showStrukDialog(trx);
            }

            @Override
            public void onDelete(Transaksi trx) {
                // Deletion happens only after confirmation, and the history is then reloaded so
                // the list and its empty label match the database.
                new AlertDialog.Builder(requireContext())
                        .setTitle("Hapus Transaksi")
                        .setMessage("Hapus transaksi " + trx.getKodeTransaksi() + "?")
                        .setPositiveButton("Hapus", (d, w) -> {
                            dbHelper.deleteTransaksi(trx.getId());
                            loadRiwayat();
                        })
                        .setNegativeButton("Batal", null)
                        .show();
            }
        });
        rvRiwayat.setAdapter(riwayatAdapter);
        int primary = ContextCompat.getColor(requireContext(), R.color.primary);
        int white = ContextCompat.getColor(requireContext(), R.color.surface_white);
        // The two runnables mirror each other: the active tab is filled with the primary color and
        // white text, the inactive one the reverse, and only the matching layout is visible.
        Runnable setKasirActive = () -> {
            layoutKasir.setVisibility(View.VISIBLE);
            layoutRiwayat.setVisibility(View.GONE);
            btnTabKasir.setBackgroundTintList(ColorStateList.valueOf(primary));
            btnTabKasir.setTextColor(white);
            btnTabRiwayat.setBackgroundTintList(ColorStateList.valueOf(white));
            btnTabRiwayat.setTextColor(primary);
        };
        Runnable setRiwayatActive = () -> {
            layoutKasir.setVisibility(View.GONE);
            layoutRiwayat.setVisibility(View.VISIBLE);
            btnTabRiwayat.setBackgroundTintList(ColorStateList.valueOf(primary));
            btnTabRiwayat.setTextColor(white);
            btnTabKasir.setBackgroundTintList(ColorStateList.valueOf(white));
            btnTabKasir.setTextColor(primary);
        };
        // Switching back to the cashier tab re-reads products, so stock levels reflect any
        // checkout done since the last load.
        btnTabKasir.setOnClickListener(v -> {
            setKasirActive.run();
            loadKasirProduk();
        });
        btnTabRiwayat.setOnClickListener(v -> {
            setRiwayatActive.run();
            loadRiwayat();
        });
        btnProsesBayar.setOnClickListener(v -> openCheckoutDialog());
        // Starts on the cashier tab but also loads the hidden history list.
        setKasirActive.run();
        loadKasirProduk();
        loadRiwayat();
        return root;
    }

    private void loadKasirProduk() {
        availableProduk = dbHelper.getAvailableProdukForKasir();
        kasirAdapter.updateProduk(availableProduk);
        // The summary is recomputed because the clamping in buildCartItems depends on the freshly
        // loaded stock.
        updateCartSummary();
    }

    private void loadRiwayat() {
        List<Transaksi> list = dbHelper.getAllTransaksi(0);
        riwayatAdapter.updateData(list);
        // The empty label appears only when the query returns no rows.
        tvEmptyRiwayat.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Quantities above stock are clamped: a quantity of 5 for a product with stok 3 yields a
     * CartItem of 3. Items follow the order of availableProduk, not the order they were picked.
     */
    private List<CartItem> buildCartItems() {
        List<CartItem> items = new ArrayList<>();
        for (Produk p : availableProduk) {
            Integer qty = cartQtyMap.get(p.getId());
            if (qty != null && qty > 0) {
                items.add(new CartItem(p, Math.min(qty, p.getStok())));
            }
        }
        return items;
    }

    private void updateCartSummary() {
        int totalQty = 0;
        int subtotal = 0;
        for (CartItem item : buildCartItems()) {
            totalQty += item.getQty();
            subtotal += item.getSubtotal();
        }
        // Both figures use the clamped quantities, so the summary never counts more pieces than
        // are in stock.
        tvCartInfo.setText(totalQty + " pakaian dipilih");
        tvCartSubtotal.setText(FormatHelper.formatRupiah(subtotal));
    }

    private void openCheckoutDialog() {
        List<CartItem> cartItems = buildCartItems();
        // With an empty cart only a toast appears and no dialog is built.
        if (cartItems.isEmpty()) {
            Toast.makeText(requireContext(), "Pilih minimal 1 produk pakaian terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_checkout, null);
        TextView tvItems = dialogView.findViewById(R.id.tvCheckoutItems);
        TextInputEditText etPelanggan = dialogView.findViewById(R.id.etCheckoutPelanggan);
        CheckBox cbPajak = dialogView.findViewById(R.id.cbPajakPPN);
        TextInputEditText etDiskon = dialogView.findViewById(R.id.etCheckoutDiskon);
        Spinner spMetode = dialogView.findViewById(R.id.spMetodeBayar);
        TextView tvGrandTotal = dialogView.findViewById(R.id.tvCheckoutGrandTotal);
        TextInputEditText etBayar = dialogView.findViewById(R.id.etCheckoutBayar);
        TextView tvKembalian = dialogView.findViewById(R.id.tvCheckoutKembalian);
        MaterialButton btnPas = dialogView.findViewById(R.id.btnUangPas);
        MaterialButton btn200k = dialogView.findViewById(R.id.btnUang200k);
        MaterialButton btn500k = dialogView.findViewById(R.id.btnUang500k);
        // Prefills the customer from the cashier tab only when that text is non-blank.
        String presetPelanggan = etKasirPelanggan.getText() != null
                ? etKasirPelanggan.getText().toString().trim() : "";
        if (!presetPelanggan.isEmpty()) {
            etPelanggan.setText(presetPelanggan);
        }
        int subtotal = 0;
        StringBuilder sb = new StringBuilder();
        for (CartItem ci : cartItems) {
            subtotal += ci.getSubtotal();
            sb.append(ci.getProduk().getNama())
                    .append(" (").append(ci.getProduk().getUkuran()).append(")")
                    .append(" x").append(ci.getQty())
                    .append(" = ").append(FormatHelper.formatRupiah(ci.getSubtotal()))
                    .append("\n");
        }
        // Trimming drops the trailing newline left by the last item.
        tvItems.setText(sb.toString().trim());
        String[] metodeList = {"Tunai", "QRIS", "Transfer Bank", "Kartu Debit"};
        spMetode.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, metodeList));
        // Copied into an effectively final local so the lambdas below can read it.
        int finalSubtotal = subtotal;
        // Holds [tax, discount, grand total, change] from the latest recalculation. It is an array
        // so the lambdas can write results the confirm handler reads later.
        int[] calcResult = new int[4];
        Runnable recalculate = () -> {
            // Example: subtotal 150000 and discount 20000 give 130000; with tax checked,
            // round(130000 × 0.11) = 14300 and the grand total is 144300; paying 200000 leaves
            // 55700 change. A blank or non-numeric discount counts as 0.
            int diskon = parseIntSafe(etDiskon.getText() != null
                    ? etDiskon.getText().toString() : "0");
            // A discount above the subtotal is capped, so the amount after discount never goes
            // negative.
            if (diskon > finalSubtotal) {
                diskon = finalSubtotal;
            }
            int afterDiskon = finalSubtotal - diskon;
            int pajak = cbPajak.isChecked() ? (int) Math.round(afterDiskon * 0.11) : 0;
            int grandTotal = afterDiskon + pajak;
            int bayar = parseIntSafe(etBayar.getText() != null
                    ? etBayar.getText().toString() : "0");
            int kembalian = bayar - grandTotal;
            calcResult[0] = pajak;
            calcResult[1] = diskon;
            calcResult[2] = grandTotal;
            calcResult[3] = kembalian;
            tvGrandTotal.setText("Total Bayar: " + FormatHelper.formatRupiah(grandTotal));
            if (kembalian >= 0) {
                tvKembalian.setText("Kembalian: " + FormatHelper.formatRupiah(kembalian));
            } else {
                tvKembalian.setText("Kurang: " + FormatHelper.formatRupiah(Math.abs(kembalian)));
            }
        };
        // Only onTextChanged acts; one watcher serves both the discount and payment fields, so
        // either edit recalculates everything.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recalculate.run();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etDiskon.addTextChangedListener(watcher);
        etBayar.addTextChangedListener(watcher);
        cbPajak.setOnCheckedChangeListener((b, isChecked) -> recalculate.run());
        // Computes the totals first, then prefills the payment with the exact total; that setText
        // fires the watcher again, so change starts at 0.
        recalculate.run();
        etBayar.setText(String.valueOf(calcResult[2]));
        // Reads the total at click time, so it reflects the current discount and tax toggle.
        btnPas.setOnClickListener(v -> etBayar.setText(String.valueOf(calcResult[2])));
        btn200k.setOnClickListener(v -> etBayar.setText("200000"));
        btn500k.setOnClickListener(v -> etBayar.setText("500000"));
        // The positive button gets a null listener here and a real one on show, because a listener
        // set through the builder would dismiss the dialog even when payment is rejected.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("Pembayaran Kasir Butik")
                .setView(dialogView)
                .setPositiveButton("Simpan & Cetak Struk", null)
                .setNegativeButton("Batal", null)
                .create();
        dialog.setOnShowListener(d -> {
            Button btnConfirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnConfirm.setOnClickListener(v -> {
                // Recalculates before validating so calcResult matches the fields exactly as they
                // are now.
                recalculate.run();
                int bayar = parseIntSafe(etBayar.getText() != null
                        ? etBayar.getText().toString() : "0");
                int grandTotal = calcResult[2];
                // Underpayment keeps the dialog open with a toast and saves nothing.
                if (bayar < grandTotal) {
                    Toast.makeText(requireContext(), "Uang pembayaran kurang!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A blank customer name is stored as "Pelanggan Umum".
                String pelanggan = etPelanggan.getText() != null
                        && !etPelanggan.getText().toString().trim().isEmpty()
                        ? etPelanggan.getText().toString().trim() : "Pelanggan Umum";
                String kode = FormatHelper.generateKodeTransaksi();
                String tanggal = FormatHelper.getCurrentDateTime();
                String kasir = new SessionManager(requireContext()).getNamaLengkap();
                String metode = spMetode.getSelectedItem().toString();
                // Saves the cart items built when the dialog opened, not the current map, with
                // change stored as payment minus grand total.
                long trxId = dbHelper.insertTransaksi(kode, tanggal, kasir, pelanggan,
                        finalSubtotal, calcResult[0], calcResult[1], grandTotal,
                        bayar, bayar - grandTotal, metode, cartItems);
                // Resets the cart and customer field, then reloads both lists so the products and
                // history reflect the insert.
                cartQtyMap.clear();
                etKasirPelanggan.setText("");
                loadKasirProduk();
                loadRiwayat();
                dialog.dismiss();
                Toast.makeText(requireContext(), "Transaksi berhasil & stok diperbarui!", Toast.LENGTH_SHORT).show();
                // The receipt is read back by the returned id, narrowed to int, and shown only if
                // a row is found.
                Transaksi savedTrx = dbHelper.getTransaksiById((int) trxId);
                if (savedTrx != null) {
                    showStrukDialog(savedTrx);
                }
            });
        });
        dialog.show();
    }

    private void showStrukDialog(Transaksi trx) {
        // Details are loaded once and shared by the preview, the print action and the share
        // action.
        List<DetailTransaksi> details = dbHelper.getDetailTransaksi(trx.getId());
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_struk, null);
        TextView tvPreview = dialogView.findViewById(R.id.tvStrukPreview);
        tvPreview.setText(ReceiptPrinter.buildPlainTextReceipt(trx, details));
        new AlertDialog.Builder(requireContext())
                .setTitle("Struk Transaksi")
                .setView(dialogView)
                .setPositiveButton("Cetak / PDF", (d, w) ->
                        ReceiptPrinter.printReceipt(requireContext(), trx, details))
                .setNeutralButton("Bagikan Teks", (d, w) ->
                        ReceiptPrinter.shareTextReceipt(requireContext(), trx, details))
                .setNegativeButton("Tutup", null)
                .show();
    }

    private int parseIntSafe(String str) {
        try {
            // Blank input gives 0; non-numeric text or a value outside the int range throws
            // NumberFormatException and also gives 0.
            return str.trim().isEmpty() ? 0 : Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
