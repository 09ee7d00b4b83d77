/*
 * Loads infrared remote-code data from a bundled SQLite database into memory once per process and
 * answers lookups from it. The constructor copies the raw ir database into the app's database
 * folder if absent, reads the device, model, brands and formats tables into lists, closes the
 * database, then copies a zip of code files from assets to external storage and unpacks it. Later
 * calls use only those lists and the unpacked files: brand and model arrays, getID to rank format
 * signatures against a captured dump, and getACCrtlCode to read one code line, fill it into a
 * format template and wrap it as JSON.
 */
package vv.irlib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.ArrayList;

import vv.irlib.Bean.SendMatchBean;
import vv.tool.tool.AntZipUtils;
import vv.tool.tool.tool_md5;

public class IRManager {
	/**
	 * Directory created under the external storage root; CODES_DIR below is both the asset zip's
	 * base name and the extraction subfolder, so the zip lands at p2pview_codes/ircodes.zip and
	 * unpacks into p2pview_codes/ircodes/.
	 */
	public static final String CODES_PATH = "p2pview_codes";
	public static final String CODES_DIR = "ircodes";

	public static final String DB_NAME = "ir.db";
	public static String PACKAGE_NAME = "";
	/**
	 * Set by the constructor from the context; DB_PATH is the parent folder of the app's ir.db
	 * path and must be filled before openDatabase builds the file path.
	 */
	public static String DB_PATH = "";
	/* 上下文 */
	private Context mContext;
	/* 据库 */
	private SQLiteDatabase database;
	/* 缓大小 */
	private final int BUFFER_SIZE = 400000;
	/* 品牌 */
	private ArrayList<IrBrandsItem> brandsItems;

	private ArrayList<IrDevicesItem> devicesItems;
	/**
	 * Model rows; getACCrtlCode finds them by m_code, and their m_format_id is parsed as an int to
	 * match a format row's fid.
	 */
	private ArrayList<IrModelItem> modelItems;

	/**
	 * Format rows carrying the signature (matchs) used by getID and the template (format_string,
	 * c3rv) used by getDecodes.
	 */
	private ArrayList<IrFormatsItem> formatsItems;

	/**
	 * Does all loading synchronously, including disk copies and unzipping, so the first
	 * getInstance call blocks until it finishes.
	 */
	IRManager(Context context) {
		mContext = context;
		PACKAGE_NAME = mContext.getPackageName();
		DB_PATH = mContext.getDatabasePath(DB_NAME).getParent();
		readIrdata();
	}

	private static IRManager instance;

	/**
	 * Lazy singleton guarded by the class lock; only the first caller's context is kept, later
	 * arguments are ignored.
	 */
	public static synchronized IRManager getInstance(Context c) {
		if (instance == null) {
			instance = new IRManager(c);
		}
		return instance;
	}

