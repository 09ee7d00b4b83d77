/*
 * Wraps one shared writable SQLite database and offers read and write helpers over its tables.
 * dvr_usr holds devices, channelinfo holds per-channel rows with a favorite flag, images and
 * videos hold saved media records, and alarminfolist holds alarm entries. getInstance builds the
 * single instance on first use, opening the database through DBOpenHelper once the database path
 * is set, and returns that instance until destroy clears it. Device rows are read by fixed column
 * position into EyeHomeDevice objects, with passwords encoded by AppUtil on write and decoded on
 * read. Media rows are grouped by device, then by the date part of the image file name, into
 * GroupInfo and ChildInfo trees.
 */
package com.dallatia.rxcam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class DBhelper {

	/**
	 * Handle used by every query method, which expect it to be non-null. It stays null if the
	 * constructor failed to open the database, and destroy sets it back to null.
	 */
	private SQLiteDatabase db;
	private SQLiteOpenHelper dbOpenHelper;
	/**
	 * Used for DevicesManager lookups, channel naming, the database restore call and device login;
	 * destroy clears it.
	 */
	private Context context;
	
	/**
	 * Lazily created in getInstance and reset to null by destroy, so the next getInstance after
	 * destroy opens the database again.
	 */
	private static  DBhelper dbHelper =null;
	
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private DBhelper(Context ctx)
	{
		db=null;
		dbOpenHelper=null;
		this.context = ctx;
			
		try{
			// The database directory must be known before DBOpenHelper opens the file, so it is
			// set up here when it is still unset.
			if(ApplicationAttr.getEyehomedbdir() == null){
				AppUtil.initDBPath(context);
			}
			dbOpenHelper = new DBOpenHelper(context);
			// getWritableDatabase opens the file, running the helper's create or upgrade callbacks
			// when needed. A SQLiteException leaves db null; the failure is only printed and shown
			// as a toast, not rethrown.
			db = dbOpenHelper.getWritableDatabase();
		}catch(SQLiteException exception)
		{
			exception.printStackTrace();
			CustomToast.makeText(context, "open database failed", 2000, 0).show();
		}	
	}
	
	
	/**
	 * Function: new or return exist instance.
	 * 
	 * @param c context
	 * @return DBhelper instance
	 */
	public synchronized static DBhelper getInstance(Context c)
	{
		// Synchronized so two threads cannot both see null and build two instances. Only the
		// context from the first call is kept; contexts passed later are ignored.
		if(dbHelper == null){
			dbHelper = new DBhelper(c);
		}
		
		return dbHelper;
	}
	
	/**
	 * Lets callers run their own SQL on the shared handle. It is null before a successful open and
	 * after destroy.
	 */
	public SQLiteDatabase getSqlDB(){
		return db;
	}
	
	/**
	 * destroy will release the database resources and the singleton instance.
	 */
	public void destroy() {
		// Closes the database before its helper, then clears the static reference so getInstance
		// will build and open a new instance on its next call.
		if (db != null) {
			db.close();
			db = null;
		}
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
			dbOpenHelper = null;
		}
		// Once this is null the object can no longer be reached through getInstance. Any caller
		// still holding this reference sees db as null.
		if (dbHelper != null) {
			dbHelper = null;
		}
		if (context != null) {
			context = null;
		}
	}
	
	/**
	 * Returns null, never an empty array, when the query throws, returns no cursor, or finds no
	 * rows. Only devicename and chnum are looked up by name. The other columns are read by
	 * position (0 id, 2 IP, 3 port, 4 user, 5 encoded password, 7 DDNS id, 8 DDNS flag, 9 push id,
	 * 10 push flag, 12 index id, 13 MAC, 14 push type), so the table's column order must match
	 * that layout. Column 11 is not read.
	 */
	public EyeHomeDevice[] getAllDevices()
	{
		EyeHomeDevice[] devices = null;
		// A null db is only logged. The rawQuery below then throws, and the catch returns the
		// still-null array.
		if(db==null){
			System.err.println("DB invalid status");
		}
		Cursor cur;
		try
		{
			String strSQL_qery="select * from dvr_usr ";
			cur = db.rawQuery(strSQL_qery, null);
			if(cur==null) return null;
		}
		catch(Exception e)
		{
			return devices;
		}
		
		int dn, ch;
		
		if(cur.getCount()==0)
		{
			cur.close();
			return null;
		}
		
		// The array length equals the row count, so i reaches exactly that length when the loop
		// ends.
		devices=new EyeHomeDevice[cur.getCount()];
		dn=cur.getColumnIndex("devicename");
		ch=cur.getColumnIndex("chnum");
		int i=0;
		while (cur.moveToNext()) {
			EyeHomeDevice dev=new EyeHomeDevice();
			dev.setDvrId(cur.getInt(0));
			dev.setDeviceName(cur.getString(dn));
			dev.setDeviceIP(cur.getString(2));
			dev.setDevicePort(cur.getInt(3));
			dev.setUsrName(cur.getString(4));
			dev.setUsrPassword(AppUtil.decodeDevPwd(cur.getString(5)));
			dev.setChannelNum(cur.getInt(ch));
			dev.setDdnsid(cur.getString(7));
			// Column 8 is read here but applied after the push fields; only the value 1 means the
			// DDNS id is used.
			int usedDDNS = cur.getInt(8);
			//derive the p2p type from the push id
			dev.setPushId(cur.getString(9));
			// The p2p type is derived from the push id text each time a row is read; it is not
			// stored in its own column.
			int p2pType=AppUtil.checkDDNSIDType(dev.getPushId());
			dev.setP2pType(p2pType);
			
			// Column 10 is the push-enabled flag; only 1 counts as true.
			if(cur.getInt(10) == 1){
				dev.setUsedPush(true);
			}else{
				dev.setUsedPush(false);
			}
			
			if(usedDDNS == 1){
				dev.setUseDDNSid(true);
			}else {
				dev.setUseDDNSid(false);
			}
			dev.setIndexid(cur.getInt(12));
			dev.setMacAddr(cur.getString(13));
			dev.setPushType(cur.getInt(14));
			devices[i]=dev;
			i++;
		}
		
		cur.close();
		return devices;
	}
   
	/**
	 * Maps rows exactly as getAllDevices does, but a failed query, a null cursor or an empty table
	 * all give an empty list instead of null, so callers can iterate the result directly.
	 */
	public List<EyeHomeDevice> getDeviceList()
	{
		List<EyeHomeDevice> devices = new ArrayList<EyeHomeDevice>();
  
		if(db==null){
			System.err.println("DB invalid status");
		}
		
		Cursor cur=null;
		try
		{
			String strSQL_qery="select * from dvr_usr ";
			cur = db.rawQuery(strSQL_qery, null);
  
			if (cur==null) {
				return devices;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return devices;
		}
		
		int dn, ch;
  
		if(cur.getCount()==0)
		{
			cur.close();
			return devices;
		}

		dn=cur.getColumnIndex("devicename");
		ch=cur.getColumnIndex("chnum");
		while (cur.moveToNext()) {
			EyeHomeDevice dev=new EyeHomeDevice();
			dev.setDvrId(cur.getInt(0));
			dev.setDeviceName(cur.getString(dn));
			dev.setDeviceIP(cur.getString(2));
			dev.setDevicePort(cur.getInt(3));
			dev.setUsrName(cur.getString(4));
			dev.setUsrPassword(AppUtil.decodeDevPwd(cur.getString(5)));
			dev.setChannelNum(cur.getInt(ch));
			dev.setDdnsid(cur.getString(7));
			int usedDDNS = cur.getInt(8);
			//derive the p2p type from the push id
			dev.setPushId(cur.getString(9));
			int p2pType=AppUtil.checkDDNSIDType(dev.getPushId());
			dev.setP2pType(p2pType);

			int usedPush = cur.getInt(10);
			if(usedPush == 1){
				dev.setUsedPush(true);
			}else{
				dev.setUsedPush(false);
			}
			
			if(usedDDNS == 1){
				dev.setUseDDNSid(true);
			}else {
				dev.setUseDDNSid(false);
			}

			dev.setIndexid(cur.getInt(12));
			dev.setMacAddr(cur.getString(13));
			dev.setPushType(cur.getInt(14));
			devices.add(dev);
		}
		cur.close();
  
		return devices;
	}
   
	public int getDBid(String deviceName)
	{
   
		// Stays -1 when the query throws, returns no cursor or matches no row.
		int i=-1;
		// The name is escaped because it is concatenated into the SQL text rather than bound as an
		// argument.
		String devName = AppUtil.sqliteEscape(deviceName);
		
		Cursor cur=null;
		try
		{
			cur = db.rawQuery("select * from dvr_usr where devicename='"+devName+"'", null);
			if(cur==null) return -1;
		}
		catch (Exception e) {
			return i;
		}
		if(cur.getCount()==0)
		{
			cur.close();
			return -1;
		}
		i=0;
		// With several rows of the same name, i ends as the id in the last row the cursor returns.
		while (cur.moveToNext()) {
			i=cur.getInt(0);
		}
		cur.close();
		return i;
	}
   
	/**
	 * True when at least one dvr_usr row has this device name. A count(*) query without grouping
	 * gives exactly one row, so the getCount check here only matters when no cursor comes back.
	 */
	public boolean isDeviceNameDuplicate(String name){
		boolean result = false;
		
		String devName = AppUtil.sqliteEscape(name);
		String isNameExistStr="select count(*) from dvr_usr where devicename='" + devName+"'";
		Cursor cur = db.rawQuery(isNameExistStr, null);
		if (cur == null || cur.getCount() < 1) {
			if(cur != null)
				cur.close();
			return result;
		}
    
		cur.moveToFirst();
		if (cur.getInt(0) >= 1) {
			cur.close();
			return true;
		}
		
		if(cur != null)
			cur.close();
		return result;
	}
   
	/**
	 * Update the password of one device
	 * 
	 * @param passwd 
	 * @param id
	 */
	public void updataPasswd(String passwd,int id)
	{
		// user password encode
		db.execSQL("update dvr_usr set usrpwd=? where id='"+id+"'",
				new Object[]{String.valueOf(AppUtil.encodeDevPwd(passwd))});
	}
	
	/**
	 * Save record info to database
	 * @param deviceName
	 * @param channel
	 * @param videoName
	 * @param imageName
	 * @param saveTime
	 */
	public void saveRecord(String deviceName,int channel, String videoName, String imageName, String saveTime)
	{
		// The device name is escaped and placed in the SQL text, while the other four values are
		// bound. The channel is stored one-based as text, so channel 0 is saved as "1".
		// String.valueOf turns a null name into the text "null".
		String devName = AppUtil.sqliteEscape(deviceName);
		String DBRecordSQL = "insert into videos values(null, '" +devName+"', ?, ?, ?, ?)";
		db.execSQL(DBRecordSQL, new Object[]{String.valueOf(channel + 1), String.valueOf(videoName),
				String.valueOf(imageName), String.valueOf(saveTime)});
	}
   
	/**
	 * Update device name in the video files table
	 * 
	 * @param devName New device name
	 * @param oldName Old device name
	 */
	public void updataVideoName(String devName,String oldName)
	{
		// Moves every videos row from the old device name to the new one, so recordings stay
		// listed under a renamed device.
		String updateStr ="update videos set devicename='" + AppUtil.sqliteEscape(devName) + "'" + "where devicename='"+ AppUtil.sqliteEscape(oldName) + "'" ;
		db.execSQL(updateStr);
	}
	
	/**
	 * Delete one video info from database
	 * @param deviceName
	 * @param imagepath
	 */
	public void deleteRecord(String deviceName,String imagepath)
	{
		// The second argument is compared with the videoname column, so it must equal the stored
		// video name.
		String devName = AppUtil.sqliteEscape(deviceName);
		String DBsnapshotSQL= "delete from videos where devicename='" + devName +"' and videoname=?";
		db.execSQL(DBsnapshotSQL, new Object[]{String.valueOf(imagepath)});
	}
	
	/**
	 * Delete one device info from database
	 * 
	 * @param deviceName
	 */
	public void delDevice(String deviceName)
	{
		// Deletes the device row and then every channelinfo row for the same name. Rows in images
		// and videos with that name are not deleted.
		String devName = AppUtil.sqliteEscape(deviceName);
		String DBsnapshotSQL= "delete from dvr_usr where devicename='" + devName +"'";
		db.execSQL(DBsnapshotSQL);

		String DBfovoriteSQL= "delete from channelinfo where devicename='" + devName +"'";
		db.execSQL(DBfovoriteSQL);
	}
   
	/**
	 * Save snapshot info to database
	 * @param deviceName
	 * @param channel
	 * @param imagepath
	 * @param savetime
	 */
	public void savePicture(String deviceName,int channel, String imagepath, String savetime)
	{
		// A negative channel is stored as empty text. Otherwise the channel is stored one-based,
		// for example 3 becomes "4".
		String devName = AppUtil.sqliteEscape(deviceName);
		String channelStr = "";
		if(channel>= 0) {
			channelStr = channelStr + (channel +1);
		}
		
		String DBsnapshotSQL= "insert into images values(null, '" + devName+"', ?, ?, ?)";
		db.execSQL(DBsnapshotSQL, new Object[]{channelStr, String.valueOf(imagepath), String.valueOf(savetime)});
	}
   
	
   public void updataPictureName(String devName,String oldName){
	   // Does for the images table what updataVideoName does for videos.
	   String updateStr ="update images set devicename='" + AppUtil.sqliteEscape(devName) + "'" + "where devicename='"+ AppUtil.sqliteEscape(oldName) + "'" ;
		db.execSQL(updateStr);
	}
   
   public void deletePicture(String deviceName,String imagepath)
   {
	   // Removes only the row whose imagename equals the given path and whose device name matches.
	   String devName = AppUtil.sqliteEscape(deviceName);
	   String DBsnapshotSQL= "delete from images where devicename='" + devName +"' and imagename=?";
	   db.execSQL(DBsnapshotSQL, new Object[]{String.valueOf(imagepath)});
   }

   public void deleteAllPicture(){
	   // Empties the images table; videos and device rows are left as they are.
	   String DBsnapshotSQL = "delete from images";
	   db.execSQL(DBsnapshotSQL);
   }
   public void deleteAllVidio(){
	   // Empties the videos table; images and device rows are left as they are.
	   String DBsnapshotSQL = "delete from videos";
	   db.execSQL(DBsnapshotSQL);
   }

   /**
	 * Delete all device info from database
	 */
	public void deleteAllDvr_usr(){
	   // Only dvr_usr is emptied. The channelinfo rows for those devices stay until
	   // deleteAllChannelInfo runs.
	   String DBsnapshotSQL = "delete from dvr_usr";
	   db.execSQL(DBsnapshotSQL);
    }
	
	/**
	 * Delete all channel info from database
	 */
	public void deleteAllChannelInfo(){
		// SQLite matches table names regardless of case, so this empties the same table the other
		// methods call channelinfo.
		String DBsnapshotSQL = "delete from channelInfo";
		db.execSQL(DBsnapshotSQL);
	}

	public List<ChildInfo> loadFavoriteChannels(EyeHomeDevice[]  eyeHomeDevices) {
		// Returns null for a null array, otherwise a list that may be empty. Devices are walked in
		// array order, and each channelinfo row whose favorite column is 1 becomes one ChildInfo.
		// Its name is the device name, a dash, then the text AppUtil.getChannelName gives for that
		// channel.
		DevicesManager devManager = DevicesManager.getInstance(context);
		Cursor cur;
		List<ChildInfo> list = new ArrayList<ChildInfo>();
		if (eyeHomeDevices == null) {
			return null;
		}

		int AnalogChNum;
		int size = eyeHomeDevices.length;
		for (int i = 0; i < size; i++) {
			String deviceName = eyeHomeDevices[i].getDeviceName();
			cur = db.rawQuery("select chnum, favorite from channelinfo where devicename='"
					+AppUtil.sqliteEscape(deviceName) + "'", null);
			if (cur == null) {
				continue;
			}

			if (cur.getCount() == 0) {
				cur.close();
				continue;
			}

			// The analog channel count is passed to channel naming only for a logged-in device
			// whose AppUtil type is 6; in every other case it is 0.
			AnalogChNum = 0;
			if(eyeHomeDevices[i] != null && eyeHomeDevices[i].getLoginRsp() != null){
				if(AppUtil.getDeviceType(eyeHomeDevices[i]) == 6){
					AnalogChNum = eyeHomeDevices[i].getLoginRsp().getAnalogChNum();
				}
			}
			while (cur.moveToNext()) {
				int channel = cur.getInt(0);
				int favorite = cur.getInt(1);
				if(favorite == 1){
					StringBuffer channelName = new StringBuffer();
					channelName.append(deviceName + "-");
					String channelNameTemp = AppUtil.getChannelName(context, channel, eyeHomeDevices[i], AnalogChNum);
					channelName.append(channelNameTemp);
					
					ChildInfo childInfo = new ChildInfo(deviceName,channelName.toString(),channel,null,eyeHomeDevices[i].getDvrId());
					// Online state is set only when the device has a login response; otherwise the
					// ChildInfo keeps its default.
					if(eyeHomeDevices[i].getLoginRsp() != null){
						boolean isOnline = devManager.checkChannleIsOnline(eyeHomeDevices[i].getDvrId(), channel);			
						childInfo.setOnline(isOnline);
					}
					list.add(childInfo);
				}
			}

			cur.close();
		}

		return list;
	}
	
	/**
	 * Load all the channel info grouped by device, with the favorite flags set
	 * @return
	 */
	public List<GroupInfo> loadAllChannelInFavorite(EyeHomeDevice[]  eyeHomeDevices){
		// Returns null for a null array. Otherwise there is one GroupInfo per device, added even
		// when it has no children. The children come from loadChannelInfo, one for each channel
		// index from 0 to chnum-1. The device's channelinfo rows then set the favorite flag on the
		// child with the same device name and channel.
		List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
		Cursor cur;
		
		if (eyeHomeDevices == null) {
			return null;
		}
		
		int size = eyeHomeDevices.length;
		for (int i = 0; i < size; i++) {
			EyeHomeDevice eyeHomeDevice = eyeHomeDevices[i];
			String deviceName = eyeHomeDevice.getDeviceName();
			int channels = eyeHomeDevice.getChannelNum();
			GroupInfo groupInfo = new GroupInfo(deviceName);
			List<ChildInfo> childInfos = loadChannelInfo(deviceName, channels);
			if(childInfos != null && childInfos.size() > 0){
				groupInfo.getListChilds().addAll(childInfos);
			}
			
			groupInfos.add(groupInfo);
			// This query runs after the children are built because the flags are written into
			// those same objects, which are already held by the group.
			cur = db.rawQuery(
					"select devicename, chnum, favorite from channelinfo where devicename='" + AppUtil.sqliteEscape(deviceName) +"'",
					null);
			if (cur == null) {
				continue;
			}

			if (cur.getCount() == 0) {
				cur.close();
				continue;
			}

			while (cur.moveToNext()) {
				String name = cur.getString(0);
				int channel = cur.getInt(1);
				int favorite = cur.getInt(2);
				
				for(ChildInfo childInfo : childInfos){
					if(childInfo.getDeviceName().equals(name)){
						if(childInfo.getChannel() == channel){
							childInfo.setFavoriteFlag(favorite);
						}
					}
				}
			}

			cur.close();
		}
		
		return groupInfos;
	}
	
	/**
	 * Load channel info by device name and channel number
	 * @param devName
	 * @param channels
	 * @return
	 */
	public List<ChildInfo> loadChannelInfo(String devName, int channels){
		// Creates one ChildInfo per channel index from 0 to channels-1, so a count of 0 gives an
		// empty list. The device must be found by name in DevicesManager, because its fields are
		// read without a null check. Online state is set only for logged-in devices.
		List<ChildInfo> childInfos = new ArrayList<ChildInfo>();
		DevicesManager devicesManager = DevicesManager.getInstance(context);
		EyeHomeDevice eyeHomeDevice = devicesManager.getEyeHomeDeviceByDevName(devName);
		int AnalogChNum = 0;
		if(eyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(eyeHomeDevice) == 6){
			AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
		}
		
		String channelName;
		for(int i=0;i<channels;i++){
			channelName = AppUtil.getChannelName(context, i, eyeHomeDevice, AnalogChNum);
			ChildInfo childInfo = new ChildInfo(devName,channelName ,i, null);
			if(eyeHomeDevice.getLoginRsp() != null){
				boolean isOnline = devicesManager.checkChannleIsOnline(eyeHomeDevice.getDvrId(), i);			
				childInfo.setOnline(isOnline);
			}
			childInfos.add(childInfo);
		}
		
		return childInfos;
	}
	
	/**
	 * Check the channel is set as favorite or not
	 * 
	 * @param name
	 * @param channel
	 * @return
	 */
	public boolean isFavorite(String name, int channel) {
		// True only when a row exists for this name and channel with favorite=1. Any exception
		// from the query is swallowed and reported as false, and the finally block closes the
		// cursor on every path, including the early return.
		boolean result = false;
		Cursor cur = null;
		try {
			String devName = AppUtil.sqliteEscape(name);
			cur = db.rawQuery(
					"select * from channelinfo where devicename='"
							+ devName + "' and favorite=1 and chnum=" + channel,
							null);
			if (cur == null) {
				return result;
			}
			
			if (cur.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
		}finally{
			if(cur != null)
				cur.close();
		}
		
		return result;
	}
	
	/**
	 * Save favorite info to database
	 * @param deviceName
	 * @param channel
	 */
	public void saveFavorite(String deviceName,int channel)
	{
		// Stores the channel number in both the third and fourth columns, empty text in the next
		// six, and '1' last. Existing rows are not checked, so two calls for the same channel
		// store two rows; deleteFavorite removes all of them at once.
		String devName = AppUtil.sqliteEscape(deviceName);
		String DBfovoriteSQL= "insert into channelinfo values(null,'"
				+ devName+"', '"+channel+"', '"+channel+"', '','','','','','','1');";
		db.execSQL(DBfovoriteSQL);
	}
	
	/**
	 * Update device name in channel info table
	 * @param newDeviceName New device name
	 * @param oldDeviceName Old device name
	 */
	public void updateFavorite(String newDeviceName,String oldDeviceName)
	{
		// Renames the device in every channelinfo row, so its favorites follow a device rename.
		String newName = AppUtil.sqliteEscape(newDeviceName);
		String oldName = AppUtil.sqliteEscape(oldDeviceName);
		String updateStr ="update channelinfo set devicename='" + newName + "'" + " where devicename='"+ oldName + "'" ;
		db.execSQL(updateStr);
	}
   
	/**
	 * Delete all favorite info by device name
	 * @param deviceName
	 *
	 */
	public void deleteAllFavorites(String deviceName)
	{
		// Removes every channelinfo row for the device, whether or not it is marked as a favorite.
		String devName = AppUtil.sqliteEscape(deviceName);
		String DBfovoriteSQL= "delete from channelinfo where devicename='" + devName +"'";
		db.execSQL(DBfovoriteSQL);
	}
   
	/**
	 * Delete one favorite info from database
	 * @param deviceName
	 * @param channel
	 */
	public void deleteFavorite(String deviceName,int channel)
	{
		// The channel is matched against chnum, the same column isFavorite reads.
		String devName = AppUtil.sqliteEscape(deviceName);
		String DBfovoriteSQL = "delete from channelinfo where devicename='" + devName +"' and chnum=" + channel;
		db.execSQL(DBfovoriteSQL);
	}
  
	/**
	 * Query all picture data
	 * 
	 * @return If query failed or there is no data then return null
	 */
	public List<GroupInfo> loadPictureData(){
		// Grouping by device and image name merges duplicate rows for the same file into one
		// entry. The method returns null when the query fails, gives no cursor or finds no rows,
		// and also when any image name fails in getMeidaName, because that exception is caught
		// too. Otherwise the entries are grouped by progressMediaInfoData.
		Cursor cur = null;
		List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
		try{
			String querySQL = "select devicename,imagename,channel,savetime from images group by devicename,imagename";
			cur = db.rawQuery(querySQL, null);
			if(cur == null || cur.getCount() == 0){
				return null;
			}
			
			while(cur.moveToNext()){
				String deviceName = cur.getString(0);
				String imageName = cur.getString(1);
				int channel = cur.getInt(2);
				String saveTime = cur.getString(3);
				MediaInfo mediaInfo = new MediaInfo(deviceName, channel, getMeidaName(imageName), imageName, "", saveTime);
				mediaInfoList.add(mediaInfo);
			}
		}catch (Exception e){
			return null;
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return progressMediaInfoData(mediaInfoList);
	}

	/**
	 * This method for getting all video data
	 * @return
	 */
	public List<GroupInfo> loadLocalVideoData()
	{
		// Works like loadPictureData for the videos table. Entries are grouped by device and video
		// name, but both the display name and the date grouping come from the image name.
		Cursor cur = null;
		List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
		try{
			String querySQL = "select devicename,videoname,imagename,channel,savetime from videos group by devicename,videoname";
			cur =db.rawQuery(querySQL, null);
			if(cur == null || cur.getCount() == 0){
				return null;
			}
			
			while(cur.moveToNext()){
				String deviceName = cur.getString(0);
				String videoName = cur.getString(1);
				String imageName = cur.getString(2);
				int channel = cur.getInt(3);
				String saveTime = cur.getString(4);
				MediaInfo mediaInfo = new MediaInfo(deviceName, channel, getMeidaName(imageName), imageName, videoName, saveTime);
				mediaInfoList.add(mediaInfo);
			}
		}catch (Exception e){
			return null;
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return progressMediaInfoData(mediaInfoList);
	}
	
	/**
	 * This method for converting name of media
	 * @param name
	 * @return
	 */
	public String getMeidaName(String name){
		// Expects at least six underscore-separated fields before the first dot. For example
		// "a_b_c_d_e_f.jpg" becomes "a-b-c  d:e:f". A name without a dot makes substring throw,
		// and fewer than six fields makes the array access throw.
		int index = name.indexOf(".");
		String[] time = name.substring(0, index).split("_");
		return time[0]+"-"+time[1]+"-"+time[2]+"  "+time[3]+":"+time[4]+":"+time[5];
	}
	
	/**
	 * Builds device groups, and inside each group builds children keyed by the first three
	 * underscore fields of the image name. Only the most recently created group and child are
	 * kept, so each entry is placed correctly only when a device's entries, and each date within
	 * that device, come together in the list. For example "a_b_c_x.png" and "a_b_c_y.png" from one
	 * device end up in a single child named "a-b-c".
	 */
	private List<GroupInfo> progressMediaInfoData(List<MediaInfo> mediaInfoList){
		List<GroupInfo> listGroups = new ArrayList<GroupInfo>();
		GroupInfo listGroup = null;
		ChildInfo lChild = null;
		for(MediaInfo mediaInfo : mediaInfoList){
			if(!checkListGroupExist(listGroups, mediaInfo.getDeviceName())){
				listGroup = new GroupInfo(mediaInfo.getDeviceName());
				String dateStr = getDateStr(mediaInfo.getImageName());
				lChild = new ChildInfo(mediaInfo.getDeviceName(), getListChildName(dateStr),
										mediaInfo.getChannel(), mediaInfo.getImageName());
				listGroup.getListChilds().add(lChild);
				lChild.getMediaInfoList().add(mediaInfo);
				listGroups.add(listGroup);
			}else{
				String dateStr = getDateStr(mediaInfo.getImageName());
				String name = getListChildName(dateStr);
				// When the date key already exists, the entry goes into lChild, which is the most
				// recently created child.
				if(!checkListChildExist(listGroup.getListChilds(), name)){
					lChild = new ChildInfo(mediaInfo.getDeviceName(), name,
											mediaInfo.getChannel(), mediaInfo.getImageName());
					listGroup.getListChilds().add(lChild);
				}
				lChild.getMediaInfoList().add(mediaInfo);
			}
		}
		
		return listGroups;
	}
	
	/**
	 * Despite the parameter name, the value is compared with each child's name, which is the date
	 * key.
	 */
	private boolean checkListChildExist(List<ChildInfo> listcChilds, String deviceName){
		for(ChildInfo listChild : listcChilds){
			if(deviceName.equals(listChild.getName())){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * This method for getting the name of the media without its extension
	 * @param pngName
	 * @return
	 */
	private String getDateStr(String pngName){
		// Returns the text before the first dot. With no dot, substring(0, -1) throws and the
		// empty string is returned; getListChildName then throws, because splitting "" yields only
		// one part.
		int end = pngName.indexOf(".");
		String result = "";
		try{
			result = pngName.substring(0, end);
		}catch (Exception e){
		}
		return result;
	}

	/**
	 * This method for getting name of the list child
	 * @param dateStr
	 * @return
	 */
	private String getListChildName(String dateStr){
		// Joins the first three underscore fields with dashes, for example "a_b_c_d" becomes
		// "a-b-c". Fewer than three fields throws.
		String[] parts = dateStr.split("_");
		return parts[0]+"-"+parts[1]+"-"+parts[2];
	}
	
	/**
	 * Groups are matched on the exact device name, including case.
	 */
	private boolean checkListGroupExist(List<GroupInfo> listGroups, String deviceName){
		for(GroupInfo listGroup : listGroups){
			if(deviceName.equals(listGroup.getDeviceName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Update one device info
	 * 
	 * @param deviceName
	 * @param deviceIP
	 * @param devicePort
	 * @param ddnsId
	 * @param usrName
	 * @param usrPassword
	 * @param chNum
	 * @param useDDnsId
	 * @param pushId
	 * @param macAddr
	 * @param pushType
	 * @param id
	 */
	public void updateEyeHomeDevice(String deviceName, String deviceIP,
			int devicePort, String ddnsId, String usrName, String usrPassword,
			int chNum, int useDDnsId, String pushId , String macAddr, int pushType, int id) {
		// Rewrites the row with the given id. Name and user name are escaped and placed in the SQL
		// text, and the numbers are placed directly. IP, DDNS id, encoded password, push id and
		// MAC are bound in that order to the five ? marks. The push flag, column 11 and the index
		// id are left unchanged.
		String devName = AppUtil.sqliteEscape(deviceName);
		String uName = AppUtil.sqliteEscape(usrName);
		String updateStr = "update dvr_usr set devicename='" + devName
				+ "',deviceip=?,deviceport='" + devicePort
				+ "',ddnsid=?,usrname='" + uName
				+ "',usrpwd=?,chnum=" + chNum + "," + "useddnsid="
				+ useDDnsId + ",pushid=?,macaddr=?,pushtype='" +pushType+ "' where id='"+ id + "'";
		db.execSQL(updateStr, new Object[]{String.valueOf(deviceIP), String.valueOf(ddnsId),
				String.valueOf(AppUtil.encodeDevPwd(usrPassword)), String.valueOf(pushId), String.valueOf(macAddr)});
	}
	

	/**
	 * Insert one device info
	 * 
	 * @param deviceName 
	 * @param deviceIP
	 * @param devicePort
	 * @param ddnsId
	 * @param usrName
	 * @param usrPassword
	 * @param chNum
	 * @param useDDnsId
	 * @param pushId
	 * @param indexid
	 * @param macAddr
	 * @param pushType
	 */
	public void insertEyeHomeDevice(String deviceName, String deviceIP,
			int devicePort, String ddnsId, String usrName, String usrPassword,
			int chNum, int useDDnsId, String pushId, long indexid, String macAddr, int pushType) {
		String devName = AppUtil.sqliteEscape(deviceName);
		String uName = AppUtil.sqliteEscape(usrName);
		// Values follow the layout getAllDevices reads: null id, name, IP, port, user, password,
		// chnum, DDNS id, DDNS flag, push id, then '0' for the push flag and for column 11,
		// followed by index id, MAC and push type.
		String insertStr = "insert into dvr_usr values(null,'" + devName
				+ "',?,'" + devicePort
				+ "','" + uName + "',?,'" + chNum + "',?,'"
				+ useDDnsId + "',?,'0','0','" + indexid + "',?,'"+ pushType +"'); ";
		Object[] bindArgs = new Object[]{String.valueOf(deviceIP), String.valueOf(AppUtil.encodeDevPwd(usrPassword)),
				String.valueOf(ddnsId), String.valueOf(pushId), String.valueOf(macAddr)};
		// If the first insert throws, AppUtil.copyDatabase is called with true and the same
		// statement runs once more. A second failure propagates to the caller.
		try {
			db.execSQL(insertStr, bindArgs);
		} catch (Exception e) {
			// restore the database file and retry once
			AppUtil.copyDatabase(context, true);
			db.execSQL(insertStr, bindArgs);
		}
	}

	/**
	 * Insert device list by batch, new devices are logged in after insertion
	 * 
	 * @param eyeHomeDevices
	 */
	public void insertEyeHomeDevices(List<EyeHomeDevice> eyeHomeDevices) {
		// Inserts each device only when no row already matches its name, port, user, encoded
		// password, DDNS flag, and either its DDNS id or its IP depending on that flag. The same
		// query is then run again to read the row id back into the device. Only devices inserted
		// in this call are passed to AppUtil.loginDevices.
		if(eyeHomeDevices == null){
			return;
		}
		
		if(eyeHomeDevices.size() == 0){
			return;
		}
		
		String insertData=null;
		Cursor cur;
		String[] selection;
		int size = eyeHomeDevices.size();
		for(int i=0;i<size;i++){
			EyeHomeDevice eyeHomeDevice = eyeHomeDevices.get(i);
			boolean isExist = false;

			String isUseDDNSid = "0";
			if(eyeHomeDevice.isUseDDNSid()){
				isUseDDNSid = "1";
			}
			
			String isUsedPush = "0";
			if(eyeHomeDevice.isUsedPush()){
				isUsedPush="1";
			}
			
			selection = new String[6];
			selection[0] = eyeHomeDevice.getDeviceName();
			selection[1] = eyeHomeDevice.getDevicePort()+"";
			selection[2] = eyeHomeDevice.getUsrName();
			// Compared in encoded form because that is the form stored in dvr_usr.
			selection[3] = AppUtil.encodeDevPwd(eyeHomeDevice.getUsrPassword());
			selection[4] = isUseDDNSid;
			if(eyeHomeDevice.isUseDDNSid()){
				selection[5] = eyeHomeDevice.getDdnsid();
			}else{
				selection[5] = eyeHomeDevice.getDeviceIP();
			}
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("select * from dvr_usr where devicename= ? ");
			buffer.append("and deviceport= ? and usrname = ? and usrpwd = ? and useddnsid= ? ");
			if(eyeHomeDevice.isUseDDNSid()){
				buffer.append("and ddnsid = ? ");
			}else{
				buffer.append("and deviceip = ? ");
			}
			
			cur=db.rawQuery(buffer.toString(), selection);
			// A null cursor falls into the else branch and counts as an existing match, so nothing
			// is inserted and no login follows.
			if(cur != null && cur.getCount() == 0){
				// Rows inserted here get push flag from the device, '0' for column 11, index id 0,
				// an empty MAC and push type -1.
				insertData="insert into dvr_usr values(null,'"
						+AppUtil.sqliteEscape(eyeHomeDevice.getDeviceName())+"',?,'"
						+eyeHomeDevice.getDevicePort()+"','"+AppUtil.sqliteEscape(eyeHomeDevice.getUsrName())
						+"',?,'"+eyeHomeDevice.getChannelNum()
						+"',?,'"+isUseDDNSid
						+"',?,'"+isUsedPush+"','0','0','','-1'); ";
				db.execSQL(insertData, new Object[]{String.valueOf(eyeHomeDevice.getDeviceIP()),
						String.valueOf(AppUtil.encodeDevPwd(eyeHomeDevice.getUsrPassword())),
						String.valueOf(eyeHomeDevice.getDdnsid()), String.valueOf(eyeHomeDevice.getPushId())});
			}else{
				isExist = true;
			}
			
			if(cur!=null)
				cur.close();
			
			// The repeated query picks up the id of a newly inserted row. A row that already
			// existed also has its id copied, but only when it is the sole match.
			cur=db.rawQuery(buffer.toString(), selection);
			if(cur != null && 1 == cur.getCount()){
				cur.moveToNext();
				eyeHomeDevice.setDvrId(cur.getInt(0));
			}
			
			if(!isExist){
				AppUtil.loginDevices(eyeHomeDevice, context);
			}

			if(cur!=null) cur.close();
		}
	}
   
	/**
	 * Update device pushID in the device table
	 * 
	 * @param pushID New device pushID
	 * @param dvrId Device id
	 */
	public void updataDevPushID(String pushID,int dvrId)
	{
		// The push id is bound; the id is placed into the SQL text as a quoted value.
		String updateStr ="update dvr_usr set pushid=? " + "where id='"+ dvrId + "'" ;
		db.execSQL(updateStr, new Object[]{String.valueOf(pushID)});
	}
	
	/**
	 * Check db is ready to use or not
	 * @return
	 */
	public boolean checkDBTableExist(){
		// True when a select on dvr_usr runs without throwing. A missing table or a null db raises
		// an exception, which yields false.
		Cursor cur;
		try {
			String strSQL_qery="select * from dvr_usr ";
			cur = db.rawQuery(strSQL_qery, null);
		} catch (Exception e) {
			return false;
		}
		
		if(cur != null)
			cur.close();
		return true;
	}
	

	/**
	 * Returns a flat list for one device, never null, without the grouping loadPictureData
	 * applies. Each entry also carries the text AppUtil.paserTimeToYM derives from savetime. An
	 * image name that getMeidaName cannot parse throws out of this method.
	 */
	public List<MediaInfo> getImageMediaInfos(Context context,
			String devName) {
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		String imageSql = "select devicename,imagename,channel,savetime from images where devicename='"+
		AppUtil.sqliteEscape(devName)+"'";
		Cursor cur = db.rawQuery(imageSql, null);
		if(cur!=null){
			if (cur.getCount()==0){
				cur.close();
				return list;
			}
			
			while(cur.moveToNext())
			{
				String deviceName=cur.getString(0);
				String imageName=cur.getString(1);
				int channel=cur.getInt(2);
				String saveTime=cur.getString(3);
				String time = AppUtil.paserTimeToYM(context,cur.getString(3));
				
				MediaInfo mediaInfo = new MediaInfo(deviceName, channel, getMeidaName(imageName), imageName, "", saveTime,time);
				
				list.add(mediaInfo);	
			}
			
			cur.close();
		}
		return list;
	}
	

	/**
	 * Same as getImageMediaInfos but for the videos table, and each entry also carries its video
	 * name.
	 */
	public List<MediaInfo> getRecordMediaInfos(Context context,
			String devName) {
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		String videosSql = "select devicename,videoname,imagename,channel,savetime from videos where devicename='"+
		AppUtil.sqliteEscape(devName)+"'";
		Cursor cur=db.rawQuery(videosSql, null);
		if(cur!=null){
			if (cur.getCount()==0){
				cur.close();
				return list;
			}
			
			while(cur.moveToNext())
			{
				String deviceName=cur.getString(0);
				String videoName=cur.getString(1);
				String imageName=cur.getString(2);
				int channel=cur.getInt(3);
				String saveTime=cur.getString(4);
				String time = AppUtil.paserTimeToYM(context,saveTime);
				MediaInfo mediaInfo = new MediaInfo(deviceName, channel, getMeidaName(imageName), imageName, videoName, saveTime,time);
				
				list.add(mediaInfo);	
			}
			
			cur.close();
		}
		
		return list;
	}
	
	public void updataDevMacAddr(String macAddr,int dvrId){
		// The MAC is bound, so it needs no escaping.
		String updateStr ="update dvr_usr set macaddr=? " + "where id='"+ dvrId + "'" ;
		db.execSQL(updateStr, new Object[]{String.valueOf(macAddr)});
	}
	
	/**
	 * This method for updataing pushtype
	 * @param pushType
	 * @param dvrId
	 */
	public void updataDevpushType(int pushType,int dvrId) {
		// The push type is written as quoted text, matching how the insert methods store it.
		String updateStr ="update dvr_usr set pushtype='" + pushType + "'" + "where id='"+ dvrId + "'" ;
		db.execSQL(updateStr);
	}
	
	/**
	 * This method for saving pushAlarmInfo
	 * @param alarmInfo
	 */
	public void saveAlarmInfoList(AlarmInfo alarmInfo){
		// Columns are set by name here, but loadLocalALarmInfoList reads them back by position.
		// Both times are saved as decimal text so Long.parseLong can restore them, and the boolean
		// fields are stored as 1 or 0.
		ContentValues contentValues = new ContentValues();
		contentValues.put("devicename", alarmInfo.getDeviceName());
		contentValues.put("alarmtypemsg", alarmInfo.getAlarmTypeMsg());
		contentValues.put("channel", alarmInfo.getChannel());
		contentValues.put("msg", alarmInfo.getMsg());
		contentValues.put("ispush", alarmInfo.isPush());
		contentValues.put("playtime", String.valueOf(alarmInfo.getPlayTime()));
		contentValues.put("alarmtype", alarmInfo.getAlarmType());
		contentValues.put("isselect", alarmInfo.isSelect());
		contentValues.put("pushtype", alarmInfo.getPushType());
		contentValues.put("hhddns", alarmInfo.getHDDSN());
		contentValues.put("hddmodel", alarmInfo.getHDDModel());
		contentValues.put("pushid", alarmInfo.getPushId());
		contentValues.put("nowtime", String.valueOf(alarmInfo.getNowTime()));
		contentValues.put("event_time", alarmInfo.getEvent_time());
		db.insert("alarminfolist",null,contentValues);
	}
	
	/**
	 * This method for getting alarmAinfolist by local
	 * @return
	 */
	public List<AlarmInfo> loadLocalALarmInfoList(){
		// Reads every row by position: columns 1 to 7 and 9 to 11 go to the constructor, 8 is the
		// selected flag, 12 the now-time, 13 the push id and 14 the event time. Columns 6 and 12
		// go through Long.parseLong, so a non-numeric value there throws out of this method.
		Cursor cursor = db.query("alarminfolist", null, null, null, null, null, null);
		List<AlarmInfo> alarmInfoArrayList = new ArrayList<AlarmInfo>();
		while(cursor.moveToNext()){
			AlarmInfo alarmInfo = new AlarmInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4), (cursor.getInt(5) == 1), Long.parseLong(cursor.getString(6)), cursor.getInt(7),
					cursor.getInt(9), cursor.getString(10), cursor.getString(11));
			alarmInfo.setSelect(cursor.getInt(8) == 1);
			alarmInfo.setNowTime(Long.parseLong(cursor.getString(12)));
			alarmInfo.setPushId(cursor.getString(13));
			alarmInfo.setEvent_time(cursor.getString(14));
			alarmInfoArrayList.add(alarmInfo);
		}
		if(cursor != null){
			cursor.close();
		}
		return alarmInfoArrayList;
	}

	/**
	 * This method for deleting one pushAlarmInfo
	 * @param alarmInfo
	 */
	public void deleteAlarmInfoList(AlarmInfo alarmInfo) {
		if(alarmInfo != null){
			// An alarm is identified by its push id together with its play time, so every row
			// sharing both values is deleted. A null alarmInfo does nothing.
			db.delete("alarminfolist", "pushid=? and playtime=?", new String[]{alarmInfo.getPushId(),String.valueOf(alarmInfo.getPlayTime())});
		}
	}
	
	/**
	 * This method for updating select state
	 * @param alarmInfo
	 */
	public void updateAlarmInfoListSelected(AlarmInfo alarmInfo){
		if(alarmInfo != null){
			ContentValues contentValues = new ContentValues();
			contentValues.put("isselect", alarmInfo.isSelect());
			// Only the isselect column changes, and it is matched by the same push id and play
			// time pair that the delete uses.
			db.update("alarminfolist", contentValues, "pushid = ? and playtime = ? ", 
					new String[]{alarmInfo.getPushId(),String.valueOf(alarmInfo.getPlayTime())});
		}
	}
	
	/**
	 * This method for deleting all PushAlarm by pushid
	 * @param pushId
	 */
	public void deleteAlarmInfoListByPushId(String pushId) {
		if(pushId != null){
			// Removes every alarm row for that push id; a null id does nothing.
			db.delete("alarminfolist", "pushid=?", new String[]{pushId});
		}
	}
	
	/**
	 * This method for clear alarmInfoList
	 */
	public void deleteAlarmInfoListAll(){
		// Passing a null where clause deletes every row in the table.
		db.delete("alarminfolist",null,null);
	}
}
