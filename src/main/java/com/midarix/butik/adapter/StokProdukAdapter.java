/*
 * Shows stock levels per product with a coloured status badge and buttons for quick one-step
 * changes and for opening a restock dialog. The adapter changes no data itself: each button passes
 * the bound product to the listener, along with a delta of -1 or 1 for quick changes. The screen
 * changes only once new data goes through updateData or the adapter is otherwise notified. Badge
 * colours follow the status string: red for "Habis", orange for "Menipis" and green otherwise.
 */
package com.midarix.butik.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.midarix.butik.R;
import com.midarix.butik.model.Produk;

import java.util.List;

public class StokProdukAdapter extends RecyclerView.Adapter<StokProdukAdapter.ViewHolder> {
    private List<Produk> list;
    private final OnStokActionListener listener;

    public interface OnStokActionListener {
        /**
         * delta is the signed change: -1 from the minus button and 1 from the plus button.
         */
        void onQuickAdjust(Produk p, int delta);
        void onRestokDialog(Produk p);
    }

    public StokProdukAdapter(List<Produk> list, OnStokActionListener listener) {
        this.list = list;
        this.listener = listener;
    }

    public void updateData(List<Produk> newList) {
        this.list = newList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stok, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        Produk item = list.get(position);
        h.tvNama.setText(item.getNama());
        h.tvVarian.setText(item.getKategori() + " | Ukuran " + item.getUkuran() + " | " + item.getWarna());
        h.tvMin.setText("Batas minimum: " + item.getStokMinimum() + " pcs");
        h.tvJumlah.setText(item.getStok() + " pcs");

        String status = item.getStatusStok();
        h.tvBadge.setText(status);
        
        // The text and background colours are chosen together so that each status has a matching
        // pair; both are set on every bind because views are recycled.
        int textColor;
        int bgColor;
        if (status.equals("Habis")) {
            textColor = ContextCompat.getColor(h.itemView.getContext(), R.color.status_red);
            bgColor = ContextCompat.getColor(h.itemView.getContext(), R.color.status_red_bg);
        } else if (status.equals("Menipis")) {
            textColor = ContextCompat.getColor(h.itemView.getContext(), R.color.status_orange);
            bgColor = ContextCompat.getColor(h.itemView.getContext(), R.color.status_orange_bg);
        } else {
            textColor = ContextCompat.getColor(h.itemView.getContext(), R.color.status_green);
            bgColor = ContextCompat.getColor(h.itemView.getContext(), R.color.status_green_bg);
        }
        h.tvBadge.setTextColor(textColor);
        // A background tint recolours the layout's existing badge background instead of replacing
        // it the way setBackgroundColor would.
        h.tvBadge.setBackgroundTintList(ColorStateList.valueOf(bgColor));

        // No bound is checked here, so a minus tap at zero stock still reaches the listener with
        // -1.
        h.btnMinus.setOnClickListener(v -> listener.onQuickAdjust(item, -1));
        h.btnPlus.setOnClickListener(v -> listener.onQuickAdjust(item, 1));
        h.btnRestok.setOnClickListener(v -> listener.onRestokDialog(item));
    }

    @Override
    public int getItemCount() { return list.size(); }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNama, tvVarian, tvMin, tvBadge, tvJumlah;
        MaterialButton btnMinus, btnPlus, btnRestok;

        ViewHolder(View itemView) {
            super(itemView);
            tvNama = itemView.findViewById(R.id.tvStokNamaProduk);
            tvVarian = itemView.findViewById(R.id.tvStokVarian);
            tvMin = itemView.findViewById(R.id.tvInfoMinStok);
            tvBadge = itemView.findViewById(R.id.tvBadgeStok);
            tvJumlah = itemView.findViewById(R.id.tvJumlahStok);
            btnMinus = itemView.findViewById(R.id.btnStokMinus);
            btnPlus = itemView.findViewById(R.id.btnStokPlus);
            btnRestok = itemView.findViewById(R.id.btnRestok);
        }
    }
}
