/*
 * Opens DatabaseHelper on the application and checks the first run's data: eight products, the
 * admin account, and one sample sale with its two detail lines, Gamis Silk Elegan before Pashmina.
 */
package com.midarix.butik;

import static org.junit.Assert.assertEquals;

import com.midarix.butik.database.DatabaseHelper;
import com.midarix.butik.model.DetailTransaksi;
import com.midarix.butik.model.Transaksi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void firstRunCreatesTablesAndSeed() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(8, db.countProduk());
        assertEquals("Admin Mira", db.loginAdmin("admin", "admin123"));
        // getAllTransaksi(0) returns the single seeded sale here.
        List<Transaksi> sales = db.getAllTransaksi(0);
        assertEquals(1, sales.size());
        assertEquals("MC-SAMPLE-001", sales.get(0).getKodeTransaksi());
        assertEquals(280000, db.getTotalPendapatan());
        List<DetailTransaksi> lines = db.getDetailTransaksi(sales.get(0).getId());
        assertEquals(2, lines.size());
        assertEquals("Gamis Silk Elegan", lines.get(0).getNamaProduk());
        // The variant joins size and colour with " / ".
        assertEquals("All Size / Milo", lines.get(1).getVarian());
    }
}
