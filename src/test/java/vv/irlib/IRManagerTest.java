package vv.irlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vv.irlib.Bean.SendMatchBean;

/** The IR library over the app's own res/raw/ir.db and assets/ircodes.zip. */
@RunWith(RobolectricTestRunner.class)
public class IRManagerTest {

	/** The code of an AC model's key state. */
	private static SendMatchBean send(IRManager ir, String model, ACItem ac) {
		return new Gson().fromJson(ir.getACCrtlCode(model, ac, "IR-9", "3"), SendMatchBean.class);
	}

	@Test
	public void loadsBrandsAndModelsMatchesARemoteAndBuildsItsCode() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IRManager ir = IRManager.getInstance(context);

		assertTrue(context.getDatabasePath(IRManager.DB_NAME).exists());
		assertArrayEquals(new String[] { "AC005", "AC006" }, ir.getModelArray(1, "Haier"));
		List<String> brands = Arrays.asList(ir.getBrandsArray(1));
		assertTrue(brands.containsAll(Arrays.asList("Gree", "Midea", "Haier")) && brands.size() == 3);
		assertEquals(2, ir.getBrandsArray(2).length);
		List<BrandsSortModel> sorted = new ArrayList<>();
		sorted.add(new BrandsSortModel("#1", "#"));
		sorted.add(new BrandsSortModel("Haier", "H"));
		sorted.add(new BrandsSortModel("Gree", "G"));
		Collections.sort(sorted, new PinyinComparator());
		assertEquals("Gree", sorted.get(0).getName());
		assertEquals("#1", sorted.get(2).getName());

		// a learned signal as AC format 5 records it is matched to that format first
		String format5 = "CD,2B,51,57,41,0E,4D,EE,4A,F2,B3,4F,43,0A,07,34,47,DE,63,6C,0E,80,6C,95,7B,A6,84,D6,43,1F,B5,EA,00,37,4D,09,E1,5D,02,4C";
		assertTrue(ir.getID(format5, 1).startsWith("5--"));
		// and one as format 1, the first row, to format 1
		String format1 = "A5,4D,CA,18,25,30,BB,1D,6D,13,2C,DE,D6,23,7B,2E,D9,1E,3F,72,1F,CB,19,71,17,44,94,D6,49,3C,9D,5C,00,23,BE,31,20,1E,69,FE";
		assertTrue(ir.getID(format1, 1).startsWith("1--"));

		// a 14-key model: its format with the key's code in bytes 4 to 7 (power, line 1)
		ACItem power = new ACItem();
		SendMatchBean sent = send(ir, "AC001", power);
		assertEquals("c2d.sendmatch", sent.msg);
		assertEquals("DAA0EEE8000000017C2999FDAFE59325", sent.data);
		assertEquals("IR-9", sent.dev_id);
		// a 3000-state model: the whole code of on, mode 2, temperature step 8, speed 1 (line 2266)
		ACItem state = new ACItem();
		state.onoff = 1;
		state.mode = 2;
		state.temperature = 8;
		state.windspeed = 1;
		assertEquals("000008DA", send(ir, "AC002", state).data);
	}
}
