package com.midarix.butik.model;

/**
 * Holds one cart line: a product and the chosen quantity. It is immutable like the other models;
 * the subtotal is harga times qty.
 */
public class CartItem {
    private final Produk produk;
    private final int qty;

    public CartItem(Produk produk, int qty) {
        this.produk = produk;
        this.qty = qty;
    }

    public Produk getProduk() { return produk; }
    public int getQty() { return qty; }
    public int getSubtotal() { return produk.getHarga() * qty; }
}
