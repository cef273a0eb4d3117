/*
 * Product management screen: lists products filtered by a search keyword and a category chip, and
 * offers add, edit and delete. Both filter values live in fields, and every change to either one
 * reruns loadProdukData against the database. One form dialog serves both adding and editing,
 * depending on whether an existing Produk is passed in. Its "Simpan" button goes through
 * ProdukFormClickListener into onProdukFormClick, which validates the input, writes to
 * DatabaseHelper and reloads the list. Deleting asks for confirmation first, then removes the
 * product and reloads.
 */
package com.midarix.butik.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.midarix.butik.R;
import com.midarix.butik.adapter.ProdukAdapter;
import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.model.Produk;

import java.util.ArrayList;
import java.util.List;

public class ProdukFragment extends Fragment {

    private DatabaseHelper dbHelper;
    private ProdukAdapter adapter;
    private TextView tvEmptyProduk;

    /**
     * Current filter state shared by the search box, the chip group and loadProdukData; the empty
     * keyword and "Semua" are the values used before the user touches either control.
     */
    private String currentKeyword = "";
    private String currentCategory = "Semua";

    /**
     * Fixed choices for the form spinners. Editing matches a product's stored category and size
     * against these strings exactly, so a stored value missing from the list cannot be
     * preselected.
     */
    private final String[] KATEGORI_LIST = {"Gamis", "Dress", "Blouse", "Kemeja", "Bawahan", "Hijab"};
    private final String[] UKURAN_LIST = {"S", "M", "L", "XL", "XXL", "All Size"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_produk, container, false);

        dbHelper = new DatabaseHelper(requireContext());
        tvEmptyProduk = v.findViewById(R.id.tvEmptyProduk);
        TextInputEditText etSearch = v.findViewById(R.id.etSearchProduk);
        ChipGroup chipGroup = v.findViewById(R.id.chipGroupProduk);
        RecyclerView rvProduk = v.findViewById(R.id.rvProduk);
        FloatingActionButton fabAdd = v.findViewById(R.id.fabAddProduk);

        rvProduk.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ProdukAdapter(new ArrayList<>(), new ProdukAdapter.OnProdukActionListener() {
            @Override
            public void onEdit(Produk item) {
                showProdukFormDialog(item);
            }

            @Override
            public void onDelete(Produk item) {
                confirmDelete(item);
            }
        });
        rvProduk.setAdapter(adapter);

