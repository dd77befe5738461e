/*
 * Keeps a small table of saved logins: saveUser inserts or updates a row per username and, once
 * five or more rows exist, removes the row with the oldest login_time before adding a new user.
 * The getters look rows up by username or by login_time. Every method first sets the shared db
 * field from MovgaSdk; the read and update methods then close it and set it to null, while
 * getAllUsernames and both delete methods leave it open. saveUser depends on this order of opening
 * and closing.
 */
package util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import core.MovgaSdk;

/**
 * 用户数据处理类
 */
public class UserDao{
	
	// 数据列表
	public static final String[] COLUMNS = new String[]{"username", "password", "issaved"};
	/**
	 * Reassigned at the start of each method; closeDatabase sets it to null, so a later call has
	 * to fetch it again.
	 */
	public SQLiteDatabase db;

	/**
	 * 保存用户登录信息，主要是保存用户名密码
	 * 如果已经存在用户名，则更新，没有则插入
	 * 已保存5个用户时，先删除最早登录的用户
	 */
	public long saveUser(String username, String password,
			String userid,String displayname,String logintoken,String usertype,
			long logintime, int issaved){
		Logger.debug("保存或更新用户名密码");
		long result = -1;
		db = MovgaSdk.getInstance().getDatabase();
		String usernames[] = getAllUsernames();
		// Caps the table at five users. Example: with five names stored and a new username, the
		// oldest login is deleted and the new row is inserted, leaving five.
		if(usernames.length < 5){
			boolean isNew = true;
			for(int i=0;i<usernames.length;i++){
				if(username.equals(usernames[i]))isNew = false;
			}		
			if(!isNew){
				// updateUser matches rows by userid, not by the username just found, and leaves
				// issaved unchanged.
				result = updateUser(username,password, userid, displayname,logintoken,usertype,logintime);
			}else{
				if (db != null) {
					ContentValues values = new ContentValues();
					values.put("username", username);
					values.put("password", password);
					values.put("userid", userid);
					values.put("displayname", displayname);
					values.put("logintoken", logintoken);
					values.put("usertype", usertype);
					values.put("login_time", logintime);
					values.put("issaved", issaved);
					// insert returns the new row id, or -1 if the insert fails.
					result = db.insert("garnetix_user_table_100", null, values);
				}
			}
			
		}else{
			boolean isNew = true;
			for(int i=0;i<usernames.length;i++){
				if(username.equals(usernames[i]))isNew=false;
			}
			if(!isNew){
				result = updateUser(username,password, userid, displayname,logintoken,usertype,logintime);
			}else{
				// getEarliestUsername closes db and sets it to null; deleteByUsername assigns db
				// again from MovgaSdk, so the insert below runs on that newly fetched db.
				deleteByUsername(getEarliestUsername());
				ContentValues values = new ContentValues();
				values.put("username", username);
				values.put("password", password);
				values.put("userid", userid);
				values.put("displayname", displayname);
				values.put("logintoken", logintoken);
				values.put("usertype", usertype);
				values.put("login_time", logintime);
				values.put("issaved", issaved);
				result = db.insert("garnetix_user_table_100", null, values);				
			}
		}
		// Closes whatever db is current; if updateUser already closed it, db is null and nothing
		// happens.
		closeDatabase();
		return  result;
	}
	
	/**通过usertype删除一指定用户的信息
	 * 
	 * @param usertype
	 */	
	
	public long deleteByUserType(String usertype){
		Logger.error("deleteType ====》》  删除");
		db = MovgaSdk.getInstance().getDatabase();
		// Returns the number of rows deleted and leaves db open. String.valueOf turns a null
		// usertype into the text "null", so only rows holding that text match.
		return db.delete("garnetix_user_table_100", "usertype = ?", new String[]{String.valueOf(usertype)});
	}
/**
 * 通过username查询password
 */
	public String getPassword(String username){
		db = MovgaSdk.getInstance().getDatabase();
		String password = "";
		String sql = "select * from garnetix_user_table_100 where username = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(username)});
		// Only the first matching row is read; with no match the result is an empty string.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			password = cursor.getString(cursor.getColumnIndex("password"));
		}
		cursor.close();
		closeDatabase();
		return password;
	}
	
