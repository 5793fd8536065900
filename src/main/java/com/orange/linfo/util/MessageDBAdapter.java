/*
 * Keeps message records in one SQLite table, in a database file whose name is built from the SIM's
 * IMSI, and gives the app insert, query, update, delete and count operations over it. The
 * constructor reads the IMSI into a static field, and open() builds the helper from that field,
 * gets a writable database and adds any missing columns. Every later call goes through the shared
 * mDb, so open() must run before any other method and close() after the last one. Reads copy
 * cursor columns by position into MsgData objects and return them as lists, as ApplicationData, or
 * as an open cursor. Messages are sorted into groups by two fixed frdid values and by
 * msgtype/msgsubtype pairs written directly into the SQL.
 */
package com.orange.linfo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.http.PositionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Column names are public so that callers reading a returned Cursor can refer to them; the reader
 * methods themselves use fixed column positions instead, so the order of each projection matters.
 */
public class MessageDBAdapter {
	/**
	 * Autoincrement primary key; getTotalCount and deleteTopMsgList work on this column rather
	 * than on msgid.
	 */
	public static final String KEY_ROWID = "_id";

	/**
	 * Message id as a string; the schema does not make it unique, so lookups by msgid can match
	 * more than one row.
	 */
	public static final String MSGID = "msgid";

	public static final String MSGTITLE = "msgtitle";

	public static final String MSGCONTENT = "msgcontent";

	public static final String MSGTYPE = "msgtype";

	public static final String MSGSUBTYPE = "msgsubtype";

	public static final String MSGSTATUS = "msgstatus";

	/**
	 * Declared LONG and filled from Long.parseLong, so ORDER BY msgtime sorts numerically; every
	 * list here orders by it newest first.
	 */
	public static final String MSGTIME = "msgtime";

	public static final String FRDID = "frdid";

	public static final String FRDNAME = "frdname";

	public static final String EXTRA = "extra";

	public static final String ATTACHMENT = "attachment";
	
	/**
	 * Like ORIGNAME, JINGDU, WEIDU, DIZHI and POIID, this column is not in the CREATE TABLE
	 * statement and only exists because testField adds it with ALTER TABLE on each open.
	 */
	public static final String ORIGID = "origid";
	
	public static final String ORIGNAME = "origname";

	public static final String JINGDU = "jingdu";

	public static final String WEIDU = "weidu";

	public static final String DIZHI = "dizhi";

	public static final String CREATED = "created_at";

	public static final String UPDATED = "updated_at";
    //情景尖兵赋值
    public static final String YUANCHUANGRENID = "yuanchuangrenid";   
    /**
     * Not used in the schema, in testField or in any query in this class.
     */
    public static final String YUANCHUANGREN = "yuanchuangren";   
    /**
     * Added by testField when missing; written by both insert methods and read only by the
     * 17-column raw queries.
     */
    public static final String POIID = "poiid";   
	private static final String TAG = "LinfoMessageDB";

	/**
	 * Prefix of the database file name; DatabaseHelper appends the current static imsi, so each
	 * IMSI gets its own file.
	 */
	private static final String DATABASE_NAME = "LinfoMessageDB_";

	public static final String TABLE_NAME = "Messages";

	/**
	 * Raising this makes onUpgrade drop the Messages table, so every stored message is lost on the
	 * first open after the change.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Static, so it is shared by all adapters: a helper built in open() uses the value set by the
	 * most recently constructed adapter. It stays "0" until a constructor with a non-null context
	 * runs.
	 */
	private static String imsi = "0";

	/**
	 * SQLiteOpenHelper that creates the table on first open of the per-IMSI file and recreates it
	 * when the version changes.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// The file name is fixed when the helper is built, so imsi must already be set;
			// MessageDBAdapter's constructor does this before open() can be called.
			super(context, DATABASE_NAME + imsi, null, DATABASE_VERSION);
		}

		/**
		 * Creates only the base columns; the location and origin columns come from testField,
		 * which open() runs afterwards.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// msgid is the only NOT NULL column, so an insert whose MsgData has a null msgid fails
			// and insert returns -1.
			String sql = "CREATE TABLE " + TABLE_NAME + " (" + KEY_ROWID
					+ " INTEGER primary key autoincrement ," + MSGID + " text not null ,"
					+ MSGTITLE + " text ," + MSGCONTENT + " text ," + MSGTYPE + " text ,"
					+ MSGSUBTYPE + " text ," + MSGSTATUS + " text ," + MSGTIME + " LONG ,"
					+ FRDID + " text ," + FRDNAME + " text ," + EXTRA + " text ," + ATTACHMENT
					+ " text ," + CREATED + " text ," + UPDATED + " text );";
			Log.v(TAG, sql);
			db.execSQL(sql);
		}

		/**
		 * Upgrades do not migrate data: the table is dropped and rebuilt from onCreate, then
		 * testField adds the extra columns again on open.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
			Log.v(TAG, "onUpgrade");
			onCreate(db);
		}
	}

	/**
	 * Recreated on every open(); close() closes it, which also closes mDb.
	 */
	private DatabaseHelper mDbHelper;

	/**
	 * Writable handle taken in open(); null until then, so calling any query or update first
	 * throws NullPointerException.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Used only in setIMSI to reach the telephony and location system services.
	 */
	private final Context mCtx;

	/**
	 * Constructor
	 */
	public MessageDBAdapter(Context ctx) {
		this.mCtx = ctx;
		// Must run before open(), because open() builds the helper from the static imsi this sets.
		this.setIMSI();
	}

	/**
	 * Open the messages database.
	 */
	public MessageDBAdapter open() throws SQLException {
		Log.v(TAG, "MessageDBAdapter open");
		// A new helper per open() means a changed IMSI leads to a different database file.
		this.mDbHelper = new DatabaseHelper(this.mCtx);
		this.mDb = this.mDbHelper.getWritableDatabase();
		// Runs after the database is opened so the extra columns exist before any insert or
		// 17-column select uses them.
		testField(mDb);
		return this;
	}
	/**
	 * 判断下所需字段是否存在
	 * @param db
	 */
	private void testField(SQLiteDatabase db){
		// The query is only used for its column names, which the cursor reports even when the
		// table holds no rows.
		Cursor c=db.rawQuery("select * from Messages", null);
		int item=c.getColumnCount();
		int jingduCount=0;
		int weiduCount=0;
		int dizhiCount=0;
		int attachmentCount=0;
		int origidCount=0;
		int orignameCount=0;
		int poiidCount=0;
		// Counts matches for every column name; a count of zero means that column is missing and
		// must be added below.
		for(int i=0;i<item;i++){
			if(JINGDU.equals(c.getColumnName(i)))
			{jingduCount++;}
			if(WEIDU.equals(c.getColumnName(i)))
			{weiduCount++;}
			if(DIZHI.equals(c.getColumnName(i)))
			{dizhiCount++;}
			if(ATTACHMENT.equals(c.getColumnName(i)))
			{attachmentCount++;}
			if(ORIGID.equals(c.getColumnName(i)))
			{origidCount++;}
			if(ORIGNAME.equals(c.getColumnName(i)))
			{orignameCount++;}
			if(POIID.equals(c.getColumnName(i)))
			{poiidCount++;}
		}
		// Closed before the ALTER statements run, so the schema change is not made while this
		// cursor is open.
		c.close();
		
		// Each ALTER adds one nullable TEXT column; existing rows get NULL in it. Running open()
		// twice adds nothing, because the counts are then non-zero.
		if(orignameCount==0){
			String sql_add = "ALTER TABLE Messages ADD "+ORIGNAME+" TEXT";
			mDb.execSQL(sql_add);
		}
		if(origidCount==0){
			String sql_add = "ALTER TABLE Messages ADD "+ORIGID+" TEXT";
			mDb.execSQL(sql_add);
		}
		if(jingduCount==0){
			String sql_add = "ALTER TABLE Messages ADD "+JINGDU+" TEXT";
			mDb.execSQL(sql_add);
		}
		if(weiduCount==0){
			String sql_add = "ALTER TABLE Messages ADD "+WEIDU+" TEXT";
			mDb.execSQL(sql_add);
		}
		if(dizhiCount==0){
			String sql_add = "ALTER TABLE Messages ADD "+DIZHI+" TEXT";
			mDb.execSQL(sql_add);
		}
		if(attachmentCount==0){	
			String sql_add = "ALTER TABLE Messages ADD "+ATTACHMENT+" TEXT";
			mDb.execSQL(sql_add);
		}
		if(poiidCount==0){
			String sql_add = "ALTER TABLE Messages ADD "+POIID+" TEXT";
			mDb.execSQL(sql_add);
		}
		
	}

