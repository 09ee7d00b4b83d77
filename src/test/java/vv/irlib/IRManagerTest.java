package vv.irlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vv.irlib.Bean.SendMatchBean;

@RunWith(RobolectricTestRunner.class)
public class IRManagerTest {

	/** 34 hex bytes of a learned signal: pairs of pulse lengths, then its length at 32 and 33. */
	private static String signal(int pulse, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(Integer.toHexString(i % 2 == 0 ? pulse >> 8 : pulse & 0xff)).append(',');
		}
		return sb.append("0,").append(Integer.toHexString(len)).toString();
	}

	@Test
	public void loadsBrandsAndModelsMatchesARemoteAndBuildsItsCode() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
				+ context.getPackageName() + "/databases");
		dir.mkdirs();
		File dbfile = new File(dir, IRManager.DB_NAME);
		dbfile.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		db.execSQL("CREATE TABLE device (id INTEGER, device_name TEXT, description TEXT)");
		db.execSQL("CREATE TABLE brands (brandname TEXT, model_list TEXT, device_id INTEGER)");
		db.execSQL("CREATE TABLE model (id INTEGER, device_id INTEGER, m_code TEXT, m_format_id TEXT, m_key_squency INTEGER, m_keyfile TEXT, m_label TEXT, m_search_string TEXT)");
		db.execSQL("CREATE TABLE formats (id INTEGER, device_id INTEGER, c3rv TEXT, format_name TEXT, fid INTEGER, format_string TEXT, matchs TEXT)");
		db.execSQL("INSERT INTO brands VALUES ('Gree','AC1,AC2',1), ('Haier','AC3',1), ('Sony','TV1',2)");
		db.execSQL("INSERT INTO model VALUES (1,1,'AC2','7',14,'k7','Gree 2','gree')");
		// seven AC formats (fid 4 to 10); the learned signal is nearest to the fifth (fid 8)
		int[] pulses = { 100, 900, 2000, 300, 600, 1500, 50 };
		for (int i = 0; i < pulses.length; i++) {
			db.execSQL("INSERT INTO formats VALUES (?,1,'1-2','f',?,'AA,00,00,BB',?)",
					new Object[] { i + 1, i + 4, signal(pulses[i], 20 + i) });
		}
		db.close();
		File codes = new File(Environment.getExternalStorageDirectory(), IRManager.CODES_PATH + "/" + IRManager.CODES_DIR + "/AC/codes");
		codes.mkdirs();
		FileWriter w = new FileWriter(new File(codes, "k7.txt"));
		w.write("11,22\n");
		w.close();

		IRManager ir = IRManager.getInstance(context);

		assertArrayEquals(new String[] { "AC3" }, ir.getModelArray(1, "Haier"));
		List<String> brands = Arrays.asList(ir.getBrandsArray(1));
		assertTrue(brands.containsAll(Arrays.asList("Gree", "Haier")) && brands.size() == 2);
		List<BrandsSortModel> sorted = new ArrayList<>();
		sorted.add(new BrandsSortModel("#1", "#"));
		sorted.add(new BrandsSortModel("Haier", "H"));
		sorted.add(new BrandsSortModel("Gree", "G"));
		Collections.sort(sorted, new PinyinComparator());
		assertEquals("Gree", sorted.get(0).getName());
		assertEquals("#1", sorted.get(2).getName());

		assertTrue(ir.getID(signal(600, 24), 1).startsWith("8--"));

		ACItem ac = new ACItem();
		ac.key = 0;
		SendMatchBean sent = new Gson().fromJson(ir.getACCrtlCode("AC2", ac, "IR-9", "3"), SendMatchBean.class);
		assertEquals("c2d.sendmatch", sent.msg);
		assertEquals("AA1122BB", sent.data);
		assertEquals("IR-9", sent.dev_id);
	}
}
