/*
 * Lists past transactions, showing the code, customer, date with payment method, and formatted
 * total. Tapping either the receipt button or the whole row hands the transaction to onLihatStruk.
 * The delete button is shown and wired only when the adapter was built with showDelete true, a
 * setting fixed for the adapter's lifetime.
 */
package com.midarix.butik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.midarix.butik.R;
import com.midarix.butik.model.Transaksi;
import com.midarix.butik.util.FormatHelper;

import java.util.List;

public class TransaksiAdapter extends RecyclerView.Adapter<TransaksiAdapter.ViewHolder> {
    private List<Transaksi> list;
    private final OnTransaksiActionListener listener;
    /**
     * Set once in the constructor, it decides for every row whether the delete button is shown.
     */
    private final boolean showDelete;

    public interface OnTransaksiActionListener {
        void onLihatStruk(Transaksi t);
        void onDelete(Transaksi t);
    }

    public TransaksiAdapter(List<Transaksi> list, boolean showDelete, OnTransaksiActionListener listener) {
        this.list = list;
        this.showDelete = showDelete;
        this.listener = listener;
    }

    public void updateData(List<Transaksi> newList) {
        this.list = newList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_riwayat, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        Transaksi trx = list.get(position);
        h.tvKode.setText(trx.getKodeTransaksi());
        h.tvPelanggan.setText("Pelanggan: " + trx.getPelanggan());
        // The date and the payment method share one line, separated by a spaced bar.
        h.tvTanggal.setText(trx.getTanggal() + "  |  " + trx.getMetodeBayar());
        h.tvTotal.setText(FormatHelper.formatRupiah(trx.getTotal()));

        h.btnStruk.setOnClickListener(v -> listener.onLihatStruk(trx));
        // The whole row also opens the receipt, so the tap target is larger than the button alone.
        h.itemView.setOnClickListener(v -> listener.onLihatStruk(trx));

        if (showDelete) {
            h.btnDelete.setVisibility(View.VISIBLE);
            h.btnDelete.setOnClickListener(v -> listener.onDelete(trx));
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
            h.btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() { return list.size(); }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvKode, tvPelanggan, tvTanggal, tvTotal;
        MaterialButton btnStruk;
        ImageButton btnDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvKode = itemView.findViewById(R.id.tvRiwayatKode);
            tvPelanggan = itemView.findViewById(R.id.tvRiwayatPelanggan);
            tvTanggal = itemView.findViewById(R.id.tvRiwayatTanggal);
            tvTotal = itemView.findViewById(R.id.tvRiwayatTotal);
            btnStruk = itemView.findViewById(R.id.btnLihatStruk);
            btnDelete = itemView.findViewById(R.id.btnHapusRiwayat);
        }
    }
}