	/**
	 * Close the message database.
	 */
	public void close() {
		Log.v(TAG, "MessageDBAdapter close");
		// Closing the helper closes mDb too; reopening needs another open() call.
		this.mDbHelper.close();
	}

	/**
	 * 设置IMSI
	 */
	private void setIMSI() {
		// With a null context nothing changes, so the database name keeps the previous IMSI or
		// "0".
		if (this.mCtx != null) {
			// PositionInfo is a shared singleton; the telephony and location managers are
			// registered on it only the first time, then its data is refreshed before the IMSI is
			// read.
			PositionInfo posiInfo = PositionInfo.getInstance();
			if (!posiInfo.isTmRegistered()) {
				posiInfo.registerTelManger((TelephonyManager) this.mCtx
						.getSystemService(Context.TELEPHONY_SERVICE),
						(LocationManager) this.mCtx.getSystemService(Context.LOCATION_SERVICE));
			}
			posiInfo.refreshPoistionInfo();
			// If getImsi returns null, the file name becomes the prefix followed by "null",
			// through string concatenation.
			imsi = posiInfo.getImsi();
		}
	}

	/**
	 * Inserts one message and returns the new row id, or -1 when SQLiteDatabase.insert fails, for
	 * example when msgid is null.
	 */
	public long insertMsgData(MsgData msgdata) {
		Log.v(TAG, "insertMessage");
		ContentValues initialValues = new ContentValues();
		initialValues.put(MSGID, msgdata.getMsgid());
		initialValues.put(MSGTITLE, msgdata.getMsgtitle());
		initialValues.put(MSGCONTENT, msgdata.getMsgcontent());
		initialValues.put(MSGTYPE, msgdata.getMsgtype());
		initialValues.put(MSGSUBTYPE, msgdata.getMsgsubtype());
		// New messages always start unread ("0"); updateMsgStatusByMsgid and
		// updateMsgStatusByFrdid later set this to "1".
		initialValues.put(MSGSTATUS, "0");
		// getTimeLong must hold decimal digits; a null or non-numeric value throws
		// NumberFormatException and nothing is inserted.
		initialValues.put(MSGTIME, Long.parseLong(msgdata.getTimeLong()));
		initialValues.put(FRDID, msgdata.getFromfrdid());
		initialValues.put(FRDNAME, msgdata.getFromfrdname());
		initialValues.put(EXTRA, msgdata.getExtra());
		initialValues.put(ATTACHMENT, msgdata.getAttachment());
		initialValues.put(JINGDU, msgdata.getLocLat());
		initialValues.put(WEIDU, msgdata.getLocLon());
		initialValues.put(DIZHI, msgdata.getLocAddr());
		initialValues.put(ORIGID, msgdata.getOrigID());
		initialValues.put(ORIGNAME, msgdata.getOrigName());
		initialValues.put(POIID, msgdata.getPoiId());
		
		// Builds a local time stamp with no zero padding: Calendar.MONTH starts at 0, so +1 is
		// added, and 9:05:02 is written as "9:5:2". created_at and updated_at get the same value.
		Calendar cd = Calendar.getInstance();
		String time = cd.get(Calendar.YEAR) + "-" + (cd.get(Calendar.MONTH) + 1) + "-"
				+ cd.get(Calendar.DATE) + " " + cd.get(Calendar.HOUR_OF_DAY) + ":"
				+ cd.get(Calendar.MINUTE) + ":" + cd.get(Calendar.SECOND);
		initialValues.put(CREATED, time);
		initialValues.put(UPDATED, time);
		return this.mDb.insert(TABLE_NAME, null, initialValues);
	}

	/**
	 * Inserts every message separately, with no transaction and no duplicate check; a null or
	 * empty list does nothing, and each insert's row id or -1 is discarded.
	 */
	public void insertMsgListData(ArrayList<MsgData> msglist) {
		Log.v(TAG, "insertMessageList");
		// Each element must be a MsgData; a bad getTimeLong stops the loop with an exception, and
		// rows already inserted stay.
		if (msglist != null && msglist.size() > 0) {
			for (int i = 0; i < msglist.size(); i++) {
				MsgData msgdata = (MsgData) msglist.get(i);
				ContentValues initialValues = new ContentValues();
				initialValues.put(MSGID, msgdata.getMsgid());
				initialValues.put(MSGTITLE, msgdata.getMsgtitle());
				initialValues.put(MSGCONTENT, msgdata.getMsgcontent());
				initialValues.put(MSGTYPE, msgdata.getMsgtype());
				initialValues.put(MSGSUBTYPE, msgdata.getMsgsubtype());
				initialValues.put(MSGSTATUS, "0");
				initialValues.put(MSGTIME, Long.parseLong(msgdata.getTimeLong()));
				initialValues.put(FRDID, msgdata.getFromfrdid());
				initialValues.put(FRDNAME, msgdata.getFromfrdname());
				initialValues.put(EXTRA, msgdata.getExtra());
				initialValues.put(ATTACHMENT, msgdata.getAttachment());
				initialValues.put(JINGDU, msgdata.getLocLat());
				initialValues.put(WEIDU, msgdata.getLocLon());
				initialValues.put(DIZHI, msgdata.getLocAddr());
				initialValues.put(ORIGID, msgdata.getOrigID());
				initialValues.put(ORIGNAME, msgdata.getOrigName());
				initialValues.put(POIID, msgdata.getPoiId());
				Calendar cd = Calendar.getInstance();
				String time = cd.get(Calendar.YEAR) + "-" + (cd.get(Calendar.MONTH) + 1) + "-"
						+ cd.get(Calendar.DATE) + " " + cd.get(Calendar.HOUR_OF_DAY) + ":"
						+ cd.get(Calendar.MINUTE) + ":" + cd.get(Calendar.SECOND);
				initialValues.put(CREATED, time);
				initialValues.put(UPDATED, time);
				// Same column mapping as insertMsgData; a change to one should be copied to the
				// other.
				this.mDb.insert(TABLE_NAME, null, initialValues);
			}
		}
	}
	//获取总系统消息
	public ApplicationData getAllSystemMsgFromDB() {

		// The result always holds a list, which is empty when no rows match.
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> SysMsgList = new ArrayList<Object>();
		Cursor mCursor = null;
		// Selects the two fixed frdid values. frdid is a TEXT column, so SQLite applies text
		// affinity to the bare numbers and matches stored strings such as "2593444". Column order
		// here sets the getString indexes below.
		String sql ="select msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment,jingdu,weidu,dizhi,origid,origname,poiid from Messages where (frdid = 2593444) or (frdid = 17976021) ORDER BY msgtime desc ";
		// Raw queries return every column, including poiid; the 11-column queries further down
		// leave the location, origin and poi fields unset.
		mCursor = this.mDb.rawQuery(sql, null);
		//对信息分类至arraylist
		while ((mCursor).moveToNext()) {
			MsgData msgdata = new MsgData();
			msgdata.setMsgid(mCursor.getString(0));
			msgdata.setMsgtitle(mCursor.getString(1));
			msgdata.setMsgcontent(mCursor.getString(2));
			msgdata.setMsgtype(mCursor.getString(3));
			msgdata.setMsgsubtype(mCursor.getString(4));
			msgdata.setMsgStatus(mCursor.getString(5));
			// msgtime is read as a long and stored back in MsgData as its decimal string, the same
			// form insertMsgData parses.
			msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
			msgdata.setFromfrdid(mCursor.getString(7));
			msgdata.setFromfrdname(mCursor.getString(8));
			msgdata.setExtra(mCursor.getString(9));
			msgdata.setAttachment(mCursor.getString(10));
			msgdata.setLocLat(mCursor.getString(11));
			msgdata.setLocLon(mCursor.getString(12));
			msgdata.setLocAddr(mCursor.getString(13));
			msgdata.setOrigID(mCursor.getString(14));
			msgdata.setOrigName(mCursor.getString(15));
			msgdata.setPoiId(mCursor.getString(16));
			

			SysMsgList.add(msgdata);
		}
		applicationdata.setApplicationdata(SysMsgList);

		// The cursor is closed only after the loop; an exception while reading would leave it
		// open.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return applicationdata;
	}

