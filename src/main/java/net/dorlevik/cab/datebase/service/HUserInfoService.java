/*
 * Lazily created single instance that passes user-profile storage to UserInfoDao and adds a basic
 * completeness check. Lookups go by telephone, by customer id, or fetch the first row of the
 * table.
 */
package net.dorlevik.cab.datebase.service;

import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.datebase.dao.UserInfoDao;
import net.dorlevik.toolkit.StringUtil;

public class HUserInfoService
{

	private static HUserInfoService		instance	= null;
	private UserInfoDao					dao			= null;

	private HUserInfoService()
	{
		dao = new UserInfoDao();
	}

	public static HUserInfoService getInstance()
	{
		if (instance == null)
		{
			instance = new HUserInfoService();
		}
		return instance;
	}

	public long add(UserInfo user)
	{
		return dao.insert(user);
	}

	/**
	 * 更新
	 * 
	 * @param user
	 */
	public void update(UserInfo user)
	{
		dao.update(user);
	}

	/**
	 * 电话查询
	 * 
	 * @param phone
	 * @return
	 */
	public UserInfo query(String phone)
	{
		return dao.queryByPhone(phone);
	}

	/**
	 * 根据id查询
	 * 
	 * @param customerid
	 * @return
	 */
	public UserInfo queryById(String customerid)
	{
		return dao.queryByCustomId(customerid);
	}

	/**
	 * 查询唯一
	 * 
	 * @return
	 */
	public UserInfo queryOnly()
	{
		// Returns the first row of user_info, or null when the table is empty.
		return dao.query();
	}

	/**
	 * 检查姓名与id
	 * 
	 * @param user
	 * @return
	 */
	public boolean checkUserInfo(UserInfo user)
	{
		boolean flag = false;
		try
		{
			// True only when the telephone has exactly 11 characters and the customer id is
			// non-empty. A null telephone throws NullPointerException, which the catch turns into
			// false.
			if (user != null && user.getTelephone().length() == 11 && !StringUtil.isEmpty(user.getCustomerId()))
			{
				flag = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return flag;
	}

}
