package com.midarix.butik.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.midarix.butik.model.Produk;

/**
 * Dialog button listener that holds the product form's fields and forwards every click to
 * ProdukFragment.onProdukFormClick.
 */
final class ProdukFormClickListener implements DialogInterface.OnClickListener {
    private final ProdukFragment fragment;
    private final TextInputEditText etFirst;
    private final TextInputEditText etSecond;
    private final TextInputEditText etThird;
    private final TextInputEditText etFourth;
    private final TextInputEditText etFifth;
    private final TextInputEditText etSixth;
    private final Spinner spinnerFirst;
    private final Spinner spinnerSecond;
    private final Produk produk;

    /**
     * Keeps references to the form views, so the handler reads their values at click time rather
     * than at construction.
     */
    public ProdukFormClickListener(ProdukFragment fragment, TextInputEditText etFirst, TextInputEditText etSecond, TextInputEditText etThird, TextInputEditText etFourth, TextInputEditText etFifth, TextInputEditText etSixth, Spinner spinnerFirst, Spinner spinnerSecond, Produk produk) {
        this.fragment = fragment;
        this.etFirst = etFirst;
        this.etSecond = etSecond;
        this.etThird = etThird;
        this.etFourth = etFourth;
        this.etFifth = etFifth;
        this.etSixth = etSixth;
        this.spinnerFirst = spinnerFirst;
        this.spinnerSecond = spinnerSecond;
        this.produk = produk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the which-button value are forwarded unchanged, so the fragment decides
        // what each button does.
        fragment.onProdukFormClick(etFirst, etSecond, etThird, etFourth, etFifth, etSixth, spinnerFirst, spinnerSecond, produk, dialogInterface, i);
    }
}