	/**
	 * 删除系统信息
	 */
	public boolean deleteSystemMsg() {
		// Removes only rows from the two fixed frdid values; true if at least one row was deleted.
		return (this.mDb.delete(TABLE_NAME, "(frdid = 2593444) or (frdid = 17976021)", null) > 0);
	}
	/**
	 * 删除linfo好友消息
	 */
	public boolean deleteLinfoFriMsg(String flag,String msgid) {
		// flag must not be null, or equals throws NullPointerException; "all" deletes a category,
		// "one" deletes by msgid, and any other flag deletes nothing and returns false.
		if(flag.equals("all")){
			// Operator grouping matters here: the frdid exclusion applies only to the msgtype = 2
			// branch, so rows with the listed type/subtype pairs are deleted whatever their frdid.
			return (this.mDb.delete(TABLE_NAME, "(msgtype = 2 and ((frdid != 2593444) and (frdid != 17976021)))  "
					+"or  ((msgtype=0 and msgsubtype=1) or  "
					+"(msgtype=6 and msgsubtype=0) or (msgtype=0 and msgsubtype=6) or  "
					+"(msgtype=6 and msgsubtype=1))", null) > 0);
		}else if(flag.equals("one")){
			// Deletes every row with this msgid, since msgid is not unique.
			return (this.mDb.delete(TABLE_NAME, MSGID+"=?", new String[] { String.valueOf(msgid) }) > 0);
		}else{
			return false;
		}
		
	}

	
	/**
	 * 删除所有系统消息外的消息中的私聊区信息
	 */
	public boolean delete_siliao_FriMsg() {
		// Type 0 / subtype 0 rows outside the two fixed frdid values; the same filter as
		// getAllMyMsg_siliao_FromDB and the "siliao" count.
		return (this.mDb.delete(TABLE_NAME, "((frdid != 2593444) and (frdid != 17976021)) and msgtype = 0 and msgsubtype = 0", null) > 0);
	}
	/**
	 * 删除所有系统消息外的申请区信息
	 */
	public boolean delete_shenqing_FriMsg() {
		// No frdid filter: any row with type 0 and subtype 2 or 5 is removed, matching
		// getAllMyMsg_shenqing_FromDB.
		return (this.mDb.delete(TABLE_NAME, "(msgtype=0 and msgsubtype=2) or "
				+" (msgtype=0 and msgsubtype=5)", null) > 0);
	}
	/**
	 * 删除所有系统消息外的提醒区信息
	 */
	public boolean delete_tixing_FriMsg() {
		// The same eight type/subtype pairs as getAllMyMsg_tixing_FromDB and the "tixing" count,
		// with no frdid filter.
		return (this.mDb.delete(TABLE_NAME, 
				"(msgtype=0 and msgsubtype=3) or  (msgtype=0 and msgsubtype=4) or  "
				+"(msgtype=4 and msgsubtype=0) or  (msgtype=3 and msgsubtype=0) or  "
				+"(msgtype=0 and msgsubtype=7) or  (msgtype=7 and msgsubtype=0) or  "
				+"(msgtype=0 and msgsubtype=8) or  (msgtype=5 and msgsubtype=0)", null) > 0);
	}
	//获取linfo好友消息
	public ApplicationData  getAllLinfoFriMsgFromDB() {
		// Unlike deleteLinfoFriMsg("all"), this filter wraps the whole type test in parentheses,
		// so the frdid exclusion applies to every branch.
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> SysMsgList = new ArrayList<Object>();
		
		Cursor mCursor = null;
		// msgtype 2 with any subtype, or one of four exact type/subtype pairs, from any frdid
		// except the two fixed ones; newest first.
		String sql ="select msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment,jingdu,weidu,dizhi,origid,origname,poiid from Messages where ((frdid != 2593444) and (frdid != 17976021)) and (msgtype = 2  or  ((msgtype=0 and msgsubtype=1) or (msgtype=0 and msgsubtype=6) or  "
				+"(msgtype=6 and msgsubtype=0) or  (msgtype=6 and msgsubtype=1)))"
				+" ORDER BY msgtime desc ";
		
		mCursor = this.mDb.rawQuery(sql, null);
		//对信息分类至arraylist
		while ((mCursor).moveToNext()) {
			MsgData msgdata = new MsgData();
			msgdata.setMsgid(mCursor.getString(0));
			msgdata.setMsgtitle(mCursor.getString(1));
			msgdata.setMsgcontent(mCursor.getString(2));
			msgdata.setMsgtype(mCursor.getString(3));
			msgdata.setMsgsubtype(mCursor.getString(4));
			msgdata.setMsgStatus(mCursor.getString(5));
			msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
			msgdata.setFromfrdid(mCursor.getString(7));
			msgdata.setFromfrdname(mCursor.getString(8));
			msgdata.setExtra(mCursor.getString(9));
			msgdata.setAttachment(mCursor.getString(10));
			msgdata.setLocLat(mCursor.getString(11));
			msgdata.setLocLon(mCursor.getString(12));
			msgdata.setLocAddr(mCursor.getString(13));
			msgdata.setOrigID(mCursor.getString(14));
			msgdata.setOrigName(mCursor.getString(15));
			msgdata.setPoiId(mCursor.getString(16));

			SysMsgList.add(msgdata);
		}
		applicationdata.setApplicationdata(SysMsgList);

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return applicationdata;
	}
	
