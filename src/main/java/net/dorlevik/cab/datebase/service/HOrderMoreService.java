/*
 * Lazily created single instance over OrderMoreDao for the fees-due records. Lookups go either by
 * oid or by order id, and update calls the dao's updates method.
 */
package net.dorlevik.cab.datebase.service;

import net.dorlevik.cab.bean.OrderMore;
import net.dorlevik.cab.datebase.dao.OrderMoreDao;

/**
 * 应付费用
 */
public class HOrderMoreService
{
	private static HOrderMoreService	instance	= null;
	private OrderMoreDao				dao			= null;

	private HOrderMoreService()
	{
		dao = new OrderMoreDao();
	}

	public static HOrderMoreService getInstance()
	{
		if (instance == null)
		{
			instance = new HOrderMoreService();
		}
		return instance;
	}

	public long add(OrderMore item)
	{
		return dao.insert(item);
	}

	public void update(OrderMore item)
	{
		dao.updates(item);
	}

	public OrderMore query(String oid)
	{
		return dao.getOrderMore(oid);
	}

	public OrderMore queryByOrderId(String orderId)
	{
		return dao.getOrderMoreByOrderId(orderId);
	}
}
