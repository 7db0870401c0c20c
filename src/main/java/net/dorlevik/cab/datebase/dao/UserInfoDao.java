/*
 * Maps UserInfo beans to and from rows of the user_info table, using the writer and reader handles
 * inherited from BasicDao. insert and update send FIELDS together with a value array of bean
 * getters, and cursor2userinfo reads the same columns back by name. insert stores the new row id
 * on the bean, and update finds its row by that id, so a bean needs an id from insert or from a
 * query before update can reach its row. Each query opens a cursor, turns rows into a bean, and
 * closes the cursor before it returns.
 */
package net.dorlevik.cab.datebase.dao;

import android.database.Cursor;

import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.db.CursorUtil;

public class UserInfoDao extends BasicDao
{

	public static final String FIELD_ID = "id";
	public static final String FIELD_TELEPHONE = "telephone";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_GENDER = "gender";
	public static final String FIELD_PASSWORD = "password";
	public static final String FIELD_IMEI = "imei";
	public static final String FIELD_LANGUAGE = "language";
	public static final String FIELD_URL = "url";
	public static final String FIELD_TIME = "time";
	public static final String FIELD_RECEIPT = "receipt";
	public static final String FIELD_CUSTOMERID = "customerid";

	public static final String FIELD_AGE = "age";
	public static final String FIELD_SIGNATURE = "signature";
	public static final String FIELD_INDUSTRY = "industry";
	public static final String FIELD_COMPANY = "company";
	public static final String FIELD_PROFESSION = "profession";
	public static final String FIELD_PHOTO = "photo";

	public static final String FIELD_HOME_ADDRESS = "home_address";
	public static final String FIELD_HOME_LON = "home_lon";
	public static final String FIELD_HOME_LAT = "home_lat";

	public static final String FIELD_COMPANY_ADDRESS = "company_address";
	public static final String FIELD_COMPANY_LON = "company_lon";
	public static final String FIELD_COMPANY_LAT = "company_lat";
	
	/**
	 * Column names, in the same order as the getter arrays built in insert and update. When a
	 * column is added, all three lists must change together so each value stays next to its column
	 * name.
	 */
	private static final String FIELDS[] =
	{ FIELD_ID, FIELD_TELEPHONE, FIELD_NAME, FIELD_GENDER, FIELD_PASSWORD, FIELD_IMEI, FIELD_LANGUAGE, FIELD_URL, FIELD_TIME,
			FIELD_RECEIPT, FIELD_CUSTOMERID, FIELD_AGE, FIELD_SIGNATURE, FIELD_INDUSTRY, FIELD_COMPANY, FIELD_PROFESSION,
			FIELD_PHOTO,
			FIELD_HOME_ADDRESS, FIELD_HOME_LON, FIELD_HOME_LAT,
			FIELD_COMPANY_ADDRESS, FIELD_COMPANY_LON, FIELD_COMPANY_LAT
	};

	private static Logger logger = Logger.get(UserInfoDao.class);

	/**
	 * Concatenated straight into the SQL of each query and passed as the table for insert and
	 * update.
	 */
	public static String TABLE_NAME = "user_info";

	/**
	 * 插入
	 * 
	 * @param info
	 */
	public long insert(UserInfo info)
	{
		SimpleValues sv = new SimpleValues();
		// FIELD_ID is included, so the id the bean already holds is written into the row along
		// with the other columns.
		sv.putAll(FIELDS,
				new Object[]
				{
						info.getId(), info.getTelephone(), info.getName(), info.getGender(), info.getPassword(), info.getImei(),
						info.getLanguage(), info.getUrl(), info.getTime(), info.getReceipt(), info.getCustomerId(), info.getAge(),
						info.getSignature(), info.getIndustry(), info.getCompany(), info.getProfession(), info.getPhoto(), info.getHomeAddress(), info.getHomeLon(),
						info.getHomeLat(), info.getCompanyAddress(), info.getCompanyLon(), info.getCompanyLat()
				});
		// The returned row id is written back onto the bean so a later update can match this row
		// with id=?.
		long rowid = writer.insert(TABLE_NAME, null, sv.values);
		info.setId(rowid);
		return rowid;
	}

	/**
	 * 更新
	 * 
	 * @param info
	 */
	public void update(UserInfo info)
	{
		SimpleValues sv = new SimpleValues();
		sv.putAll(FIELDS,
				new Object[]
				{
						info.getId(), info.getTelephone(), info.getName(), info.getGender(), info.getPassword(), info.getImei(),
						info.getLanguage(), info.getUrl(), info.getTime(), info.getReceipt(), info.getCustomerId(), info.getAge(),
						info.getSignature(), info.getIndustry(), info.getCompany(), info.getProfession(), info.getPhoto(), info.getHomeAddress(), info.getHomeLon(),
						info.getHomeLat(), info.getCompanyAddress(), info.getCompanyLon(), info.getCompanyLat()
				});
		// Rows are matched by id only, and every listed column, id included, is overwritten from
		// the bean.
		writer.update(TABLE_NAME, sv.values, "id=?", StringUtil.toArray(info.getId()));
	}