	/**
	 * 获取该类消息的总数目
	 * @param ifmyorsystem
	 * @return 总数目，无法查询时为"0/0"
	 */
	public String getGroupUnreadCountByType(String ifmyorsystem) {
		// Both strings stay null for an unknown group name, which sends control past the queries
		// to return "0/0".
		String sql_unread = null;
		String sql_all = null;
		// Default result for an unknown group name or a cursor that could not be used; a matched
		// group returns a plain number instead.
		String back = "0/0";
		// ifmyorsystem must not be null, or equals throws NullPointerException. The names are
		// checked one after another, and at most one can match.
		if(ifmyorsystem.equals("my")){
			sql_unread = "SELECT _id FROM Messages WHERE MSGSTATUS='0' and ((frdid != 2593444) and (frdid != 17976021) )   "
					+"AND ((msgtype = 0 and msgsubtype = 0) or (msgtype=0 and msgsubtype=2) or  (msgtype=0 and msgsubtype=5)"
					+" or   (msgtype=0 and msgsubtype=3) or  (msgtype=0 and msgsubtype=4) or  (msgtype=4 and msgsubtype=0) or  "
					+"(msgtype=3 and msgsubtype=0) or  (msgtype=0 and msgsubtype=7) or  (msgtype=7 and msgsubtype=0) or  "
					+"(msgtype=0 and msgsubtype=8) or  (msgtype=5 and msgsubtype=0))"
					;
			sql_all = "SELECT _id FROM Messages WHERE ((frdid != 2593444) and (frdid != 17976021))"
					+" and ((msgtype = 0 and msgsubtype = 0) or (msgtype=0 and msgsubtype=2) or  (msgtype=0 and msgsubtype=5)"
					+" or   (msgtype=0 and msgsubtype=3) or  (msgtype=0 and msgsubtype=4) or  (msgtype=4 and msgsubtype=0) or  "
					+"(msgtype=3 and msgsubtype=0) or  (msgtype=0 and msgsubtype=7) or  (msgtype=7 and msgsubtype=0) or  "
					+"(msgtype=0 and msgsubtype=8) or  (msgtype=5 and msgsubtype=0))"
					;
			
		}
		// Selects the same rows as getAllMyMsg_siliao_FromDB.
		if(ifmyorsystem.equals("siliao")){
			sql_unread = "SELECT _id FROM Messages WHERE MSGSTATUS='0' and ((frdid != 2593444) and (frdid != 17976021) )   AND msgtype = 0 and msgsubtype = 0";
			sql_all = "SELECT _id FROM Messages WHERE ((frdid != 2593444) and (frdid != 17976021)) and msgtype = 0 and msgsubtype = 0";
		}
		if(ifmyorsystem.equals("shenqing")){
			sql_unread = "SELECT _id FROM Messages WHERE MSGSTATUS='0'and ((msgtype=0 and msgsubtype=2) or  (msgtype=0 and msgsubtype=5))";
			sql_all = "SELECT _id FROM Messages WHERE (msgtype=0 and msgsubtype=2) or  (msgtype=0 and msgsubtype=5)";
		}
		// GROUP BY frdid makes getCount return the number of distinct frdid values, not the number
		// of messages: three reminders from two senders count as 2.
		if(ifmyorsystem.equals("tixing")){
			sql_unread = "SELECT _id FROM Messages WHERE MSGSTATUS='0' AND   "
					+"((msgtype=0 and msgsubtype=3) or  (msgtype=0 and msgsubtype=4) or  (msgtype=4 and msgsubtype=0) or  "
					+"(msgtype=3 and msgsubtype=0) or  (msgtype=0 and msgsubtype=7) or  (msgtype=7 and msgsubtype=0) or  "
					+"(msgtype=0 and msgsubtype=8) or  (msgtype=5 and msgsubtype=0)) "
					+ "GROUP BY  frdid"
					;
			sql_all = "SELECT _id FROM Messages WHERE   "
					+"(msgtype=0 and msgsubtype=3) or  (msgtype=0 and msgsubtype=4) or  (msgtype=4 and msgsubtype=0) or  "
					+"(msgtype=3 and msgsubtype=0) or  (msgtype=0 and msgsubtype=7) or  (msgtype=7 and msgsubtype=0) or  "
					+"(msgtype=0 and msgsubtype=8) or  (msgtype=5 and msgsubtype=0) "
					+"GROUP BY  frdid"
					;
		}
		// Selects the same rows as getAllSystemMsgFromDB.
		if(ifmyorsystem.equals("system")){
			sql_unread = "SELECT _id FROM Messages WHERE MSGSTATUS='0' AND (frdid=2593444 or frdid=17976021)";
			sql_all = "SELECT _id FROM Messages WHERE frdid=2593444 or frdid=17976021";
		}
		// Selects the same rows as getAllLinfoFriMsgFromDB.
		if(ifmyorsystem.equals("linfofri")){
			sql_unread = "SELECT _id FROM Messages where  ((frdid != 2593444) and (frdid != 17976021) ) "
					+"and (MSGSTATUS='0' AND "
					+"(msgtype = 2 or  (msgtype=0 and msgsubtype=1) or (msgtype=0 and msgsubtype=6)"
					+" or  (msgtype=6 and msgsubtype=0) or  (msgtype=6 and msgsubtype=1)))";
			sql_all = "SELECT _id FROM Messages where ((frdid != 2593444) and (frdid != 17976021) ) and (msgtype = 2"
					+" or  (msgtype=0 and msgsubtype=1) or (msgtype=0 and msgsubtype=6)"
					+" or  (msgtype=6 and msgsubtype=0) or  (msgtype=6 and msgsubtype=1))";
		}

		if (sql_unread != null && sql_all != null) {
			long sizeofunread = 0;
			long sizeofallmsg = 0;

			// Both queries run; only the second one's row count goes into the return value.
			Cursor mCursor_unread = this.mDb.rawQuery(sql_unread, null);
			Cursor mCursor_all = this.mDb.rawQuery(sql_all, null);
			// moveToFirst makes the query run before getCount; both cursors are closed inside this
			// branch.
			if (mCursor_unread != null && !mCursor_unread.isClosed()) {
				mCursor_unread.moveToFirst();
				sizeofunread = mCursor_unread.getCount();
				mCursor_unread.close();
				mCursor_all.moveToFirst();
				sizeofallmsg =  mCursor_all.getCount();
				mCursor_all.close();
				
				// Returned as a decimal string, for example "7" when seven rows match.
				back = String.valueOf(sizeofallmsg);
				return back;
			}

		}
		return back;
	}
	//获取私聊消息
	public List getAllMyMsg_siliao_FromDB() {
		// Raw List return; every element is a MsgData with all 17 columns filled.
		List<MsgData> SysMsgList = new ArrayList<MsgData>();

		Cursor mCursor = null;
		// Private-chat rows: type 0 and subtype 0 from any frdid except the two fixed ones, newest
		// first.
		String sql ="select msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment,jingdu,weidu,dizhi,origid,origname,poiid from Messages where ((frdid != 2593444) and (frdid != 17976021) ) and msgtype = 0 and msgsubtype = 0 ORDER BY msgtime desc ";
		mCursor = this.mDb.rawQuery(sql, null);
		//对信息分类至arraylist
		while ((mCursor).moveToNext()) {
			MsgData msgdata = new MsgData();
			msgdata.setMsgid(mCursor.getString(0));
			msgdata.setMsgtitle(mCursor.getString(1));
			msgdata.setMsgcontent(mCursor.getString(2));
			msgdata.setMsgtype(mCursor.getString(3));
			msgdata.setMsgsubtype(mCursor.getString(4));
			msgdata.setMsgStatus(mCursor.getString(5));
			msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
			msgdata.setFromfrdid(mCursor.getString(7));
			msgdata.setFromfrdname(mCursor.getString(8));
			msgdata.setExtra(mCursor.getString(9));
			msgdata.setAttachment(mCursor.getString(10));
			msgdata.setLocLat(mCursor.getString(11));
			msgdata.setLocLon(mCursor.getString(12));
			msgdata.setLocAddr(mCursor.getString(13));
			msgdata.setOrigID(mCursor.getString(14));
			msgdata.setOrigName(mCursor.getString(15));
			msgdata.setPoiId(mCursor.getString(16));
			

			SysMsgList.add(msgdata);
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return SysMsgList;
	}
	//获取私聊消息列表，每个好友只取最新一条
	public List getGroupView_siliao_MsgListFromDB() throws SQLException {

		// Raw list holding one MsgData per distinct frdid, ordered by each friend's newest
		// message.
		List msgList = new ArrayList();

		Cursor mCursor = null;
		
		// Projection of 11 columns, so getString indexes 0 to 10 are valid and the location,
		// origin and poi fields are left unset on the results.
		mCursor = this.mDb.query(TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
		MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID,
		FRDNAME, EXTRA, ATTACHMENT }, "(frdid != 2593444) and (frdid != 17976021) and msgtype = 0 and msgsubtype = 0", null, null, null,
		MSGTIME + " DESC", null);
		
		// Loops by count with moveToNext instead of testing moveToNext, so every row is visited
		// exactly once.
		if (mCursor != null) {
			mCursor.moveToFirst();
			int number = mCursor.getCount();
			for (int i = 0; i < number; i++) {
				//重复FRID验证
				boolean isfrdexist = false;
				// Linear search of what has been kept so far; cost grows with the product of rows
				// and distinct friends.
				if(msgList != null && msgList.size()>0){
					for(int j=0;j<msgList.size();j++){
						MsgData msg = (MsgData)msgList.get(j);
						// A row with a null frdid throws NullPointerException here once the list
						// is not empty.
						if(mCursor.getString(7).equals(msg.getFromfrdid())){
							isfrdexist = true;
							break;
						}
					}
					
				}
				// Because rows arrive with msgtime descending, the first row kept for a frdid is
				// that friend's newest message; older ones are skipped.
				if(!isfrdexist){
					MsgData msgdata = new MsgData();
					msgdata.setMsgid(mCursor.getString(0));
					msgdata.setMsgtitle(mCursor.getString(1));
					msgdata.setMsgcontent(mCursor.getString(2));
					msgdata.setMsgtype(mCursor.getString(3));
					msgdata.setMsgsubtype(mCursor.getString(4));
					msgdata.setMsgStatus(mCursor.getString(5));
					msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
					msgdata.setFromfrdid(mCursor.getString(7));
					msgdata.setFromfrdname(mCursor.getString(8));
					msgdata.setExtra(mCursor.getString(9));
					msgdata.setAttachment(mCursor.getString(10));
					msgList.add(msgdata);
				}
				// Advances even when the row was skipped, keeping the loop index and the cursor
				// position in step.
				mCursor.moveToNext();
			}
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return msgList;
	}
	
	/**
	 * 得到申请id消息
	 */
	public List getAllMyMsg_shenqing_FromDB() {

		// Application rows: type 0 with subtype 2 or 5 from any frdid, newest first, all 17
		// columns filled.
		List<MsgData> SysMsgList = new ArrayList<MsgData>();

		Cursor mCursor = null;
		// The WHERE has no outer parentheses, but ORDER BY still applies to the whole result.
		String sql ="select msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment,jingdu,weidu,dizhi,origid,origname,poiid from Messages where  (msgtype=0 and msgsubtype=2) or  (msgtype=0 and msgsubtype=5) ORDER BY msgtime desc ";
		mCursor = this.mDb.rawQuery(sql, null);
		//对信息分类至arraylist
		while ((mCursor).moveToNext()) {
			MsgData msgdata = new MsgData();
			msgdata.setMsgid(mCursor.getString(0));
			msgdata.setMsgtitle(mCursor.getString(1));
			msgdata.setMsgcontent(mCursor.getString(2));
			msgdata.setMsgtype(mCursor.getString(3));
			msgdata.setMsgsubtype(mCursor.getString(4));
			msgdata.setMsgStatus(mCursor.getString(5));
			msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
			msgdata.setFromfrdid(mCursor.getString(7));
			msgdata.setFromfrdname(mCursor.getString(8));
			msgdata.setExtra(mCursor.getString(9));
			msgdata.setAttachment(mCursor.getString(10));
			msgdata.setLocLat(mCursor.getString(11));
			msgdata.setLocLon(mCursor.getString(12));
			msgdata.setLocAddr(mCursor.getString(13));
			msgdata.setOrigID(mCursor.getString(14));
			msgdata.setOrigName(mCursor.getString(15));
			msgdata.setPoiId(mCursor.getString(16));

			SysMsgList.add(msgdata);
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return SysMsgList;
	}
	
	/**
	 * 得到提醒id消息
	 */
	public List getAllMyMsg_tixing_FromDB() {
		// Reminder rows, reduced to one row per frdid by GROUP BY.
		List<MsgData> SysMsgList = new ArrayList<MsgData>();
		Cursor mCursor = null;
		// Grouping by frdid while selecting plain columns lets SQLite take the values from one row
		// of each group that it chooses itself, so the row returned for a friend is not guaranteed
		// to be the newest; ORDER BY then sorts the grouped rows by that row's msgtime.
		String sql ="select msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment,jingdu,weidu,dizhi,origid,origname,poiid from Messages where  " +
				"(msgtype=0 and msgsubtype=3) or  (msgtype=0 and msgsubtype=4) or  (msgtype=4 and msgsubtype=0) or  "+
				"(msgtype=3 and msgsubtype=0) or  (msgtype=0 and msgsubtype=7) or  (msgtype=7 and msgsubtype=0) or  "+
				"(msgtype=0 and msgsubtype=8) or  (msgtype=5 and msgsubtype=0) "+
				"GROUP BY  frdid ORDER BY msgtime desc ";
		mCursor = this.mDb.rawQuery(sql, null);
		//对信息分类至arraylist
		while ((mCursor).moveToNext()) {
			MsgData msgdata = new MsgData();
			msgdata.setMsgid(mCursor.getString(0));
			msgdata.setMsgtitle(mCursor.getString(1));
			msgdata.setMsgcontent(mCursor.getString(2));
			msgdata.setMsgtype(mCursor.getString(3));
			msgdata.setMsgsubtype(mCursor.getString(4));
			msgdata.setMsgStatus(mCursor.getString(5));
			msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
			msgdata.setFromfrdid(mCursor.getString(7));
			msgdata.setFromfrdname(mCursor.getString(8));
			msgdata.setExtra(mCursor.getString(9));
			msgdata.setAttachment(mCursor.getString(10));
			msgdata.setLocLat(mCursor.getString(11));
			msgdata.setLocLon(mCursor.getString(12));
			msgdata.setLocAddr(mCursor.getString(13));
			msgdata.setOrigID(mCursor.getString(14));
			msgdata.setOrigName(mCursor.getString(15));
			msgdata.setPoiId(mCursor.getString(16));

			SysMsgList.add(msgdata);
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return SysMsgList;
	}

	/**
	 * Return a Cursor over the list of all messages in the database
	 * 
	 * @return Cursor over all messages
	 */
	public Cursor getAllMsgCursorFromDB() throws SQLException {
		// The caller owns the returned cursor and must close it; getLatestTime and getLatestMsgId
		// rely on it being at the first row.
		Cursor mCursor = null;

		mCursor = this.mDb.query(TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, null, null, null, null, MSGTIME + " DESC", null);
		// On an empty table moveToFirst returns false and the cursor stays before the first row,
		// so callers must check getCount before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Return a list of all messages in the database
	 * 
	 * @return all messages, newest first
	 */
	public ArrayList<MsgData> getAllMsgDataListFromDB() throws SQLException {

		// Every message, newest first, with only the 11 base columns filled.
		Log.v(TAG, "getAllMsgDataListFromDB");

		ArrayList<MsgData> msgList = new ArrayList<MsgData>();

		Cursor mCursor = null;

		// No WHERE clause, so the whole table is loaded into memory at once; the scroll methods
		// below load it page by page.
		mCursor = this.mDb.query(TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, null, null, null, null, MSGTIME + " DESC", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			int number = mCursor.getCount();
			for (int i = 0; i < number; i++) {
				MsgData msgdata = new MsgData();
				msgdata.setMsgid(mCursor.getString(0));
				msgdata.setMsgtitle(mCursor.getString(1));
				msgdata.setMsgcontent(mCursor.getString(2));
				msgdata.setMsgtype(mCursor.getString(3));
				msgdata.setMsgsubtype(mCursor.getString(4));
				msgdata.setMsgStatus(mCursor.getString(5));
				msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
				msgdata.setFromfrdid(mCursor.getString(7));
				msgdata.setFromfrdname(mCursor.getString(8));
				msgdata.setExtra(mCursor.getString(9));
				msgdata.setAttachment(mCursor.getString(10));
				msgList.add(msgdata);
				mCursor.moveToNext();
			}
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return msgList;
	}

	/**
	 * Return all messages in the database wrapped in an ApplicationData
	 * 
	 * @return ApplicationData holding all messages, newest first
	 */
	public ApplicationData getAllMsgListFromDB() throws SQLException {

		// Same rows as getAllMsgDataListFromDB, but wrapped in ApplicationData for callers that
		// take that type.
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> msgList = new ArrayList<Object>();

		Cursor mCursor = null;

		mCursor = this.mDb.query(TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, null, null, null, null, MSGTIME + " DESC", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			int number = mCursor.getCount();
			for (int i = 0; i < number; i++) {
				MsgData msgdata = new MsgData();
				msgdata.setMsgid(mCursor.getString(0));
				msgdata.setMsgtitle(mCursor.getString(1));
				msgdata.setMsgcontent(mCursor.getString(2));
				msgdata.setMsgtype(mCursor.getString(3));
				msgdata.setMsgsubtype(mCursor.getString(4));
				msgdata.setMsgStatus(mCursor.getString(5));
				msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
				msgdata.setFromfrdid(mCursor.getString(7));
				msgdata.setFromfrdname(mCursor.getString(8));
				msgdata.setExtra(mCursor.getString(9));
				msgdata.setAttachment(mCursor.getString(10));
				msgList.add(msgdata);
				mCursor.moveToNext();
			}
			// Set only when a cursor came back, so the data stays unset if query returned null.
			applicationdata.setApplicationdata(msgList);
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return applicationdata;
	}

	/**
	 * Every message for one frdid, newest first.
	 */
	public ApplicationData getAllMsgListByGroupFromDB(String frdid) throws SQLException {

		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> msgList = new ArrayList<Object>();

		Cursor mCursor = null;

		// distinct is true, but the row data differs between messages, so only exact duplicate
		// rows collapse.
		mCursor = this.mDb.query(true, TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, FRDID + "=?", new String[] { String.valueOf(frdid) }, null, null, MSGTIME + " DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			int number = mCursor.getCount();
			for (int i = 0; i < number; i++) {
				MsgData msgdata = new MsgData();
				msgdata.setMsgid(mCursor.getString(0));
				msgdata.setMsgtitle(mCursor.getString(1));
				msgdata.setMsgcontent(mCursor.getString(2));
				msgdata.setMsgtype(mCursor.getString(3));
				msgdata.setMsgsubtype(mCursor.getString(4));
				msgdata.setMsgStatus(mCursor.getString(5));
				msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
				msgdata.setFromfrdid(mCursor.getString(7));
				msgdata.setFromfrdname(mCursor.getString(8));
				msgdata.setExtra(mCursor.getString(9));
				msgdata.setAttachment(mCursor.getString(10));
				msgList.add(msgdata);
				mCursor.moveToNext();
			}
			applicationdata.setApplicationdata(msgList);
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return applicationdata;
	}

	/**
	 * Return a Cursor positioned at the message that matches the given msgid
	 * 
	 * @param msgid
	 *            id of message to retrieve
	 * @return Cursor positioned to matching message, if found
	 * @throws SQLException
	 *             if message could not be found/retrieved
	 */
	public Cursor getMsgCursorFromDBByMsgId(String msgid) throws SQLException {
		// Returns an open cursor at the first match; with no match it is empty and positioned
		// before the first row rather than null, so check getCount before reading.
		Cursor mCursor = null;
		mCursor = this.mDb.query(true, TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, MSGID + "=?", new String[] { String.valueOf(msgid) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Return a Cursor positioned at the message that matches the given row id
	 * 
	 * @param rowid
	 *            row id of message to retrieve
	 * @return Cursor positioned to matching message, if found
	 * @throws SQLException
	 *             if message could not be found/retrieved
	 */
	public Cursor getMsgCursorFromDBByRowID(String rowid) throws SQLException {
		// rowid is bound as a string and compared with the integer _id; the caller must close the
		// cursor.
		Cursor mCursor = null;
		mCursor = this.mDb.query(true, TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, KEY_ROWID + "=?", new String[] { String.valueOf(rowid) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Return the message that matches the given msgid
	 * 
	 * @param msgid
	 *            id of message to retrieve
	 * @return MsgData
	 * @throws SQLException
	 *             if message could not be found/retrieved
	 */
	public MsgData getMsgDataFromDBByMsgId(String msgid) throws SQLException {
		// Never returns null: with no matching row the fresh, unfilled MsgData comes back, so
		// callers must check its fields to detect a miss.
		MsgData msgdata = new MsgData();
		Cursor mCursor = null;
		mCursor = this.mDb.query(true, TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, MSGID + "=?", new String[] { String.valueOf(msgid) }, null, null, null, null);
		// Only the first matching row is copied if several rows share the msgid.
		if (mCursor != null && mCursor.moveToFirst()) {
			msgdata.setMsgid(mCursor.getString(0));
			msgdata.setMsgtitle(mCursor.getString(1));
			msgdata.setMsgcontent(mCursor.getString(2));
			msgdata.setMsgtype(mCursor.getString(3));
			msgdata.setMsgsubtype(mCursor.getString(4));
			msgdata.setMsgStatus(mCursor.getString(5));
			msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
			msgdata.setFromfrdid(mCursor.getString(7));
			msgdata.setFromfrdname(mCursor.getString(8));
			msgdata.setExtra(mCursor.getString(9));
			msgdata.setAttachment(mCursor.getString(10));
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return msgdata;
	}

	/**
	 * Return the message that matches the given msgid, including location fields
	 * 
	 * @param msgid
	 *            id of message to retrieve
	 * @return ApplicationData holding the message
	 * @throws SQLException
	 *             if message could not be found/retrieved
	 */
	public ApplicationData getMsgFromDBByMsgId(String msgid) throws SQLException {
		// Like getMsgDataFromDBByMsgId, but also fills location and origin fields and wraps the
		// single message in ApplicationData.
		MsgData msgdata = new MsgData();
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		Cursor mCursor = null;
		// Projection of 16 columns; poiid is not selected, so getPoiId on the result is not filled
		// from the table.
		mCursor = this.mDb.query(true, TABLE_NAME, 
				new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT, JINGDU, WEIDU, DIZHI,ORIGID,ORIGNAME }, MSGID + "=?", new String[] { String.valueOf(msgid) }, null, null, null, null);
		// When nothing matches, setApplicationdata is never called, so the result carries no list.
		if (mCursor != null && mCursor.moveToFirst()) {
			msgdata.setMsgid(mCursor.getString(0));
			msgdata.setMsgtitle(mCursor.getString(1));
			msgdata.setMsgcontent(mCursor.getString(2));
			msgdata.setMsgtype(mCursor.getString(3));
			msgdata.setMsgsubtype(mCursor.getString(4));
			msgdata.setMsgStatus(mCursor.getString(5));
			msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
			msgdata.setFromfrdid(mCursor.getString(7));
			msgdata.setFromfrdname(mCursor.getString(8));
			msgdata.setExtra(mCursor.getString(9));
			msgdata.setAttachment(mCursor.getString(10));
			msgdata.setLocLat(mCursor.getString(11));
			msgdata.setLocLon(mCursor.getString(12));
			msgdata.setLocAddr(mCursor.getString(13));
			msgdata.setOrigID(mCursor.getString(14));
			msgdata.setOrigName(mCursor.getString(15));

			// At most one message is put in the list, even if more rows share the msgid.
			listdata.add(msgdata);
			applicationdata.setApplicationdata(listdata);
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return applicationdata;
	}

	/**
	 * One page of all messages, newest first: firstitem is the number of rows to skip and
	 * onceitems the page size.
	 */
	public ArrayList<MsgData> getMsgScrollListDataFromDB(long firstitem, long onceitems) {

		Log.v(TAG, "getMsgScrollListData");

		String sql = "SELECT msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment";
		sql += " FROM Messages ";
		sql += "ORDER BY msgtime DESC ";
		// LIMIT offset,count: firstitem 20 and onceitems 10 give the 21st to 30th newest messages;
		// a page past the end is an empty list.
		sql += "LIMIT ?,?";

		// The limits are passed as bound string arguments instead of being joined into the SQL
		// text.
		String[] selectionArgs = { String.valueOf(firstitem), String.valueOf(onceitems) };

		Cursor mCursor = this.mDb.rawQuery(sql, selectionArgs);

		ArrayList<MsgData> msgScrollList = new ArrayList<MsgData>();

		if (mCursor != null) {
			mCursor.moveToFirst();
			int number = mCursor.getCount();
			for (int i = 0; i < number; i++) {
				MsgData msgdata = new MsgData();
				msgdata.setMsgid(mCursor.getString(0));
				msgdata.setMsgtitle(mCursor.getString(1));
				msgdata.setMsgcontent(mCursor.getString(2));
				msgdata.setMsgtype(mCursor.getString(3));
				msgdata.setMsgsubtype(mCursor.getString(4));
				msgdata.setMsgStatus(mCursor.getString(5));
				msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
				msgdata.setFromfrdid(mCursor.getString(7));
				msgdata.setFromfrdname(mCursor.getString(8));
				msgdata.setExtra(mCursor.getString(9));
				msgdata.setAttachment(mCursor.getString(10));
				msgScrollList.add(msgdata);
				mCursor.moveToNext();
			}
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}

		return msgScrollList;
	}

	/**
	 * Same page as getMsgScrollListDataFromDB, wrapped with paging information for the caller.
	 */
	public ApplicationData getMsgScrollListFromDB(long firstitem, long onceitems) {

		String sql = "SELECT msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment";
		sql += " FROM Messages ";
		sql += "ORDER BY msgtime DESC ";
		sql += "LIMIT ?,?";

		String[] selectionArgs = { String.valueOf(firstitem), String.valueOf(onceitems) };

		Cursor mCursor = this.mDb.rawQuery(sql, selectionArgs);

		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> msgScrollList = new ArrayList<Object>();

		if (mCursor != null) {
			mCursor.moveToFirst();
			int number = mCursor.getCount();
			for (int i = 0; i < number; i++) {
				MsgData msgdata = new MsgData();
				msgdata.setMsgid(mCursor.getString(0));
				msgdata.setMsgtitle(mCursor.getString(1));
				msgdata.setMsgcontent(mCursor.getString(2));
				msgdata.setMsgtype(mCursor.getString(3));
				msgdata.setMsgsubtype(mCursor.getString(4));
				msgdata.setMsgStatus(mCursor.getString(5));
				msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
				msgdata.setFromfrdid(mCursor.getString(7));
				msgdata.setFromfrdname(mCursor.getString(8));
				msgdata.setExtra(mCursor.getString(9));
				msgdata.setAttachment(mCursor.getString(10));
				msgScrollList.add(msgdata);
				mCursor.moveToNext();
			}
			applicationdata.setApplicationdata(msgScrollList);
			// Records how many rows this page really holds, which on the last page can be fewer
			// than onceitems.
			applicationdata.getPageInfo().setCurPageRecordCount(number);
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}

		return applicationdata;
	}

	/**
	 * Same page query, returned as an unmoved cursor; the caller must move it before reading and
	 * then close it.
	 */
	public Cursor getMsgScrollListCursorFromDB(long firstitem, long onceitems) {

		Log.v(TAG, "getMsgScrollListData");

		String sql = "SELECT msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment";
		sql += " FROM Messages ";
		sql += "ORDER BY msgtime DESC ";
		sql += "LIMIT ?,?";

		String[] selectionArgs = { String.valueOf(firstitem), String.valueOf(onceitems) };

		Cursor mCursor = this.mDb.rawQuery(sql, selectionArgs);
		return mCursor;
	}

	/**
	 * One page of a single friend's messages, newest first; the bound arguments are frdid, offset
	 * and page size, in that order.
	 */
	public ApplicationData getMsgScrollListByGroupFromDB(long firstitem, long onceitems,
			String frdid) {

		Log.v(TAG, "getGroupMsgScrollListFromDB");

		String sql = "SELECT msgid,msgtitle,msgcontent,msgtype,msgsubtype,msgstatus,msgtime,frdid,frdname,extra,attachment";
		sql += " FROM Messages ";
		sql += "WHERE FRDID=? ";
		sql += "ORDER BY msgtime DESC ";
		sql += "LIMIT ?,?";

		// The order of selectionArgs must match the three ? marks: FRDID first, then the two LIMIT
		// values.
		String[] selectionArgs = { String.valueOf(frdid), String.valueOf(firstitem), String.valueOf(onceitems) };

		Cursor mCursor = this.mDb.rawQuery(sql, selectionArgs);
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> msgScrollList = new ArrayList<Object>();

		if (mCursor != null) {
			mCursor.moveToFirst();
			int number = mCursor.getCount();
			for (int i = 0; i < number; i++) {
				MsgData msgdata = new MsgData();
				msgdata.setMsgid(mCursor.getString(0));
				msgdata.setMsgtitle(mCursor.getString(1));
				msgdata.setMsgcontent(mCursor.getString(2));
				msgdata.setMsgtype(mCursor.getString(3));
				msgdata.setMsgsubtype(mCursor.getString(4));
				msgdata.setMsgStatus(mCursor.getString(5));
				msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
				msgdata.setFromfrdid(mCursor.getString(7));
				msgdata.setFromfrdname(mCursor.getString(8));
				msgdata.setExtra(mCursor.getString(9));
				msgdata.setAttachment(mCursor.getString(10));
				msgScrollList.add(msgdata);
				mCursor.moveToNext();
			}
			applicationdata.setApplicationdata(msgScrollList);
			applicationdata.getPageInfo().setCurPageRecordCount(number);
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}

		return applicationdata;
	}

	/**
	 * One entry per frdid across all messages, each being that friend's newest message because
	 * rows come in msgtime descending order.
	 */
	public ApplicationData getGroupViewMsgListFromDB() throws SQLException {

		Log.v(TAG, "getMsgListByGroupFromDB");

		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> msgList = new ArrayList<Object>();

		Cursor mCursor = null;

		mCursor = this.mDb.query(TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, null, null, null, null, MSGTIME + " DESC", null);
		// Uses the same first-seen-wins duplicate check as getGroupView_siliao_MsgListFromDB, but
		// with no type filter.
		if (mCursor != null) {
			mCursor.moveToFirst();
			int number = mCursor.getCount();
			for (int i = 0; i < number; i++) {
				// 重复FRID验证
				boolean isfrdexist = false;
				// A null frdid in a later row throws NullPointerException at the equals call
				// below.
				if (msgList != null && msgList.size() > 0) {
					for (int j = 0; j < msgList.size(); j++) {
						MsgData msg = (MsgData) msgList.get(j);
						if (mCursor.getString(7).equals(msg.getFromfrdid())) {
							isfrdexist = true;
							break;
						}
					}
				}
				if (!isfrdexist) {
					MsgData msgdata = new MsgData();
					msgdata.setMsgid(mCursor.getString(0));
					msgdata.setMsgtitle(mCursor.getString(1));
					msgdata.setMsgcontent(mCursor.getString(2));
					msgdata.setMsgtype(mCursor.getString(3));
					msgdata.setMsgsubtype(mCursor.getString(4));
					msgdata.setMsgStatus(mCursor.getString(5));
					msgdata.setTimeLong(String.valueOf(mCursor.getLong(6)));
					msgdata.setFromfrdid(mCursor.getString(7));
					msgdata.setFromfrdname(mCursor.getString(8));
					msgdata.setExtra(mCursor.getString(9));
					msgdata.setAttachment(mCursor.getString(10));
					msgList.add(msgdata);
				}
				mCursor.moveToNext();
			}
			applicationdata.setApplicationdata(msgList);
		}

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return applicationdata;
	}

	/**
	 * Delete the message with the given msgid
	 * 
	 * @param msgid
	 *            id of message to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteMsg(String msgid) {
		// Deletes every row with this msgid; false when none existed.
		return (this.mDb.delete(TABLE_NAME, MSGID + "=?", new String[] { String.valueOf(msgid) }) > 0);
	}

	/**
	 * Deletes by msgid in list order and stops at the first id that removes nothing, returning
	 * false; rows deleted before that stay deleted. A null or empty list returns false, and an id
	 * listed twice fails on its second delete.
	 */
	public boolean deleteGroupMsgByMsgid(ArrayList msgidlist) {
		if (msgidlist != null && msgidlist.size() > 0) {
			for (int i = 0; i < msgidlist.size(); i++) {
				// String.valueOf lets the raw list hold any element type; each is bound as its
				// string form.
				if (!(this.mDb.delete(TABLE_NAME, MSGID + "=?", new String[] { String.valueOf(msgidlist.get(i)) }) > 0)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Works the same way as deleteGroupMsgByMsgid, but by frdid: a friend with no stored rows
	 * stops the loop and returns false.
	 */
	public boolean deleteGroupMsgByFrdid(ArrayList frdidlist) {
		if (frdidlist != null && frdidlist.size() > 0) {
			for (int i = 0; i < frdidlist.size(); i++) {
				if (!(this.mDb.delete(TABLE_NAME, FRDID + "=?", new String[] { String.valueOf(frdidlist.get(i)) }) > 0)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除所有消息信息
	 */
	public boolean deleteAllMsg() {
		// The "1" WHERE clause makes delete report the number of rows removed, so the result is
		// false only for an empty table.
		return (this.mDb.delete(TABLE_NAME, "1", null) > 0);
	}

	/**
	 * Removes all of one friend's messages; false when the friend had none.
	 */
	public boolean deleteAllMsgByGroup(String frdid) {
		return (this.mDb.delete(TABLE_NAME, FRDID + "=?", new String[] { String.valueOf(frdid) }) > 0);
	}

	/**
	 * Deletes the rows with the smallest _id values: count 5 builds LIMIT 0,4 and removes four
	 * rows. A count of 0 gives LIMIT 0,-1, which SQLite reads as no limit, so every row is
	 * removed.
	 */
	public boolean deleteTopMsgList(int count) {
		Log.v(TAG, "deleteTopMsgList");

		// count is an int joined into the SQL text, so no string input reaches the statement.
		String sql = "DELETE FROM Messages WHERE _id in (SELECT _id FROM Messages ORDER BY _id LIMIT 0,"
				+ String.valueOf(count - 1) + ")";

		// A DELETE run through rawQuery, so it only executes when the cursor is moved below.
		Cursor mCursor = this.mDb.rawQuery(sql, null);

		boolean result = false;

		// the statement only runs once the cursor is moved
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.moveToFirst();
			mCursor.close();
			// true means the statement ran, not that any row was removed.
			result = true;
		}

		return result;
	}

	/**
	 * Update the friendname contain the given frdid
	 * 
	 * @param frdid
	 *            friendid
	 * @param frdname
	 *            friendname
	 * @return true if any message was successfully updated, false otherwise
	 */
	public boolean updateFrdnameByFrdid(String frdid, String frdname) {
		// Renames a friend on every stored message from that frdid and stamps updated_at; false
		// when the friend has no rows.
		ContentValues args = new ContentValues();
		args.put(FRDNAME, frdname);
		// Same unpadded time format as insertMsgData, so created_at and updated_at have one
		// format.
		Calendar cd = Calendar.getInstance();
		String time = cd.get(Calendar.YEAR) + "-" + (cd.get(Calendar.MONTH) + 1) + "-"
				+ cd.get(Calendar.DATE) + " " + cd.get(Calendar.HOUR_OF_DAY) + ":"
				+ cd.get(Calendar.MINUTE) + ":" + cd.get(Calendar.SECOND);
		args.put(UPDATED, time);

		return this.mDb.update(TABLE_NAME, args, FRDID + "=?", new String[] { String.valueOf(frdid) }) > 0;
	}

	/**
	 * Update the status of the message with the msgid of the given message
	 * 
	 * @param msgdata
	 *            message holding the msgid and the new status
	 * @return true if the message was successfully updated, false otherwise
	 */
	public boolean updateMsgStatusByMsgid(MsgData msgdata) {
		// Writes whatever status the MsgData carries, read or unread, to every row with its msgid.
		ContentValues args = new ContentValues();
		// A null status stores NULL, which the MSGSTATUS='0' unread queries do not count.
		args.put(MSGSTATUS, msgdata.getMsgStatus());
		Calendar cd = Calendar.getInstance();
		String time = cd.get(Calendar.YEAR) + "-" + (cd.get(Calendar.MONTH) + 1) + "-"
				+ cd.get(Calendar.DATE) + " " + cd.get(Calendar.HOUR_OF_DAY) + ":"
				+ cd.get(Calendar.MINUTE) + ":" + cd.get(Calendar.SECOND);
		args.put(UPDATED, time);

		return this.mDb.update(TABLE_NAME, args, MSGID + "=?", new String[] { String.valueOf(msgdata.getMsgid()) }) > 0;
	}

	/**
	 * Marks one friend's unread messages as read ("1"); false when none were unread, even if the
	 * friend has messages.
	 */
	public boolean updateMsgStatusByFrdid(String frdid) {
		ContentValues args = new ContentValues();
		args.put(MSGSTATUS, "1");
		Calendar cd = Calendar.getInstance();
		String time = cd.get(Calendar.YEAR) + "-" + (cd.get(Calendar.MONTH) + 1) + "-"
				+ cd.get(Calendar.DATE) + " " + cd.get(Calendar.HOUR_OF_DAY) + ":"
				+ cd.get(Calendar.MINUTE) + ":" + cd.get(Calendar.SECOND);
		args.put(UPDATED, time);

		// Comparing the TEXT status column with the number 0 matches the stored "0", because
		// SQLite applies the column's text affinity to the number.
		return this.mDb.update(TABLE_NAME, args, FRDID + "=? AND " + MSGSTATUS
				+ "=0", new String[] { String.valueOf(frdid) }) > 0;
	}

	/**
	 * Same unread-only rule for a single msgid: returns false for a message that is already read
	 * or does not exist.
	 */
	public boolean updateMsgStatusByMsgid(String msgid) {
		ContentValues args = new ContentValues();
		args.put(MSGSTATUS, "1");
		Calendar cd = Calendar.getInstance();
		String time = cd.get(Calendar.YEAR) + "-" + (cd.get(Calendar.MONTH) + 1) + "-"
				+ cd.get(Calendar.DATE) + " " + cd.get(Calendar.HOUR_OF_DAY) + ":"
				+ cd.get(Calendar.MINUTE) + ":" + cd.get(Calendar.SECOND);
		args.put(UPDATED, time);

		return this.mDb.update(TABLE_NAME, args, MSGID + "=? AND " + MSGSTATUS
				+ "=0", new String[] { String.valueOf(msgid) }) > 0;
	}

	/**
	 * Number of stored messages for one frdid; -1 only when no usable cursor came back.
	 */
	public long getGroupTotalCount(String frdid) {
		Cursor mCursor = null;
		// -1 marks a failed query, so callers can tell it apart from a real count of 0.
		long size = -1;
		String sql = "SELECT _id FROM Messages WHERE FRDID=?";
		mCursor = this.mDb.rawQuery(sql, new String[] { String.valueOf(frdid) });
		// moveToFirst is not needed for getCount, but it makes the query run before the count is
		// read.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.moveToFirst();
			size = mCursor.getCount();
			mCursor.close();
		}
		return size;
	}

	/**
	 * Unread ("0") messages for one frdid, with -1 for a failed query.
	 */
	public long getGroupUnreadCount(String frdid) {
		Cursor mCursor = null;
		long size = -1;
		String sql = "SELECT _id FROM Messages WHERE MSGSTATUS='0' AND  FRDID=?";
		mCursor = this.mDb.rawQuery(sql, new String[] { String.valueOf(frdid) });
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.moveToFirst();
			size = mCursor.getCount();
			mCursor.close();
		}
		return size;
	}

	/**
	 * Counts unread rows with this msgid; normally 0 or 1, more if the msgid is stored more than
	 * once.
	 */
	public long getGroupUnreadCountByMsgId(String msgid) {
		Cursor mCursor = null;
		long size = -1;
		String sql = "SELECT _id FROM Messages WHERE MSGSTATUS='0' AND  MSGID=?";
		mCursor = this.mDb.rawQuery(sql, new String[] { String.valueOf(msgid) });
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.moveToFirst();
			size = mCursor.getCount();
			mCursor.close();
		}
		return size;
	}

	/**
	 * Counts all rows by fetching only _id values.
	 */
	public long getTotalCount() {
		Cursor mCursor = null;
		long size = -1;
		mCursor = this.mDb.query(TABLE_NAME, new String[] { KEY_ROWID }, null, null, null, null,
				null, null);
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.moveToFirst();
			size = mCursor.getCount();
			mCursor.close();
		}
		return size;
	}

	/**
	 * distinct has no effect on the count here, because _id is unique in every row.
	 */
	public long getUnreadCount() {
		Cursor mCursor = null;
		long size = -1;
		// Returns every unread row in the table, including system and friend messages.
		mCursor = this.mDb
				.query(true, TABLE_NAME,
						new String[] { KEY_ROWID, MSGID, MSGSTATUS }, MSGSTATUS + "=0",
						null, null, null, null, null);
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.moveToFirst();
			size = mCursor.getCount();
			mCursor.close();
		}
		return size;
	}

	/**
	 * distinct on (msgid, msgtype) counts duplicate msgids of this type once: two stored copies of
	 * the same message give 1.
	 */
	public long getMsgCount(String type) {
		Cursor mCursor = null;
		long size = -1;
		mCursor = this.mDb.query(true, TABLE_NAME, new String[] { MSGID, MSGTYPE }, MSGTYPE
				+ "=?", new String[] { String.valueOf(type) }, null, null, null, null);
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.moveToFirst();
			size = mCursor.getCount();
			mCursor.close();
		}
		return size;
	}

	/**
	 * Returns the largest msgtime as a decimal string, or null when the table is empty.
	 */
	public String getLatestTime() {
		Cursor mCursor = null;
		String time = null;
		// The cursor is sorted msgtime descending and already on its first row, so that row holds
		// the newest message.
		mCursor = this.getAllMsgCursorFromDB();
		if (mCursor != null && !mCursor.isClosed()) {
			if (mCursor.getCount() > 0) {
				// Index 6 is MSGTIME in getAllMsgCursorFromDB's projection.
				time = String.valueOf(mCursor.getLong(6));
			}
			mCursor.close();
		}
		return time;
	}

	/**
	 * msgid of the newest message by msgtime, or null for an empty table; on a tie in msgtime the
	 * row chosen is up to SQLite.
	 */
	public String getLatestMsgId() {
		Cursor mCursor = null;
		String msgId = null;
		mCursor = this.getAllMsgCursorFromDB();
		if (mCursor != null && !mCursor.isClosed()) {
			if (mCursor.getCount() > 0) {
				// Index 0 is MSGID in getAllMsgCursorFromDB's projection.
				msgId = mCursor.getString(0);
			}
			mCursor.close();
		}
		return msgId;
	}

	/**
	 * true when at least one row has this msgid; callers can use it before insert to avoid storing
	 * the same message twice.
	 */
	public boolean isMsgExistInDBByMsgId(String msgid) throws SQLException {
		Cursor mCursor = null;
		int count = 0;

		// Only the row count is used, so the full projection is fetched just to be counted.
		mCursor = this.mDb.query(true, TABLE_NAME, new String[] { MSGID, MSGTITLE, MSGCONTENT,
				MSGTYPE, MSGSUBTYPE, MSGSTATUS, MSGTIME, FRDID, FRDNAME, EXTRA,
				ATTACHMENT }, MSGID + "=?", new String[] { String.valueOf(msgid) }, null, null, null, null);
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.moveToFirst();
			count = mCursor.getCount();
			mCursor.close();
		}
		if (count == 0) {
			return false;
		} else {
			return true;
		}
	}
}
