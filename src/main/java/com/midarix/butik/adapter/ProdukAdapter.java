/*
 * Lists products for management, one card per product showing category, size and colour, name,
 * description, price and stock, with edit and delete buttons that hand the bound product to the
 * listener. The stock line is coloured from the product's status string: "Habis" is red, "Menipis"
 * is orange and any other value is green. updateData replaces the list reference and redraws every
 * row.
 */
package com.midarix.butik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.midarix.butik.R;
import com.midarix.butik.model.Produk;
import com.midarix.butik.util.FormatHelper;

import java.util.List;

public class ProdukAdapter extends RecyclerView.Adapter<ProdukAdapter.ViewHolder> {
    private List<Produk> list;
    private final OnProdukActionListener listener;

    public interface OnProdukActionListener {
        void onEdit(Produk p);
        void onDelete(Produk p);
    }

    public ProdukAdapter(List<Produk> list, OnProdukActionListener listener) {
        this.list = list;
        this.listener = listener;
    }

    /**
     * Stores the caller's list reference as it is; later changes to that list show up only after
     * another call or a notify.
     */
    public void updateData(List<Produk> newList) {
        this.list = newList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produk, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        Produk item = list.get(position);
        h.tvKategori.setText(item.getKategori());
        h.tvVarian.setText("Ukuran " + item.getUkuran() + " | " + item.getWarna());
        h.tvNama.setText(item.getNama());
        // A null or empty description is shown as a dash.
        h.tvDeskripsi.setText(item.getDeskripsi() != null && !item.getDeskripsi().isEmpty() ? item.getDeskripsi() : "-");
        h.tvHarga.setText(FormatHelper.formatRupiah(item.getHarga()));

        // The status is compared with equals, so it must not be null; only the exact strings
        // "Habis" and "Menipis" pick red and orange, and any other value, including different
        // letter case, falls to green.
        String status = item.getStatusStok();
        h.tvStokInfo.setText("Stok: " + item.getStok() + " pcs (" + status + ")");

        // A colour is set in every branch because a recycled view would otherwise keep the colour
        // from its previous product.
        if (status.equals("Habis")) {
            h.tvStokInfo.setTextColor(ContextCompat.getColor(h.itemView.getContext(), R.color.status_red));
        } else if (status.equals("Menipis")) {
            h.tvStokInfo.setTextColor(ContextCompat.getColor(h.itemView.getContext(), R.color.status_orange));
        } else {
            h.tvStokInfo.setTextColor(ContextCompat.getColor(h.itemView.getContext(), R.color.status_green));
        }

        // Each lambda captures this row's product and is replaced on every bind, so a recycled
        // view reports the product it currently shows.
        h.btnEdit.setOnClickListener(v -> listener.onEdit(item));
        h.btnDelete.setOnClickListener(v -> listener.onDelete(item));
    }

    @Override
    public int getItemCount() { return list.size(); }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvKategori, tvVarian, tvNama, tvDeskripsi, tvHarga, tvStokInfo;
        ImageButton btnEdit, btnDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvKategori = itemView.findViewById(R.id.tvKategoriProduk);
            tvVarian = itemView.findViewById(R.id.tvVarianProduk);
            tvNama = itemView.findViewById(R.id.tvNamaProduk);
            tvDeskripsi = itemView.findViewById(R.id.tvDeskripsiProduk);
            tvHarga = itemView.findViewById(R.id.tvHargaProduk);
            tvStokInfo = itemView.findViewById(R.id.tvStokProdukInfo);
            btnEdit = itemView.findViewById(R.id.btnEditProduk);
            btnDelete = itemView.findViewById(R.id.btnDeleteProduk);
        }
    }
}
