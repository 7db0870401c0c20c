/*
 * Lazily created single instance that passes login-log inserts, updates and phone-number lookups
 * straight to LoginlogDao. getLoginInfo returns one record and getLoginInfos a list for the same
 * phone, with no logic of its own.
 */
package net.dorlevik.cab.datebase.service;

import java.util.List;

import net.dorlevik.cab.bean.LoginLog;
import net.dorlevik.cab.datebase.dao.LoginlogDao;

/**
 * 
 * @Description：服务类
 */
public class HLoginService
{

	private static HLoginService	instance	= null;
	private LoginlogDao				dao			= null;

	private HLoginService()
	{
		dao = new LoginlogDao();
	}

	public static HLoginService getInstance()
	{
		if (instance == null)
		{
			instance = new HLoginService();
		}
		return instance;
	}

	public void add(LoginLog info)
	{

		dao.insert(info);
	}

	public void update(LoginLog info)
	{
		dao.update(info);
	}

	public LoginLog getLoginInfo(String phone)
	{
		return dao.getUserInfo(phone);
	}
	
	public List<LoginLog> getLoginInfos(String phone)
	{
		return dao.getUserInfos(phone);
	}
}
