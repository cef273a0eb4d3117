/*
 * Shows a cashier's product list where each row has plus and minus buttons that change a
 * per-product quantity held in a map keyed by product id. The map is the caller's own object, not
 * a copy, so the adapter's edits are visible to the caller directly. Each edit also redraws the
 * row and reports the new quantity through the listener. Quantities are capped at the product's
 * stock, and an entry is removed when it falls to zero. updateProduk swaps the list and redraws
 * every row but leaves the map untouched.
 */
package com.midarix.butik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.midarix.butik.R;
import com.midarix.butik.model.Produk;
import com.midarix.butik.util.FormatHelper;

import java.util.List;
import java.util.Map;

public class KasirProdukAdapter extends RecyclerView.Adapter<KasirProdukAdapter.ViewHolder> {
    private List<Produk> produkList;
    /**
     * Maps product id to chosen quantity; the button handlers change it in place, and a missing id
     * counts as zero.
     */
    private final Map<Integer, Integer> qtyMap;
    private final OnQtyChangeListener listener;

    public interface OnQtyChangeListener {
        void onQtyChanged(Produk produk, int qty);
    }

    public KasirProdukAdapter(List<Produk> produkList, Map<Integer, Integer> qtyMap, OnQtyChangeListener listener) {
        this.produkList = produkList;
        this.qtyMap = qtyMap;
        this.listener = listener;
    }

    /**
     * Only the list reference is replaced; quantities stay keyed by id, so they carry over to
     * products that are still in the new list.
     */
    public void updateProduk(List<Produk> newList) {
        this.produkList = newList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kasir_produk, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        Produk p = produkList.get(position);
        // A null here means the product has not been picked yet, so the row shows 0.
        Integer mappedQty = qtyMap.get(p.getId());
        int currentQty = mappedQty != null ? mappedQty : 0;

        h.tvNama.setText(p.getNama());
        h.tvVarian.setText(p.getKategori() + " | " + p.getUkuran() + " | " + p.getWarna() + " | Sisa: " + p.getStok());
        h.tvHarga.setText(FormatHelper.formatRupiah(p.getHarga()));
        h.tvQty.setText(String.valueOf(currentQty));

        h.btnPlus.setOnClickListener(v -> {
            // The position is read at click time, not taken from bind time, because the row may
            // have moved or been recycled since it was bound; NO_POSITION means it is no longer in
            // the adapter.
            int pos = h.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            // The map is read again instead of reusing currentQty, because earlier clicks may have
            // changed it after this row was bound.
            Integer latest = qtyMap.get(p.getId());
            int cur = latest != null ? latest : 0;
            // Stock is the ceiling: with stok 3 and qty 3, a tap shows a toast and nothing
            // changes.
            if (cur >= p.getStok()) {
                Toast.makeText(v.getContext(), "Stok tersedia hanya " + p.getStok() + " pcs", Toast.LENGTH_SHORT).show();
                return;
            }
            int updated = cur + 1;
            qtyMap.put(p.getId(), updated);
            notifyItemChanged(pos);
            listener.onQtyChanged(p, updated);
        });

        h.btnMinus.setOnClickListener(v -> {
            int pos = h.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            Integer latest = qtyMap.get(p.getId());
            int cur = latest != null ? latest : 0;
            // A tap at 0 does nothing and does not call the listener.
            if (cur > 0) {
                int updated = cur - 1;
                // Removing the key at zero keeps the map limited to products with a positive
                // quantity, while the listener is still called with 0.
                if (updated == 0) {
                    qtyMap.remove(p.getId());
                } else {
                    qtyMap.put(p.getId(), updated);
                }
                notifyItemChanged(pos);
                listener.onQtyChanged(p, updated);
            }
        });
    }

    @Override
    public int getItemCount() { return produkList.size(); }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNama, tvVarian, tvHarga, tvQty;
        MaterialButton btnMinus, btnPlus;

        ViewHolder(View itemView) {
            super(itemView);
            tvNama = itemView.findViewById(R.id.tvKasirNama);
            tvVarian = itemView.findViewById(R.id.tvKasirVarian);
            tvHarga = itemView.findViewById(R.id.tvKasirHarga);
            tvQty = itemView.findViewById(R.id.tvKasirQty);
            btnMinus = itemView.findViewById(R.id.btnQtyMinus);
            btnPlus = itemView.findViewById(R.id.btnQtyPlus);
        }
    }
}
