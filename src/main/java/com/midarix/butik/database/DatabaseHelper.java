/*
 * Stores the shop's users, products and sales in one on-device SQLite database and exposes typed
 * read and write methods over it. The framework calls onCreate once to build four tables and seed
 * them with one login, eight products and one sample sale. onUpgrade drops and rebuilds
 * everything. Screens then call the query methods, which map rows to Produk, Transaksi and
 * DetailTransaksi objects by column position. insertTransaksi is the one place that writes a sale,
 * its line items and the matching stock reductions together.
 */
package com.midarix.butik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midarix.butik.model.CartItem;
import com.midarix.butik.model.DetailTransaksi;
import com.midarix.butik.model.Produk;
import com.midarix.butik.model.Transaksi;
import com.midarix.butik.util.FormatHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME    = "mira_collection.db";
    /**
     * Raising this number makes the framework run onUpgrade on existing installs, which drops
     * every table and reseeds, so all stored sales and product edits are lost.
     */
    private static final int    DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "username TEXT UNIQUE NOT NULL, " +
                "password TEXT NOT NULL, " +
                "nama_lengkap TEXT NOT NULL, " +
                "role TEXT NOT NULL" +
                ")");

        db.execSQL("CREATE TABLE produk (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nama TEXT NOT NULL, " +
                "kategori TEXT NOT NULL, " +
                "ukuran TEXT NOT NULL, " +
                "warna TEXT NOT NULL, " +
                "harga INTEGER NOT NULL, " +
                "stok INTEGER NOT NULL, " +
                "stok_minimum INTEGER NOT NULL DEFAULT 5, " +
                "deskripsi TEXT" +
                ")");

        // Money columns are whole INTEGER amounts; the seeded sale shows how they relate: total =
        // subtotal + pajak - diskon, and kembalian = bayar - total.
        db.execSQL("CREATE TABLE transaksi (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "kode_transaksi TEXT NOT NULL, " +
                "tanggal TEXT NOT NULL, " +
                "kasir TEXT NOT NULL, " +
                "pelanggan TEXT NOT NULL, " +
                "subtotal INTEGER NOT NULL, " +
                "pajak INTEGER NOT NULL, " +
                "diskon INTEGER NOT NULL, " +
                "total INTEGER NOT NULL, " +
                "bayar INTEGER NOT NULL, " +
                "kembalian INTEGER NOT NULL, " +
                "metode_bayar TEXT NOT NULL" +
                ")");

        // Rows copy the product name, variant text and price at sale time rather than joining on
        // produk, so later product edits or deletes leave past receipts unchanged; transaksi_id
        // links each row to its parent.
        db.execSQL("CREATE TABLE detail_transaksi (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "transaksi_id INTEGER NOT NULL, " +
                "produk_id INTEGER NOT NULL, " +
                "nama_produk TEXT NOT NULL, " +
                "varian TEXT NOT NULL, " +
                "harga INTEGER NOT NULL, " +
                "qty INTEGER NOT NULL, " +
                "subtotal INTEGER NOT NULL" +
                ")");

        // Seeding runs inside onCreate, so it happens only when the database file is first
        // created, while the tables are still empty.
        seedInitialData(db);
    }

    private void seedInitialData(SQLiteDatabase db) {
        ContentValues admin = new ContentValues();
        admin.put("username", "admin");
        admin.put("password", "admin123");
        admin.put("nama_lengkap", "Admin Mira");
        admin.put("role", "Admin");
        db.insert("users", null, admin);

        // Seed produk fashion wanita awal
        insertProdukSeed(db, "Gamis Silk Elegan", "Gamis", "L", "Dusty Pink", 245000, 14, 5, "Bahan Armani Silk premium lembut dan jatuh");
        insertProdukSeed(db, "Midi Dress Floral", "Dress", "M", "Cream", 185000, 9, 4, "Katun rayon motif bunga adem dipakai harian");
        insertProdukSeed(db, "Blouse Linen Korean", "Blouse", "All Size", "Sage Green", 125000, 3, 5, "Atasan linen kerah peter pan modis");
        insertProdukSeed(db, "Kemeja Flanel Casual", "Kemeja", "XL", "Navy", 145000, 11, 5, "Kemeja katun lembut potongan regular fit");
        insertProdukSeed(db, "Rok Plisket Premium", "Bawahan", "All Size", "Mocca", 95000, 2, 5, "Plisket rapi melar nyaman dan tidak menerawang");
        insertProdukSeed(db, "Kulot Highwaist Scuba", "Bawahan", "L", "Hitam", 135000, 0, 4, "Celana kulot scuba tebal potongan rapi");
        insertProdukSeed(db, "Pashmina Ceruty Babydoll", "Hijab", "All Size", "Milo", 45000, 24, 8, "Ukuran 180x75 cm mudah dibentuk");
        insertProdukSeed(db, "Gamis Brokat Pesta", "Gamis", "M", "Maroon", 320000, 6, 3, "Gamis brokat kombinasi tile untuk acara resmi");

        // Seed 1 transaksi contoh
        String now = FormatHelper.getCurrentDateTime();
        // Sample figures are consistent: 245000 + 45000 = 290000 subtotal, minus 10000 diskon
        // gives 280000 total, and 300000 paid leaves 20000 kembalian.
        ContentValues trx = new ContentValues();
        trx.put("kode_transaksi", "MC-SAMPLE-001");
        trx.put("tanggal", now);
        trx.put("kasir", "Admin Mira");
        trx.put("pelanggan", "Ibu Rina");
        trx.put("subtotal", 290000);
        trx.put("pajak", 0);
        trx.put("diskon", 10000);
        trx.put("total", 280000);
        trx.put("bayar", 300000);
        trx.put("kembalian", 20000);
        trx.put("metode_bayar", "QRIS");
        // The generated row id is reused as transaksi_id for both detail rows so they attach to
        // this sale.
        long trxId = db.insert("transaksi", null, trx);

        ContentValues d1 = new ContentValues();
        d1.put("transaksi_id", trxId);
        d1.put("produk_id", 1);
        d1.put("nama_produk", "Gamis Silk Elegan");
        d1.put("varian", "L / Dusty Pink");
        d1.put("harga", 245000);
        d1.put("qty", 1);
        d1.put("subtotal", 245000);
        db.insert("detail_transaksi", null, d1);

        ContentValues d2 = new ContentValues();
        d2.put("transaksi_id", trxId);
        d2.put("produk_id", 7);
        d2.put("nama_produk", "Pashmina Ceruty Babydoll");
        d2.put("varian", "All Size / Milo");
        d2.put("harga", 45000);
        d2.put("qty", 1);
        d2.put("subtotal", 45000);
        db.insert("detail_transaksi", null, d2);
    }

    private void insertProdukSeed(SQLiteDatabase db, String nama, String kategori, String ukuran,
                                  String warna, int harga, int stok, int stokMin, String deskripsi) {
        ContentValues cv = new ContentValues();
        cv.put("nama", nama);
        cv.put("kategori", kategori);
        cv.put("ukuran", ukuran);
        cv.put("warna", warna);
        cv.put("harga", harga);
        cv.put("stok", stok);
        cv.put("stok_minimum", stokMin);
        cv.put("deskripsi", deskripsi);
        db.insert("produk", null, cv);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Child table is dropped before its parent and all four go before onCreate recreates them,
        // so no stale table survives and the seed data is inserted again.
        db.execSQL("DROP TABLE IF EXISTS detail_transaksi");
        db.execSQL("DROP TABLE IF EXISTS transaksi");
        db.execSQL("DROP TABLE IF EXISTS produk");
        db.execSQL("DROP TABLE IF EXISTS users");
        onCreate(db);
    }

    // ========== USER / LOGIN ==========
    public String loginAdmin(String username, String password) {
        // Returns the matching user's nama_lengkap, or null when no row has this exact username
        // and password pair; username is UNIQUE so at most one row can match.
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT nama_lengkap FROM users WHERE username=? AND password=?",
                new String[]{username, password});
        String nama = null;
        if (c.moveToFirst()) {
            nama = c.getString(0);
        }
        c.close();
        return nama;
    }

    // ========== PRODUK ==========
    public List<Produk> getAllProduk(String keyword, String kategori) {
        List<Produk> list = new ArrayList<>();
        // "WHERE 1=1" lets each optional filter below be appended uniformly as " AND ..." whether
        // or not an earlier filter was added.
        StringBuilder query = new StringBuilder("SELECT * FROM produk WHERE 1=1");
        List<String> args = new ArrayList<>();

        if (keyword != null && !keyword.trim().isEmpty()) {
            // The trimmed keyword is wrapped in % for a substring match and added three times
            // because the clause has three placeholders, in the same order as nama, warna, ukuran.
            String k = "%" + keyword.trim() + "%";
            query.append(" AND (nama LIKE ? OR warna LIKE ? OR ukuran LIKE ?)");
            args.add(k); args.add(k); args.add(k);
        }
        // "Semua" or null means no category filter; any other value must equal kategori exactly.
        if (kategori != null && !kategori.equals("Semua")) {
            query.append(" AND kategori=?");
            args.add(kategori);
        }
        query.append(" ORDER BY id DESC");

        // With no filters args is empty and the query returns every product, newest id first.
        Cursor c = getReadableDatabase().rawQuery(query.toString(), args.toArray(new String[0]));
        while (c.moveToNext()) {
            list.add(cursorToProduk(c));
        }
        c.close();
        return list;
    }

    public List<Produk> getProdukByStokStatus(String statusFilter) {
        List<Produk> list = new ArrayList<>();
        // Status filtering is done in Java through Produk.getStatusStok rather than in SQL, so
        // every row is read and rows whose status string differs from statusFilter are skipped;
        // null or "Semua" keeps all rows.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM produk ORDER BY stok ASC, id DESC", null);
        while (c.moveToNext()) {
            Produk p = cursorToProduk(c);
            if (statusFilter != null && !statusFilter.equals("Semua")) {
                String status = p.getStatusStok();
                if (!status.equals(statusFilter)) continue;
            }
            list.add(p);
        }
        c.close();
        return list;
    }

    public List<Produk> getAvailableProdukForKasir() {
        List<Produk> list = new ArrayList<>();
        // Products with zero stock are left out, and results are grouped by kategori then nama.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM produk WHERE stok > 0 ORDER BY kategori, nama", null);
        while (c.moveToNext()) {
            list.add(cursorToProduk(c));
        }
        c.close();
        return list;
    }

    public List<Produk> getLowStockProduk() {
        List<Produk> list = new ArrayList<>();
        // A product counts as low when stok is at or below its own stok_minimum; with the seed
        // data, Blouse Linen Korean (3 of 5) and Kulot Highwaist Scuba (0 of 4) qualify while
        // Gamis Silk Elegan (14 of 5) does not.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM produk WHERE stok <= stok_minimum ORDER BY stok ASC", null);
        while (c.moveToNext()) {
            list.add(cursorToProduk(c));
        }
        c.close();
        return list;
    }

    public long insertProduk(String nama, String kategori, String ukuran, String warna,
                             int harga, int stok, int stokMin, String deskripsi) {
        ContentValues cv = new ContentValues();
        cv.put("nama", nama);
        cv.put("kategori", kategori);
        cv.put("ukuran", ukuran);
        cv.put("warna", warna);
        // Negative numbers are stored as 0, for example a harga of -500 becomes 0; the same
        // clamping applies in updateProduk and updateStokProduk.
        cv.put("harga", Math.max(0, harga));
        cv.put("stok", Math.max(0, stok));
        cv.put("stok_minimum", Math.max(0, stokMin));
        cv.put("deskripsi", deskripsi);
        // Returns the new row id, or -1 if the insert fails.
        return getWritableDatabase().insert("produk", null, cv);
    }

    public int updateProduk(int id, String nama, String kategori, String ukuran, String warna,
                            int harga, int stok, int stokMin, String deskripsi) {
        ContentValues cv = new ContentValues();
        cv.put("nama", nama);
        cv.put("kategori", kategori);
        cv.put("ukuran", ukuran);
        cv.put("warna", warna);
        cv.put("harga", Math.max(0, harga));
        cv.put("stok", Math.max(0, stok));
        cv.put("stok_minimum", Math.max(0, stokMin));
        cv.put("deskripsi", deskripsi);
        // Returns the number of rows changed, which is 0 when no product has this id.
        return getWritableDatabase().update("produk", cv, "id=?", new String[]{String.valueOf(id)});
    }

    public int updateStokProduk(int id, int newStok, int newStokMin) {
        ContentValues cv = new ContentValues();
        cv.put("stok", Math.max(0, newStok));
        cv.put("stok_minimum", Math.max(0, newStokMin));
        return getWritableDatabase().update("produk", cv, "id=?", new String[]{String.valueOf(id)});
    }

    public int deleteProduk(int id) {
        return getWritableDatabase().delete("produk", "id=?", new String[]{String.valueOf(id)});
    }

    public int countProduk() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM produk", null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    /**
     * Reads columns by position, so it only works on rows from "SELECT * FROM produk" whose column
     * order matches the CREATE TABLE order: id, nama, kategori, ukuran, warna, harga, stok,
     * stok_minimum, deskripsi.
     */
    private Produk cursorToProduk(Cursor c) {
        return new Produk(
                c.getInt(0),
                c.getString(1),
                c.getString(2),
                c.getString(3),
                c.getString(4),
                c.getInt(5),
                c.getInt(6),
                c.getInt(7),
                c.getString(8)
        );
    }

    // ========== TRANSAKSI ==========
    public long insertTransaksi(String kode, String tanggal, String kasir, String pelanggan,
                                int subtotal, int pajak, int diskon, int total, int bayar,
                                int kembalian, String metode, List<CartItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // The header row, every detail row and every stock update are committed together; if
        // anything throws before setTransactionSuccessful, endTransaction in the finally block
        // rolls all of them back.
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("kode_transaksi", kode);
            cv.put("tanggal", tanggal);
            cv.put("kasir", kasir);
            cv.put("pelanggan", pelanggan);
            cv.put("subtotal", subtotal);
            cv.put("pajak", pajak);
            cv.put("diskon", diskon);
            cv.put("total", total);
            cv.put("bayar", bayar);
            cv.put("kembalian", kembalian);
            cv.put("metode_bayar", metode);

            long trxId = db.insert("transaksi", null, cv);

            // Each cart item yields one detail row and one stock decrement, using the product's
            // current name, variant and price as the receipt snapshot.
            for (CartItem item : items) {
                Produk p = item.getProduk();
                ContentValues d = new ContentValues();
                d.put("transaksi_id", trxId);
                d.put("produk_id", p.getId());
                d.put("nama_produk", p.getNama());
                // Variant text is built as ukuran, " / ", warna, for example "L / Dusty Pink".
                d.put("varian", p.getUkuran() + " / " + p.getWarna());
                d.put("harga", p.getHarga());
                d.put("qty", item.getQty());
                d.put("subtotal", item.getSubtotal());
                db.insert("detail_transaksi", null, d);

                // Stock is reduced in SQL against the stored value and floored at zero, so selling
                // 3 of an item with stok 2 leaves 0 instead of -1.
                db.execSQL("UPDATE produk SET stok = MAX(0, stok - ?) WHERE id = ?",
                        new Object[]{item.getQty(), p.getId()});
            }
            // Must come after every insert and update succeeds; without it endTransaction discards
            // the whole sale.
            db.setTransactionSuccessful();
            return trxId;
        } finally {
            db.endTransaction();
        }
    }

    public List<Transaksi> getAllTransaksi(int limit) {
        List<Transaksi> list = new ArrayList<>();
        // A limit of 0 or less returns every sale; a positive limit keeps only the newest rows by
        // id.
        String sql = "SELECT * FROM transaksi ORDER BY id DESC" + (limit > 0 ? " LIMIT " + limit : "");
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            list.add(cursorToTransaksi(c));
        }
        c.close();
        return list;
    }

    /**
     * Returns null when no sale has this id.
     */
    public Transaksi getTransaksiById(int id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM transaksi WHERE id=?",
                new String[]{String.valueOf(id)});
        Transaksi trx = null;
        if (c.moveToFirst()) {
            trx = cursorToTransaksi(c);
        }
        c.close();
        return trx;
    }

    /**
     * Positional mapping relies on SELECT * from transaksi returning columns in CREATE TABLE
     * order, from id through metode_bayar.
     */
    private Transaksi cursorToTransaksi(Cursor c) {
        return new Transaksi(
                c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                c.getString(4), c.getInt(5), c.getInt(6), c.getInt(7),
                c.getInt(8), c.getInt(9), c.getInt(10), c.getString(11)
        );
    }

    /**
     * Rows come back in no specified order; an unknown transaksi_id gives an empty list.
     */
    public List<DetailTransaksi> getDetailTransaksi(int transaksiId) {
        List<DetailTransaksi> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM detail_transaksi WHERE transaksi_id=?",
                new String[]{String.valueOf(transaksiId)});
        while (c.moveToNext()) {
            list.add(new DetailTransaksi(
                    c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3),
                    c.getString(4), c.getInt(5), c.getInt(6), c.getInt(7)
            ));
        }
        c.close();
        return list;
    }

    public void deleteTransaksi(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Detail rows are deleted before their parent sale; product stock that was reduced at sale
        // time is not restored here.
        db.delete("detail_transaksi", "transaksi_id=?", new String[]{String.valueOf(id)});
        db.delete("transaksi", "id=?", new String[]{String.valueOf(id)});
    }

    public long getTotalPendapatan() {
        // COALESCE turns the NULL that SUM gives on an empty table into 0, and the result is read
        // as long so totals past the int range still fit.
        Cursor c = getReadableDatabase().rawQuery("SELECT COALESCE(SUM(total), 0) FROM transaksi", null);
        long sum = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return sum;
    }

    public int countTransaksi() {
        // Counts every stored sale, including the seeded sample.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM transaksi", null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }
}
