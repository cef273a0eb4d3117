/*
 * Immutable product record with its name, category, size, colour, price, current stock,
 * minimum-stock threshold and description, plus a derived stock-status label. The fragments use
 * that label and the stored threshold to decide which products to flag.
 */
package com.midarix.butik.model;

public class Produk {
    private final int id;
    private final String nama;
    private final String kategori;
    private final String ukuran;
    private final String warna;
    private final int harga;
    private final int stok;
    private final int stokMinimum;
    private final String deskripsi;

    public Produk(int id, String nama, String kategori, String ukuran, String warna, int harga, int stok, int stokMinimum, String deskripsi) {
        this.id = id;
        this.nama = nama;
        this.kategori = kategori;
        this.ukuran = ukuran;
        this.warna = warna;
        this.harga = harga;
        this.stok = stok;
        this.stokMinimum = stokMinimum;
        this.deskripsi = deskripsi;
    }

    public int getId() { return id; }
    public String getNama() { return nama; }
    public String getKategori() { return kategori; }
    public String getUkuran() { return ukuran; }
    public String getWarna() { return warna; }
    public int getHarga() { return harga; }
    public int getStok() { return stok; }
    public int getStokMinimum() { return stokMinimum; }
    public String getDeskripsi() { return deskripsi; }

    /**
     * The checks run in order, so the first match wins. With stokMinimum 5: stok 0 or below gives
     * "Habis", stok 5 gives "Menipis" because the bound is inclusive, and stok 6 gives "Aman".
     */
    public String getStatusStok() {
        if (stok <= 0) return "Habis";
        if (stok <= stokMinimum) return "Menipis";
        return "Aman";
    }
}
