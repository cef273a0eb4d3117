/*
 * Immutable header of one sale: its code, date, cashier, customer, the money amounts (subtotal,
 * tax, discount, total, amount paid, change) and the payment method. Every value is stored as
 * passed to the constructor and never recomputed. The line items are kept separately in
 * DetailTransaksi, which points back through transaksiId.
 */
package com.midarix.butik.model;

public class Transaksi {
    private final int id;
    private final String kodeTransaksi;
    /**
     * Kept as plain text, so this class does no date parsing or ordering of its own.
     */
    private final String tanggal;
    private final String kasir;
    private final String pelanggan;
    private final int subtotal;
    private final int pajak;
    private final int diskon;
    /**
     * Not derived from subtotal, pajak and diskon here; the caller supplies the final figure.
     */
    private final int total;
    private final int bayar;
    /**
     * Likewise passed in rather than computed from bayar and total.
     */
    private final int kembalian;
    private final String metodeBayar;

    public Transaksi(int id, String kodeTransaksi, String tanggal, String kasir, String pelanggan,
                     int subtotal, int pajak, int diskon, int total, int bayar, int kembalian, String metodeBayar) {
        this.id = id;
        this.kodeTransaksi = kodeTransaksi;
        this.tanggal = tanggal;
        this.kasir = kasir;
        this.pelanggan = pelanggan;
        this.subtotal = subtotal;
        this.pajak = pajak;
        this.diskon = diskon;
        this.total = total;
        this.bayar = bayar;
        this.kembalian = kembalian;
        this.metodeBayar = metodeBayar;
    }

    public int getId() { return id; }
    public String getKodeTransaksi() { return kodeTransaksi; }
    public String getTanggal() { return tanggal; }
    public String getKasir() { return kasir; }
    public String getPelanggan() { return pelanggan; }
    public int getSubtotal() { return subtotal; }
    public int getPajak() { return pajak; }
    public int getDiskon() { return diskon; }
    public int getTotal() { return total; }
    public int getBayar() { return bayar; }
    public int getKembalian() { return kembalian; }
    public String getMetodeBayar() { return metodeBayar; }
}
