/*
 * Immutable value holding one line item of a transaction: the transaction and product ids it
 * links, the product name and variant as text, the unit price, the quantity and a subtotal. All
 * fields are set once in the constructor and only read afterwards.
 */
package com.midarix.butik.model;

public class DetailTransaksi {
    private final int id;
    private final int transaksiId;
    private final int produkId;
    private final String namaProduk;
    private final String varian;
    private final int harga;
    private final int qty;
    /**
     * Stored exactly as passed in; nothing here checks that it equals harga times qty.
     */
    private final int subtotal;

    public DetailTransaksi(int id, int transaksiId, int produkId, String namaProduk, String varian, int harga, int qty, int subtotal) {
        this.id = id;
        this.transaksiId = transaksiId;
        this.produkId = produkId;
        this.namaProduk = namaProduk;
        this.varian = varian;
        this.harga = harga;
        this.qty = qty;
        this.subtotal = subtotal;
    }

    public int getId() { return id; }
    public int getTransaksiId() { return transaksiId; }
    public int getProdukId() { return produkId; }
    public String getNamaProduk() { return namaProduk; }
    public String getVarian() { return varian; }
    public int getHarga() { return harga; }
    public int getQty() { return qty; }
    public int getSubtotal() { return subtotal; }
}
