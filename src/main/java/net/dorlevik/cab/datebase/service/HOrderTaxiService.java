/*
 * Lazily created single instance that passes taxi-rental records to OrderTaxiDao: insert, update,
 * lookup by order id, and clearing the table.
 */
package net.dorlevik.cab.datebase.service;

import net.dorlevik.cab.bean.OrderTaxi;
import net.dorlevik.cab.datebase.dao.OrderTaxiDao;

/**
 * 描述: 租车情况
 */
public class HOrderTaxiService
{

	private static HOrderTaxiService	instance	= null;
	private OrderTaxiDao				dao			= null;

	private HOrderTaxiService()
	{
		dao = new OrderTaxiDao();
	}

	public static HOrderTaxiService getInstance()
	{
		if (instance == null)
		{
			instance = new HOrderTaxiService();
		}
		return instance;
	}

	/**
	 * 添加
	 * 
	 * @return
	 */
	public long add(OrderTaxi item)
	{
		return dao.insert(item);
	}

	/**
	 * 更新
	 * 
	 * @param info
	 */
	public void update(OrderTaxi info)
	{
		dao.update(info);
	}

	/***
	 * Function: 删除先租车表
	 * */
	public void deleteAll(OrderTaxi info)
	{
		// Deletes every row of the table through dao.deleteAll, not just the record passed in.
		dao.deleteAll();
	}

	/***
	 * Function: 查询先租车表数据
	 * @param String orderid 传入orderId
	 * @return OrderTaxi
	 * */
	public OrderTaxi getTaxiInfo(String orderid)
	{
		// Looks up the single record stored for the given order id.
		return dao.getOrderTaxi(orderid);
	}
}
