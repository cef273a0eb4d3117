/*
 * Forwards a button click on the product form dialog to the owning fragment. It hands over every
 * input field and spinner it was built with, plus the product passed in. The fragment therefore
 * reads the field values only at the moment the button is pressed, not when the listener is
 * created.
 */
package com.midarix.butik.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.midarix.butik.model.Produk;

final class ProdukFormClickListener implements DialogInterface.OnClickListener {
    private final ProdukFragment fragment;
    private final TextInputEditText etNama;
    private final TextInputEditText etWarna;
    private final TextInputEditText etHarga;
    private final TextInputEditText etStok;
    private final TextInputEditText etStokMin;
    private final TextInputEditText etDeskripsi;
    private final Spinner spKategori;
    private final Spinner spUkuran;
    /**
     * Passed through unchanged on every click, so this listener holds no state of its own beyond
     * these references.
     */
    private final Produk existing;

    public ProdukFormClickListener(ProdukFragment fragment, TextInputEditText etNama, TextInputEditText etWarna, TextInputEditText etHarga, TextInputEditText etStok, TextInputEditText etStokMin, TextInputEditText etDeskripsi, Spinner spKategori, Spinner spUkuran, Produk existing) {
        this.fragment = fragment;
        this.etNama = etNama;
        this.etWarna = etWarna;
        this.etHarga = etHarga;
        this.etStok = etStok;
        this.etStokMin = etStokMin;
        this.etDeskripsi = etDeskripsi;
        this.spKategori = spKategori;
        this.spUkuran = spUkuran;
        this.existing = existing;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the pressed button index go after the captured views, in the order the
        // fragment's method expects.
        fragment.onProdukFormClick(etNama, etWarna, etHarga, etStok, etStokMin, etDeskripsi, spKategori, spUkuran, existing, dialog, which);
    }
}