	public UserInfo query()
	{

		// Reads the whole table but keeps only the first row. An empty table gives null.
		Cursor cursor = reader.rawQuery("select * from " + TABLE_NAME, null);
		UserInfo item = null;
		// The while with an unconditional break behaves as an if: moveToFirst is false on an empty
		// result, so item stays null.
		while (cursor.moveToFirst())
		{
			item = cursor2userinfo(cursor);
			break;
		}
		cursor.close();
		return item;

	}

	/**
	 * 根据电话号码查询
	 * 
	 * @param phone
	 * @return
	 */
	public UserInfo queryByPhone(String phone)
	{
		// A null or empty phone returns null without running a query.
		if (phone != null && phone.length() > 0)
		{
			UserInfo item = null;
			Cursor cursor = reader.rawQuery("select * from " + TABLE_NAME + " where telephone=?", StringUtil.toArray(phone));
			// Each matching row overwrites item, so if several rows share a telephone value, the
			// last row the cursor yields is returned.
			while (cursor.moveToNext())
			{
				item = cursor2userinfo(cursor);
			}
			cursor.close();
			return item;
		}
		return null;
	}

	/**
	 * 根据id查询
	 * 
	 * @param customId
	 * @return
	 */
	public UserInfo queryByCustomId(String customId)
	{
		// A null or empty id returns null without running a query.
		if (customId != null && customId.length() > 0)
		{
			UserInfo item = null;
			Cursor cursor = reader.rawQuery("select * from " + TABLE_NAME + " where " + FIELD_CUSTOMERID + "=?",
					StringUtil.toArray(customId));
			// As in queryByPhone, when customer ids repeat, the last row read wins.
			while (cursor.moveToNext())
			{
				item = cursor2userinfo(cursor);
			}
			cursor.close();
			return item;
		}
		return null;
	}

	/**
	 * 光标转换
	 * 
	 * @param cursor
	 * @return
	 */
	private UserInfo cursor2userinfo(Cursor cursor)
	{
		UserInfo item = new UserInfo();

		// Columns are read by name, so their order in the result set does not matter. id and
		// gender are read as ints, photo as a blob, and every other column as a string.
		item.setId(CursorUtil.getInt(cursor, FIELD_ID));
		item.setTelephone(CursorUtil.getString(cursor, FIELD_TELEPHONE));
		item.setName(CursorUtil.getString(cursor, FIELD_NAME));
		item.setGender(CursorUtil.getInt(cursor, FIELD_GENDER));
		item.setPassword(CursorUtil.getString(cursor, FIELD_PASSWORD));
		item.setImei(CursorUtil.getString(cursor, FIELD_IMEI));
		item.setLanguage(CursorUtil.getString(cursor, FIELD_LANGUAGE));
		item.setUrl(CursorUtil.getString(cursor, FIELD_URL));
		item.setTime(CursorUtil.getString(cursor, FIELD_TIME));
		item.setReceipt(CursorUtil.getString(cursor, FIELD_RECEIPT));
		item.setCustomerId(CursorUtil.getString(cursor, FIELD_CUSTOMERID));
		item.setAge(CursorUtil.getString(cursor, FIELD_AGE));
		item.setSignature(CursorUtil.getString(cursor, FIELD_SIGNATURE));
		item.setIndustry(CursorUtil.getString(cursor, FIELD_INDUSTRY));
		item.setCompany(CursorUtil.getString(cursor, FIELD_COMPANY));
		item.setProfession(CursorUtil.getString(cursor, FIELD_PROFESSION));
		item.setPhoto(CursorUtil.getBlob(cursor, FIELD_PHOTO));
		item.setHomeAddress(CursorUtil.getString(cursor, FIELD_HOME_ADDRESS));
		item.setHomeLon(CursorUtil.getString(cursor, FIELD_HOME_LON));
		item.setHomeLat(CursorUtil.getString(cursor, FIELD_HOME_LAT));
		item.setCompanyAddress(CursorUtil.getString(cursor, FIELD_COMPANY_ADDRESS));
		item.setCompanyLon(CursorUtil.getString(cursor, FIELD_COMPANY_LON));
		item.setCompanyLat(CursorUtil.getString(cursor, FIELD_COMPANY_LAT));
		return item;
	}

}
