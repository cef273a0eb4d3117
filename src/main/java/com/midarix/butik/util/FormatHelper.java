package com.midarix.butik.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats money and dates the way the screens and receipts show them.
 */
public class FormatHelper {

    private static final Locale INDONESIA = new Locale("id", "ID");

    /**
     * Whole rupiah, dot-grouped: 245000 gives "Rp 245.000".
     */
    public static String formatRupiah(long amount) {
        return String.format(INDONESIA, "Rp %,d", amount);
    }

    /**
     * The stored transaction date, e.g. "2026-12-16 15:30:00".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Today's date for the dashboard, e.g. "Rabu, 16 Desember 2026".
     */
    public static String getFormattedTodayDate() {
        return new SimpleDateFormat("EEEE, d MMMM yyyy", INDONESIA).format(new Date());
    }

    /**
     * "MC-" followed by the current time to the second, e.g. "MC-20261216153000".
     */
    public static String generateKodeTransaksi() {
        return "MC-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
