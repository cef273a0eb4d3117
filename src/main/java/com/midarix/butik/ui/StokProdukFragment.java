/*
 * Stock screen: lists products chosen by a stock-status chip and lets the user change quantities,
 * either with quick plus/minus steps from the adapter or through a dialog that sets an exact
 * quantity and minimum. Every change is written with DatabaseHelper.updateStokProduk and followed
 * by loadStokData, so the list is re-queried under the current filter. onResume reloads too, so
 * edits made on other screens appear on return.
 */
package com.midarix.butik.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.midarix.butik.R;
import com.midarix.butik.adapter.StokProdukAdapter;
import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.model.Produk;

import java.util.ArrayList;
import java.util.List;

public class StokProdukFragment extends Fragment {

    private DatabaseHelper dbHelper;
    private StokProdukAdapter adapter;
    private TextView tvEmptyStok;

    /**
     * Chip label passed as-is to getProdukByStokStatus; "Semua" is the starting value.
     */
    private String currentFilter = "Semua";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stok, container, false);

        dbHelper = new DatabaseHelper(requireContext());
        tvEmptyStok = v.findViewById(R.id.tvEmptyStok);
        ChipGroup chipGroup = v.findViewById(R.id.chipGroupStok);
        RecyclerView rvStok = v.findViewById(R.id.rvStok);

        rvStok.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new StokProdukAdapter(new ArrayList<>(), new StokProdukAdapter.OnStokActionListener() {
            @Override
            public void onQuickAdjust(Produk item, int delta) {
                // The new quantity is clamped at zero: stok 1 with delta -3 gives -2, which is
                // saved as 0. The product's current minimum is sent back unchanged.
                int targetQty = item.getStok() + delta;
                if (targetQty < 0) targetQty = 0;
                dbHelper.updateStokProduk(item.getId(), targetQty, item.getStokMinimum());
                // Reloading matters because a product can move in or out of the current status
                // filter after an adjustment.
                loadStokData();
            }

            @Override
            public void onRestokDialog(Produk item) {
                showRestokDialog(item);
            }
        });
        rvStok.setAdapter(adapter);

        // Filter status stok
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != View.NO_ID) {
                Chip chip = group.findViewById(checkedId);
                if (chip != null) {
                    currentFilter = chip.getText().toString();
                    loadStokData();
                }
            }
        });

        loadStokData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStokData();
    }

    private void loadStokData() {
        List<Produk> list = dbHelper.getProdukByStokStatus(currentFilter);
        adapter.updateData(list);
        tvEmptyStok.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Prefills the current stock and minimum so the user edits the existing values rather than
     * typing them from scratch.
     */
    private void showRestokDialog(Produk item) {
        View form = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_restok, null);
        TextView tvNama = form.findViewById(R.id.tvRestokNama);
        TextInputEditText etJumlah = form.findViewById(R.id.etRestokJumlah);
        TextInputEditText etMin = form.findViewById(R.id.etRestokMin);

        tvNama.setText(item.getNama() + " (" + item.getUkuran() + " - " + item.getWarna() + ")");
        etJumlah.setText(String.valueOf(item.getStok()));
        etMin.setText(String.valueOf(item.getStokMinimum()));

        new AlertDialog.Builder(requireContext())
                .setTitle("Atur Stok Produk")
                .setView(form)
                .setPositiveButton("Simpan", (d, w) -> {
                    String jmlStr = etJumlah.getText() != null ? etJumlah.getText().toString().trim() : "";
                    String minStr = etMin.getText() != null ? etMin.getText().toString().trim() : "";

                    // Both fields are required here, unlike the product form, which falls back to
                    // 5 when the minimum is blank.
                    if (jmlStr.isEmpty() || minStr.isEmpty()) {
                        Toast.makeText(requireContext(), "Jumlah stok dan batas minimum wajib diisi", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Parsing happens inside the try block, so bad or out-of-range input shows a
                    // toast and the database is not touched. The typed quantity is saved as
                    // entered, with none of the zero clamp used by the quick adjust.
                    try {
                        int jml = Integer.parseInt(jmlStr);
                        int min = Integer.parseInt(minStr);
                        dbHelper.updateStokProduk(item.getId(), jml, min);
                        Toast.makeText(requireContext(), "Stok produk diperbarui", Toast.LENGTH_SHORT).show();
                        loadStokData();
                    } catch (NumberFormatException e) {
                        Toast.makeText(requireContext(), "Format angka tidak valid", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Batal", null)
                .show();
    }
}