	/**
	 * 初始化据库文
	 */
	private void readIrdata() {
		// Tables are read into lists and the database is closed at once, so later queries work
		// from memory; the code-file copy runs afterwards and its IOException is only printed,
		// leaving the lists usable.
		database = openDatabase(DB_PATH + "/" + DB_NAME);
		initIrData();
		closeDatabase();
		try {
			copyBigDataToSD();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开数据库
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			// The raw resource is copied only when no file exists at that path; an existing copy
			// is reopened as is.
			if (!(new File(dbfile).exists())) {
				// 打开连文件
				InputStream is = mContext.getResources().openRawResource(
						R.raw.ir);
				try {
					FileOutputStream fos = new FileOutputStream(dbfile);
					try {
						byte[] buffer = new byte[BUFFER_SIZE];
						int count = 0;
						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			}
			// A copy failure is caught below and null is returned, in which case initIrData loads
			// nothing and all four lists stay null.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * 关闭数据库
	 */
	private void closeDatabase() {
		if (database != null)
			database.close();
	}

	/**
	 * 获取品牌系据
	 */
	private void initIrData() {

		if (database != null) {
			devicesItems = getDevices();
			modelItems = getModel();
			brandsItems = getBrands();
			formatsItems = getFormats();
		}
	}

	/**
	 * Reads every row of the device table in cursor order; returns null when there is no database
	 * or no cursor.
	 */
	private ArrayList<IrDevicesItem> getDevices() {
		if (database == null) {
			return null;
		}
		Cursor cur = database.query("device", null, null, null, null, null,
				null);
		if (cur == null) {
			return null;
		}
		// Presizes the list to the row count; an empty table yields an empty list, since
		// moveToFirst then returns false.
		final int NUMS = cur.getCount();
		ArrayList<IrDevicesItem> devicesItem = new ArrayList<IrDevicesItem>(
				NUMS);
		if (cur.moveToFirst()) {
			do {
				String device_name = cur.getString(cur
						.getColumnIndex("device_name"));
				String description = cur.getString(cur
						.getColumnIndex("description"));
				int id = cur.getInt(cur.getColumnIndex("id"));
				Log.e("DEBUG", "id   " + id + "   name " + device_name
						+ "     description " + description);
				IrDevicesItem item = new IrDevicesItem();
				item.id = id;
				item.device_name = device_name;
				item.description = description;
				devicesItem.add(item);
			} while (cur.moveToNext());
		}

		cur.close();
		return devicesItem;

	}

	/**
	 * Same pattern for the brands table; model_list holds a comma-separated list that
	 * getModelArray splits.
	 */
	private ArrayList<IrBrandsItem> getBrands() {
		if (database == null) {
			return null;
		}
		Cursor cur = database.query("brands", null, null, null, null, null,
				null);
		if (cur == null) {
			return null;
		}
		final int NUM_BRANDS = cur.getCount();
		ArrayList<IrBrandsItem> brandsItem = new ArrayList<IrBrandsItem>(
				NUM_BRANDS);

		if (cur.moveToFirst()) {
			do {
				String brandname = cur.getString(cur
						.getColumnIndex("brandname"));
				String model_list = cur.getString(cur
						.getColumnIndex("model_list"));
				int device_id = cur.getInt(cur.getColumnIndex("device_id"));
				IrBrandsItem item = new IrBrandsItem();
				item.brandname = brandname;
				item.device_id = device_id;
				item.model_list = model_list;
				brandsItem.add(item);
			} while (cur.moveToNext());

		}
		cur.close();
		return brandsItem;
	}

	private ArrayList<IrModelItem> getModel() {
		if (database == null) {
			return null;
		}
		Cursor cur = database.query("model", null, null, null, null, null, null);
		if (cur == null) {
			return null;
		}
		final int NUMS = cur.getCount();
		ArrayList<IrModelItem> list = new ArrayList<IrModelItem>(NUMS);
		if (cur.moveToFirst()) {
			do {
				int id = cur.getInt(cur.getColumnIndex("id"));
				int device_id = cur.getInt(cur.getColumnIndex("device_id"));
				String m_code = cur.getString(cur.getColumnIndex("m_code"));
				String m_format_id = cur.getString(cur
						.getColumnIndex("m_format_id"));
				int m_key_squency = cur.getInt(cur
						.getColumnIndex("m_key_squency"));
				String m_keyfile = cur.getString(cur.getColumnIndex("m_keyfile"));
				String m_label = cur.getString(cur.getColumnIndex("m_label"));
				String m_search_string = cur.getString(cur
						.getColumnIndex("m_search_string"));
				IrModelItem item = new IrModelItem();
				item.device_id = device_id;
				item.m_code = m_code;
				item.m_format_id = m_format_id;
				item.m_key_squency = m_key_squency;
				item.m_keyfile = m_keyfile;
				item.m_label = m_label;
				item.m_search_string = m_search_string;
				list.add(item);

			} while (cur.moveToNext());
		}
		cur.close();
		return list;

	}

	private ArrayList<IrFormatsItem> getFormats() {
		if (database == null) {
			return null;
		}
		Cursor cur = database.query("formats", null, null, null, null, null,
				null);
		if (cur == null) {
			return null;
		}
		final int NUMS = cur.getCount();
		ArrayList<IrFormatsItem> list = new ArrayList<IrFormatsItem>(NUMS);
		if (cur.moveToFirst()) {
			do {
				int id = cur.getInt(cur.getColumnIndex("id"));
				int device_id = cur.getInt(cur.getColumnIndex("device_id"));
				String c3rv = cur.getString(cur.getColumnIndex("c3rv"));
				String format_name = cur.getString(cur
						.getColumnIndex("format_name"));
				int fid = cur.getInt(cur.getColumnIndex("fid"));
				String format_string = cur.getString(cur
						.getColumnIndex("format_string"));
				String matchs = cur.getString(cur.getColumnIndex("matchs"));
				IrFormatsItem item = new IrFormatsItem();
				item.id = id;
				item.device_id = device_id;
				item.c3rv = c3rv;
				item.fid = fid;
				item.format_name = format_name;
				item.format_string = format_string;
				item.matchs = matchs;
				list.add(item);

			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * Collects the formats of one device that have a non-empty matchs string, returning rows of
	 * [fid as decimal string, matchs]; an empty array when none match, null before formats are
	 * loaded.
	 */
	private String[][] getAllMaches(int device_id) {
		if (formatsItems == null) {
			return null;
		}
		ArrayList<IrFormatsItem> tempList = new ArrayList<IrFormatsItem>();
		for (int i = 0; i < formatsItems.size(); i++) {
			if (formatsItems.get(i).device_id == device_id) {
				if (!TextUtils.isEmpty(formatsItems.get(i).matchs)) {
					tempList.add(formatsItems.get(i));
				}
			}
		}
		String[][] macth = new String[tempList.size()][2];
		for (int i = 0; i < tempList.size(); i++) {
			int fid = tempList.get(i).fid;
			String matchs = tempList.get(i).matchs;
			macth[i][0] = fid + "";
			macth[i][1] = matchs;
			Log.e("DEBUG", "fid   " + fid + "      " + matchs);
		}
		return macth;
	}

	/**
	 * Ranks stored format signatures against a captured dump and returns the five best as
	 * "fid--score" lines joined by CRLF. Both the dump and each matchs string are comma-separated
	 * hex bytes and need at least 34 entries, since indexes 32 and 33 are read; a non-hex entry
	 * throws NumberFormatException.
	 */
	public String getID(String dumps, int device_id) {
		String rets = "";
		// Room for 500 candidates; when fewer than five exist, the missing slots are null and
		// print as "null--null" in the result.
		String[][] t_score = new String[500][2];
		int i = 0, j = 0, k = 0, lens = 0, lens1 = 0, rcnt = 0, score = 0;

		String dump[] = dumps.split(",");

		for (i = 0; i < dump.length; i++) {
			// Each hex byte is stored back as a decimal string, e.g. "2C" becomes "44", so later
			// parseInt calls read base 10.
			dump[i] = Integer.toString(Integer.parseInt(dump[i], 16));
		}
		String[][] rds = getAllMaches(device_id);
		rcnt = rds.length;
		for (i = 0; i < rds.length; i++) {
			Log.e("DEBUG", "getID  " + rds[i][1]);
			String mobsa[] = rds[i][1].split(",");

			for (j = 0; j < mobsa.length; j++) {
				mobsa[j] = Integer.toString(Integer.parseInt(mobsa[j], 16));
			}
			score = 0;
			// Equal bytes 32 and 33 give 600, and the same pair read as one 16-bit length adds
			// another 1000 below when equal.
			if (mobsa[32].equals(dump[32]) && mobsa[33].equals(dump[33])) {
				score = score + 600;
			}
			// Compares the first 15 big-endian 16-bit pairs. Example: dump bytes 01,2C give 300
			// and stored bytes 00,FA give 250; smaller/larger is 250/300 ≈ 0.83 > 0.6, so 50
			// points. The first pair where both values are zero adds 100 and ends the loop; a pair
			// where only one side is zero scores nothing.
			for (k = 0; k < 15; k++) {
				int samp = Integer.parseInt(dump[k * 2]) * 256
						+ Integer.parseInt(dump[k * 2 + 1]);
				int samp1 = Integer.parseInt(mobsa[k * 2]) * 256
						+ Integer.parseInt(mobsa[k * 2 + 1]);

				if (samp + samp1 == 0) {
					score = score + 100;
					break;
				}
				if (samp != 0 && samp1 != 0) {
					float tp = (float) samp / (float) samp1;
					if (tp > 1) {
						tp = 1 / tp;
					}
					if (tp > 0.6) {
						score = score + 50;
					}
				}
			}
			lens = Integer.parseInt(dump[32]) * 256
					+ Integer.parseInt(dump[33]);
			lens1 = Integer.parseInt(mobsa[32]) * 256
					+ Integer.parseInt(mobsa[33]);
			if (lens == lens1) {
				score = score + 1000;
			}
			// The shorter of the two lengths bounds the nibble comparison.
			if (lens > lens1) {
				lens = lens1;
			}

			// k walks one entry per step while kcnt advances two per step
			int kcnt = 1;
			// Starts at byte 1 and runs at least once. With lens 10, kcnt goes 3, 5, 7, 9, 11, so
			// bytes 1 to 5 are compared; each matching high nibble and each matching low nibble
			// adds 20.
			k = 1;
			do {
				if (Integer.parseInt(dump[k]) / 16 == Integer.parseInt(mobsa[k]) / 16) {
					score = score + 20;
				}
				if (Integer.parseInt(dump[k]) % 16 == Integer.parseInt(mobsa[k]) % 16) {
					score = score + 20;
                }
                k++;
                kcnt = kcnt + 2;
            } while (lens > kcnt);

			t_score[i][0] = String.valueOf(score);
			t_score[i][1] = rds[i][0];
		}

		// Sorts candidates by score in descending order by swapping pairs, keeping each fid with
		// its score.
		for (i = 0; i < rcnt - 1; i++) {
			for (j = i + 1; j < rcnt; j++) {
				if (Integer.parseInt(t_score[i][0]) < Integer
						.parseInt(t_score[j][0])) {

					String tmp = t_score[i][0];
					String tmp1 = t_score[i][1];
					t_score[i][0] = t_score[j][0];
					t_score[i][1] = t_score[j][1];
					t_score[j][0] = tmp;
					t_score[j][1] = tmp1;

				}
			}
		}

		rets = t_score[0][1] + "--" + t_score[0][0] + "\r\n" + t_score[1][1]
				+ "--" + t_score[1][0] + "\r\n" + t_score[2][1] + "--"
				+ t_score[2][0] + "\r\n" + t_score[3][1] + "--" + t_score[3][0]
				+ "\r\n" + t_score[4][1] + "--" + t_score[4][0];

		Log.e("abc", "getid rets = " + rets);

		// Only logs the label and search string of models linked to format rows whose id equals
		// one of the top five values; the returned string is already fixed.
		for (i = 0; i < formatsItems.size(); i++) {
			if (formatsItems.get(i).device_id == device_id) {
				
				if (String.valueOf(formatsItems.get(i).id).equals(t_score[0][1])) {
					for(int j1 = 0; j1 < modelItems.size(); j1 ++){
						if(modelItems.get(j1).device_id == device_id ){
							if(Integer.parseInt(modelItems.get(j1).m_format_id) == formatsItems.get(i).fid){
								Log.e("DEBUG", "label  1"+modelItems.get(j1).m_label + "      "+modelItems.get(j1).m_search_string);
							}
						}
					}					
				}
				
				if (String.valueOf(formatsItems.get(i).id).equals(t_score[1][1])) {
					for(int j1 = 0; j1 < modelItems.size(); j1 ++){
						if(modelItems.get(j1).device_id == device_id){
							if(Integer.parseInt(modelItems.get(j1).m_format_id) == formatsItems.get(i).fid){
								Log.e("DEBUG", "label  2"+modelItems.get(j1).m_label  + "      "+modelItems.get(j1).m_search_string);
							}
						}
					}
				}
				if (String.valueOf(formatsItems.get(i).id).equals(t_score[2][1])) {
					for(int j1 = 0; j1 < modelItems.size(); j1 ++){
						if(modelItems.get(j1).device_id == device_id){
							if(Integer.parseInt(modelItems.get(j1).m_format_id) == formatsItems.get(i).fid){
								Log.e("DEBUG", "label  3"+ modelItems.get(j1).m_label  + "      "+modelItems.get(j1).m_search_string);
							}
						}
					}
				}
				if (String.valueOf(formatsItems.get(i).id).equals(t_score[3][1])) {
					for(int j1 = 0; j1 < modelItems.size(); j1 ++){
						if(modelItems.get(j1).device_id == device_id){
							if(Integer.parseInt(modelItems.get(j1).m_format_id)== formatsItems.get(i).fid){
								Log.e("DEBUG", "label  4"+ modelItems.get(j1).m_label  + "      "+ modelItems.get(j1).m_search_string);
							}
						}
					}
				}
				if (String.valueOf(formatsItems.get(i).id).equals(t_score[4][1])) {
					for(int j1 = 0; j1 < modelItems.size(); j1 ++){
						if(modelItems.get(j1).device_id == device_id ){
							if(Integer.parseInt(modelItems.get(j1).m_format_id)== formatsItems.get(i).fid){
								Log.e("DEBUG", "label  5"+ modelItems.get(j1).m_label  + "      "+modelItems.get(j1).m_search_string);
							}
						}
					}
				}
			}

		}
		return rets;
	}
	
	/**
	 * Maps a device id to the folder name used inside the unpacked code tree; ids outside 1 to 8
	 * fall back to "AC".
	 */
	public String getDevModString(int device_id){
		String devmode = "AC";
		switch(device_id){
		case 1:
			devmode = "AC";
			break;
		case 2:
			devmode = "TV";
			break;
		case 3:
			devmode = "STB";
			break;
		case 4:
			devmode = "DVD";
			break;
		case 5:
			devmode = "FAN";
			break;
		case 6:
			devmode = "ACL";
			break;
		case 7:
			devmode = "IPTV";
			break;
		case 8:
			devmode = "TYY";
			break;
		}
		return devmode;
	}

	/**
	 * 复制ircodes.zip至sd卡里并解压
	 * 
	 * @throws IOException
	 */
	private void copyBigDataToSD() throws IOException {
		 // Recopies and unpacks when either the zip or the extracted folder is missing. If
		 // unpacking fails the zip is deleted, so the next start tries again; a failure while
		 // copying propagates to the caller.
		 String savePath = isExistDir(CODES_PATH);
		 String fileName = savePath+"/"+CODES_DIR+".zip";
		 String exName = savePath+"/"+CODES_DIR+"/";
		if (!fileIsExists(fileName) || !fileIsExists(exName) ) {
			OutputStream myOutput = new FileOutputStream(fileName);
			try {
				InputStream myInput = mContext.getAssets().open(CODES_DIR+".zip");
				try {
					byte[] buffer = new byte[1024];
					int length = myInput.read(buffer);
					while (length > 0) {
						myOutput.write(buffer, 0, length);
						length = myInput.read(buffer);
					}
					myOutput.flush();
				} finally {
					myInput.close();
				}
			} finally {
				myOutput.close();
			}
			Log.e("DEBUG", "拷贝codes.zip成功");
			try {
				AntZipUtils.uncompressFile(fileName,exName);
				Log.e("DEBUG", "解压codes.zip成功");
			} catch (Exception e1) {
				e1.printStackTrace();
				new File(fileName).delete();
			}
		}
	}
	/**
	 * Any exception while checking counts as not existing.
	 */
	public boolean fileIsExists(String strFile) {
		boolean z = false;
		try {
			File f = new File(strFile);
			if (f.exists()) {
				z = true;
			}
		} catch (Exception e) {
		}
		return z;
	}
	/**
	 * 在外部存储中创建目录并返回其路径
	 * 
	 * @param saveDir
	 * @return
	 * @throws IOException
	 */
	private String isExistDir(String saveDir) throws IOException {
		// 下载位置
		File downloadFile = new File(
				Environment.getExternalStorageDirectory(), saveDir);
		// mkdirs returns false when the folder already exists or cannot be made; createNewFile
		// then does nothing if the path already exists. The absolute path is returned either way.
		if (!downloadFile.mkdirs()) {
			downloadFile.createNewFile();
		}
		return downloadFile.getAbsolutePath();
	}

	public void getCodes(int device_id, String file_id) {
		
	}
	

	/**
	 * Uses the first brand row matching both device id and exact brand name, splitting its
	 * model_list on commas; null when no row matches or before data is loaded.
	 */
	public String[] getModelArray(int devid, String brandsName) {
		String[] ret = null;
		if (brandsItems != null) {
			for (int i = 0; i < brandsItems.size(); i++) {
				if (brandsItems.get(i).device_id == devid
						&& brandsItems.get(i).brandname.equals(brandsName)) {
					ret = brandsItems.get(i).model_list.split(",");
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Counts matches first to size the array, then fills it from the end. Example: brands A, B, C
	 * for the device in list order produce [C, B, A]. Returns null when none match.
	 */
	public String[] getBrandsArray(int devid) {
		String[] ret = null;
		if (brandsItems != null) {
			int count = 0;
			for (int i = 0; i < brandsItems.size(); i++) {
				if (brandsItems.get(i).device_id == devid) {
					count++;
				}
			}
			if (count > 0) {
				ret = new String[count];
				for (int i = 0; i < brandsItems.size(); i++) {
					if (brandsItems.get(i).device_id == devid) {
						count--;
						ret[count] = brandsItems.get(i).brandname;
					}
				}
			}
		}

		return ret;
	}

	private String getCodeFilePath(int device_id, String keyfile)
			throws IOException {
		String savePath = isExistDir(CODES_PATH);
		// Example: device 1 and keyfile "k1" give <external
		// storage>/p2pview_codes/ircodes/AC/codes/k1.txt; the call also runs isExistDir, creating
		// the base folder when absent.
		String codefile = savePath + "/" + CODES_DIR + "/" + getDevModString(device_id) +"/codes/" + keyfile + ".txt";

		return codefile;
	}

	/**
	 * Line numbers count from 1; a number below 1 or past the last line yields null.
	 */
	private String getTextLine(String filePath, int linenumber)
			throws IOException {
		File file = new File(filePath);
		FileReader fileReader = new FileReader(file);
		LineNumberReader reader = new LineNumberReader(fileReader);
		int number = linenumber;
		String txt = "";
		int lines = 0;
		try {
			while (txt != null) {
				lines++;
				txt = reader.readLine();
				if (lines == number) {
					return txt;
				}
			}
		} finally {
			reader.close();
			fileReader.close();
		}
		return null;

	}

	/**
	 * Fills a format template with code values. c3rv holds "start-count" groups separated by "|";
	 * each group copies the next count codes into template slots from start onward, consuming
	 * codes across groups in order, while a "0-0" group instead appends all codes joined with no
	 * separator. Example: codes "A,B,C", template "x,y,z,w", c3rv "1-2|3-1" give "xABC". Slots
	 * beyond the template or codes beyond the list throw ArrayIndexOutOfBoundsException.
	 */
	private String getDecodes(String codes, String formatString, String c3rv) {
		String ret = "";
		String[] codeArray = codes.split(",");
		String[] formatArray = formatString.split(",");
		String[] c3rvArray = c3rv.split("\\|");
		int codeCount = 0;
		boolean filled = false;
		for (int i = 0; i < c3rvArray.length; i++) {
			String[] temp_c3rv = c3rvArray[i].split("-");
			int startPostion = Integer.parseInt(temp_c3rv[0]);
			int count = Integer.parseInt(temp_c3rv[1]);
			if (count == 0 && startPostion == 0) {
				for (int k = 0; k < codeArray.length; k++) {
					ret += codeArray[k];
				}
			} else {
				for (int j = 0; j < count; j++) {
					formatArray[startPostion++] = codeArray[codeCount++];
				}
				filled = true;
			}
		}
		if (filled) {
			for (int k = 0; k < formatArray.length; k++) {
				ret += formatArray[k];
			}
		}
		return ret;
	}

	/**
	 * Builds a JSON send-match message for a device 1 (folder AC) model whose m_code equals
	 * modelId: picks a 1-based line of the model's code file from the state in acItem, fills it
	 * into the matching format template with getDecodes and serialises it. The loops do not stop
	 * at the first hit, so with several matching models or formats the last one's message is
	 * returned; null when nothing matches.
	 */
	public String getACCrtlCode(String modelId, ACItem acItem, String irid, String ir_addr) {
		String retString = null;
		if (modelItems != null) {
			for (int i = 0; i < modelItems.size(); i++) {
				if (modelItems.get(i).device_id == 1&&modelItems.get(i).m_code.equals(modelId)) {
					IrModelItem modelItem = modelItems.get(i);
					int index = 0;
					switch (modelItem.m_key_squency) {
					case 14:
						switch (acItem.key) {
						case 0:
							index = 1;
							break;
						case 1:
							index = acItem.mode + 2;
							break;
						case 2:
							index = acItem.temperatureMode + 7;
							break;
						case 3:
							index = acItem.windspeed + 9;
							break;
						case 4:
							if (acItem.winddirection == 0) {
								index = 13;
							} else {
								index = 14;
							}
							break;
						default:
							break;
						}

						break;
					case 3000:
						// Mixed-radix index over the state fields. Example: onoff 1, mode 2,
						// temperature 10, windspeed 3, winddirection 4 gives 1500+600+200+15+4+1 =
						// 2320.
						index = acItem.onoff * 1500 + acItem.mode * 300
								+ acItem.temperature * 20 + acItem.windspeed
								* 5 + acItem.winddirection + 1;
						break;

					case 15000:
						// Same layout with key as the lowest digit. Example: onoff 0, mode 1,
						// temperature 5, windspeed 2, winddirection 1, key 3 gives
						// 1500+500+50+5+3+1 = 2059.
						index = acItem.onoff * 7500 + acItem.mode * 1500
								+ acItem.temperature * 100 + acItem.windspeed
								* 25 + acItem.winddirection * 5
								+ acItem.key + 1;
						break;
					default:
						break;
					}
					Log.e("DEBUG", "index " + index);
					try {
						String filePath = getCodeFilePath(1, modelItem.m_keyfile);
						Log.e("DEBUG", "filePath " + filePath);
						Log.e("DEBUG", "modelItem.m_format_id "
								+ modelItem.m_format_id);
						String code = getTextLine(filePath, index);
						for (int j = 0; j < formatsItems.size(); j++) {
							if (formatsItems.get(j).device_id == modelItem.device_id) {
								if (formatsItems.get(j).fid == Integer
										.parseInt(modelItem.m_format_id)) {
									IrFormatsItem formatsItem = formatsItems
											.get(j);
									Log.e("DEBUG",
											"format String "
													+ formatsItem.format_string);
									Log.e("DEBUG", "format c3rv "
											+ formatsItem.c3rv);
									Log.e("DEBUG", "format code " + code);
									String decodes = getDecodes(code,
											formatsItem.format_string,
											formatsItem.c3rv);
									Log.e("DEBUG", "decodes " + decodes);
									SendMatchBean sendMatchBean = new SendMatchBean();
									// t_s is in whole seconds, and k is built by
									// tool_md5.getMD5Str over "msg|t_s|dev_id".
									long timestamp = System.currentTimeMillis() / 1000;
									sendMatchBean.msg = "c2d.sendmatch";
									sendMatchBean.data = decodes;
									sendMatchBean.dev_id = irid;
									sendMatchBean.ir_addr = ir_addr;
									sendMatchBean.t_s = timestamp;
									sendMatchBean.k = tool_md5
											.getMD5Str(sendMatchBean.msg + "|"
													+ sendMatchBean.t_s + "|"
													+ sendMatchBean.dev_id);
									Gson gson = new GsonBuilder()
									.create();
									retString = gson.toJson(sendMatchBean);
								}
							}

						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return retString;
	}

}