        // Search Listener
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentKeyword = s.toString();
                loadProdukData();
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // Category Filter ChipGroup click
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // NO_ID comes when the checked chip is unchecked; ignoring it leaves the previous
            // category in place instead of clearing the filter.
            if (checkedId != View.NO_ID) {
                Chip chip = group.findViewById(checkedId);
                if (chip != null) {
                    // The chip's visible label is used directly as the category value passed to
                    // the query.
                    currentCategory = chip.getText().toString();
                    loadProdukData();
                }
            }
        });

        // Open form to Add new product
        fabAdd.setOnClickListener(view -> showProdukFormDialog(null));

        loadProdukData();
        return v;
    }

    /**
     * Used after every search change, filter change, save and delete, so the list and the
     * empty-state text always match the latest query.
     */
    private void loadProdukData() {
        List<Produk> list = dbHelper.getAllProduk(currentKeyword, currentCategory);
        adapter.updateData(list);
        tvEmptyProduk.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new form view every time it is called, so no input carries over from one dialog to
     * the next. When existing is non-null, the fields are prefilled from it and the same product
     * is handed to the save handler for an update.
     */
    private void showProdukFormDialog(@Nullable Produk existing) {
        View form = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_produk_form, null);

        TextInputEditText etNama = form.findViewById(R.id.etFormNamaProduk);
        Spinner spKategori = form.findViewById(R.id.spFormKategori);
        Spinner spUkuran = form.findViewById(R.id.spFormUkuran);
        TextInputEditText etWarna = form.findViewById(R.id.etFormWarna);
        TextInputEditText etHarga = form.findViewById(R.id.etFormHargaProduk);
        TextInputEditText etStok = form.findViewById(R.id.etFormStokProduk);
        TextInputEditText etStokMin = form.findViewById(R.id.etFormStokMinProduk);
        TextInputEditText etDeskripsi = form.findViewById(R.id.etFormDeskripsiProduk);

        // Setup Spinners
        spKategori.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, KATEGORI_LIST));
        spUkuran.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, UKURAN_LIST));

        // If Edit mode, bind values
        if (existing != null) {
            etNama.setText(existing.getNama());
            etWarna.setText(existing.getWarna());
            etHarga.setText(String.valueOf(existing.getHarga()));
            etStok.setText(String.valueOf(existing.getStok()));
            etStokMin.setText(String.valueOf(existing.getStokMinimum()));
            etDeskripsi.setText(existing.getDeskripsi());

            // If no entry matches, the spinner keeps its default first item, so saving would store
            // "Gamis" (or "S" for size) instead of the original value.
            for (int i = 0; i < KATEGORI_LIST.length; i++) {
                if (KATEGORI_LIST[i].equals(existing.getKategori())) {
                    spKategori.setSelection(i);
                    break;
                }
            }
            for (int i = 0; i < UKURAN_LIST.length; i++) {
                if (UKURAN_LIST[i].equals(existing.getUkuran())) {
                    spUkuran.setSelection(i);
                    break;
                }
            }
        }

        // AlertDialog closes on any button press, so when validation fails in the save handler a
        // toast is shown but the dialog is already gone and the typed input is lost.
        new AlertDialog.Builder(requireContext())
                .setTitle(existing == null ? "Tambah Produk Pakaian" : "Edit Produk Pakaian")
                .setView(form)
                .setPositiveButton("Simpan", new ProdukFormClickListener(this, etNama, etWarna, etHarga, etStok,
                        etStokMin, etDeskripsi, spKategori, spUkuran, existing))
                .setNegativeButton("Batal", null)
                .show();
    }

    /**
     * Saves the product form; the "Simpan" button calls it through ProdukFormClickListener. A null
     * existing adds a new product, otherwise the row with existing's id is updated.
     */
    void onProdukFormClick(TextInputEditText etNama, TextInputEditText etWarna, TextInputEditText etHarga,
                           TextInputEditText etStok, TextInputEditText etStokMin, TextInputEditText etDeskripsi,
                           Spinner spKategori, Spinner spUkuran, @Nullable Produk existing,
                           DialogInterface dialog, int which) {
        // Each field is trimmed and a null Editable becomes an empty string, so the emptiness
        // checks below also reject input made only of spaces.
        String nama = etNama.getText() != null ? etNama.getText().toString().trim() : "";
        String warna = etWarna.getText() != null ? etWarna.getText().toString().trim() : "";
        String hargaStr = etHarga.getText() != null ? etHarga.getText().toString().trim() : "";
        String stokStr = etStok.getText() != null ? etStok.getText().toString().trim() : "";
        // A missing minimum defaults to 5; an empty one also ends up as 5 further down, so this
        // field is optional.
        String stokMinStr = etStokMin.getText() != null ? etStokMin.getText().toString().trim() : "5";
        String deskripsi = etDeskripsi.getText() != null ? etDeskripsi.getText().toString().trim() : "";
        // Spinners always have a selection here because their adapters are built from non-empty
        // arrays.
        String kategoriValue = spKategori.getSelectedItem().toString();
        String ukuranValue = spUkuran.getSelectedItem().toString();

        // Description and minimum stock may be blank, but name, colour, price and stock must be
        // filled in.
        if (nama.isEmpty() || warna.isEmpty() || hargaStr.isEmpty() || stokStr.isEmpty()) {
            Toast.makeText(requireContext(), "Nama, warna, harga, dan stok wajib diisi", Toast.LENGTH_SHORT).show();
            return;
        }

        int harga, stok, stokMin;
        // parseInt throws for non-digits and for values outside the int range, and both cases show
        // the same toast and save nothing. A leading minus sign still parses, so "-3" is accepted
        // as stock.
        try {
            harga = Integer.parseInt(hargaStr);
            stok = Integer.parseInt(stokStr);
            // Example: blank minimum gives 5, "2" gives 2, and "abc" jumps to the catch block.
            stokMin = stokMinStr.isEmpty() ? 5 : Integer.parseInt(stokMinStr);
        } catch (NumberFormatException e) {
            Toast.makeText(requireContext(), "Format angka harga/stok tidak valid", Toast.LENGTH_SHORT).show();
            return;
        }

        // The id comes from existing, so an edit rewrites that same row and never creates a new
        // one.
        if (existing == null) {
            dbHelper.insertProduk(nama, kategoriValue, ukuranValue, warna, harga, stok, stokMin, deskripsi);
            Toast.makeText(requireContext(), "Produk berhasil ditambahkan", Toast.LENGTH_SHORT).show();
        } else {
            dbHelper.updateProduk(existing.getId(), nama, kategoriValue, ukuranValue, warna, harga, stok, stokMin, deskripsi);
            Toast.makeText(requireContext(), "Produk berhasil diperbarui", Toast.LENGTH_SHORT).show();
        }
        loadProdukData();
    }

    /**
     * The delete runs only after the user confirms, and the list is reloaded afterwards so the
     * removed row disappears.
     */
    private void confirmDelete(Produk item) {
        new AlertDialog.Builder(requireContext())
                .setTitle("Hapus Produk")
                .setMessage("Yakin ingin menghapus produk \"" + item.getNama() + "\"?")
                .setPositiveButton("Hapus", (d, w) -> {
                    dbHelper.deleteProduk(item.getId());
                    Toast.makeText(requireContext(), "Produk dihapus", Toast.LENGTH_SHORT).show();
                    loadProdukData();
                })
                .setNegativeButton("Batal", null)
                .show();
    }
}