/**
 * 通过time实现对用户排序，返回最近登录的username
 */
	public String getLatestUsername(){
		long loginTime = 0;
		// Starts at 0, so rows with login_time of 0 or less never win; on an empty table the
		// second query looks for time 0 and the result is "".
		long latestTime = 0;
		db = MovgaSdk.getInstance().getDatabase();
		Cursor c =db.query("garnetix_user_table_100", null, null, null, null, null, null);
		int count = c.getCount();
		if (count > 0) {
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				loginTime = c.getLong(c.getColumnIndex("login_time"));
				
				// The comparison is strict, so the first row seen with the highest time sets
				// latestTime; if several rows share it, the second query returns the first of
				// them.
				if(loginTime>latestTime)
				 latestTime=loginTime;
				
				c.moveToNext();
			}	
			}	
		c.close();
		String username = "";
		String sql = "select * from garnetix_user_table_100"
				+ " where login_time = " + "'" + latestTime + "'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			username = cursor.getString(cursor.getColumnIndex("username"));
		}
		cursor.close();
		closeDatabase();
		return username;
	}

/**
 * 通过time实现对用户排序，返回最早登录的username
 */
	public String getEarliestUsername(){
		long loginTime = 0;
		// Starts at the current time, so only earlier logins count. Example: times 100, 50 and 300
		// give 50; if there are no rows, the lookup uses the current time and usually returns "".
		long earliestTime = System.currentTimeMillis();
		db = MovgaSdk.getInstance().getDatabase();
		Cursor c =db.query("garnetix_user_table_100", null, null, null, null, null, null);
		int count = c.getCount();
		if (count > 0) {
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				loginTime = c.getLong(c.getColumnIndex("login_time"));				
				if(loginTime<earliestTime)
				earliestTime=loginTime;
				c.moveToNext();
			}	
			}	
		c.close();
		String username = "";
		String sql = "select * from garnetix_user_table_100"
				+ " where login_time = " + "'" + earliestTime + "'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			username = cursor.getString(cursor.getColumnIndex("username"));
		}
		cursor.close();
		closeDatabase();
		return username;
	}
	/**
	 * 
	 * 返回表的所有username
	 */
	public String[] getAllUsernames()
	{
		
		// Leaves db open so saveUser can insert with it afterwards; returns an empty array if no
		// database is available.
		db = MovgaSdk.getInstance().getDatabase();
		if (db != null)
		{
			Cursor c =db.query("garnetix_user_table_100", null, null, null, null, null, null);
			int count = c.getCount();			
			// The array has one slot per row, in the order the query returns them.
			String names[] = new String[count];
		
			if (count > 0) {
				c.moveToFirst();
				for (int i = 0; i < count; i++) {
					names[i]= c.getString(c.getColumnIndex("username"));
					c.moveToNext();
				}			
				
			}
			c.close();
			return names;
		}
		return new String[]{};
	}
	
/**
 * 通过username参数返回usertype
 * @param username
 */
	public String getUserType(String username){
		db = MovgaSdk.getInstance().getDatabase();
		String usertype = "";
		String sql = "select * from garnetix_user_table_100 where username = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(username)});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			usertype = cursor.getString(cursor.getColumnIndex("usertype"));
		}
		cursor.close();
		closeDatabase();
		return usertype;
	}
	
	/**
	 * Returns the number of rows deleted and leaves db open.
	 */
	public long deleteByUsername(String username){
		db = MovgaSdk.getInstance().getDatabase();
		return db.delete("garnetix_user_table_100", "username = ?", new String[]{String.valueOf(username)});
	}

	/**
	 * 通过userid更新用户信息
	 */
	public long updateUser(String username, String password,
			String userid,String displayname,String logintoken,String usertype,long logintime){
		db = MovgaSdk.getInstance().getDatabase();
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		values.put("userid", userid);
		values.put("login_time", logintime);
		values.put("userid", userid);
		values.put("displayname", displayname);
		values.put("logintoken", logintoken);
		values.put("usertype", usertype);
		long result = db.update("garnetix_user_table_100", values, "userid = ?", new String[]{String.valueOf(userid)});
		closeDatabase();
		return result;
	}		
	
	
	/**
	 * Changes only the details columns of rows with this userid, leaving username, password and
	 * issaved as they are, and returns the number of rows updated.
	 */
	public long updateUserDetails(String userid,String displayname,String logintoken,String usertype,long logintime){
		db = MovgaSdk.getInstance().getDatabase();
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("login_time", logintime);
		values.put("userid", userid);
		values.put("displayname", displayname);
		values.put("logintoken", logintoken);
		values.put("usertype", usertype);
		long result = db.update("garnetix_user_table_100", values, "userid = ?", new String[]{String.valueOf(userid)});
		closeDatabase();
		return result;
	}	
	
	
	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		// The null check makes a second call harmless, for example when saveUser closes db after
		// updateUser has already closed it.
		if(db != null) {
			db.close();
			db = null;
		}
	}

}
