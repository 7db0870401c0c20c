/*
 * Wraps OrderDao in a lazily created single instance and adds order checks on top of reads and
 * writes. getUserfulOrder and checkOrder both scan the first page of up to 20 orders from
 * getOrders. getUserfulOrder returns the first order that checkOrderLegal accepts. checkOrder
 * reports whether any still-open order's use time lies more than a given span in the past.
 * insertOrUpdate updates when the order's id is positive and found, and otherwise inserts. It
 * returns a row id, or -1 on failure or null input.
 */
package net.dorlevik.cab.datebase.service;

import android.text.TextUtils;

import java.util.List;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.datebase.dao.OrderDao;
import net.dorlevik.toolkit.StringUtil;

/***
 * 
 *@ClassName HOrderService 
 *@Description 关于订单的操作
 */
public class HOrderService
{
	private static HOrderService	instance	= null;

	private OrderDao				dao			= null;

	private HOrderService()
	{
		dao = new OrderDao();
	}

	public static HOrderService getInstance()
	{
		if (instance == null)
		{
			instance = new HOrderService();
		}
		return instance;
	}

	/**
	 * 获取订单info
	 * 
	 * @param userid
	 * @return List<Order>
	 */
	public List<Order> getOrders(String userid)
	{
		// Offset 0 with up to 20 rows. Orders past this page are never seen by getUserfulOrder or
		// checkOrder.
		return dao.getScrollData(userid, 0, 20);
	}

	/**
	 * 检查订单是否合法
	 * 
	 * @param order
	 * @return
	 */
	public boolean checkOrderLegal(Order order)
	{
		// Accepts only a non-null order that has a car number and is in the DISPATCHED state.
		if (order == null || TextUtils.isEmpty(order.getCarno()) || order.getState() != OrderStatus.DISPATCHED)
			return false;
		else
			return true;
	}

	/**
	 * 返回有效期的订单
	 * 
	 * @param userid
	 * @return null:没有有效期订单
	 */
	public Order getUserfulOrder(String userid)
	{
		// getInstance() returns this same single instance, so this is the same call as
		// getOrders(userid).
		List<Order> orders = getInstance().getOrders(userid);
		if (orders != null)
		{
			for (int index = 0; index < orders.size(); index++)
			{
				if (checkOrderLegal(orders.get(index)))
				{
					/** 处理订单 */
					return orders.get(index);
				}
			}
		}
		return null;
	}

	/**
	 * 校验订单(该签名无效)，符合约车标准
	 * 
	 * @param userid
	 * @param timespace
	 *            时间差
	 * @return
	 */
	public boolean checkOrder(String userid, long timespace)
	{
		List<Order> orders = getOrders(userid);
		if (orders != null && orders.size() > 0)
		{
			for (int index = 0; index < orders.size(); index++)
			{
				// Only orders with an order id that are in none of the six listed finished or
				// cancel states go on to the time test.
				if (!StringUtil.isEmpty(orders.get(index).getOrderid()) && orders.get(index).getState() != OrderStatus.FREEED
						&& orders.get(index).getState() != OrderStatus.NOCAR_FOUND
						&& orders.get(index).getState() != OrderStatus.CANCEL_CONFIRMED && orders.get(index).getState() != OrderStatus.COMPLATED
						&& orders.get(index).getState() != OrderStatus.CANCELLINGS && orders.get(index).getState() != OrderStatus.CANCELLING)
				{
					// The use time is parsed as a millisecond count and compared with the current
					// time. An empty or non-numeric value makes Long.parseLong throw
					// NumberFormatException, which is not caught here. Example: timespace 600000
					// and a use time 700000 ms ago gives true.
					if ((System.currentTimeMillis() - Long.parseLong(orders.get(index).getUserCarTime())) > timespace)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 根据id查询order
	 * 
	 * @param id
	 * @return Order
	 */
	public Order getOrder(Long id)
	{
		return dao.queryById(id);
	}

	/**
	 * 根据orderId查询order
	 * 
	 * @param orderId
	 * @return Order
	 */
	public Order getOrder(String orderId)
	{
		return dao.queryByOrderId(orderId);
	}

	/**
	 * 插入或更新
	 * 
	 * @param order
	 * @return
	 */
	public long insertOrUpdate(Order order)
	{
		long i = -1;
		if (order == null)
		{
			return i;
		}
		Order order_insert = null;
		// Only a positive id can refer to a stored row. Zero or a negative id always leads to an
		// insert.
		if (order.getId() > 0)
		{
			/** 查询order */
			if (getOrder(order.getId()) != null)
			{
				/** 更新 */
				return update(order);
			}
			else
			{
				/** 插入 */
				order_insert = dao.insert(order);
			}
		}
		else
		{
			order_insert = dao.insert(order);
		}
		// dao.insert returns the stored Order, and its id becomes the result. A null return leaves
		// -1.
		if (order_insert != null)
		{
			i = order_insert.getId();
		}
		return i;
	}

	/**
	 * 更新
	 * 
	 * @param order
	 * @return order.getId()
	 */
	public long update(Order order)
	{
		long i = -1;
		if (order == null)
		{
			return i;
		}
		// The dao returns the updated Order or null. Null maps to -1.
		Order order_new = dao.upadte(order);
		if (order_new != null)
		{
			i = (int) order_new.getId();
		}
		return i;
	}

	public int updateAll(Order order)
	{
		int i = -1;
		if (order == null)
		{
			return i;
		}
		// Same pattern as update, but through upadteMore and with an int result.
		Order order_new = dao.upadteMore(order);
		if (order_new != null)
		{
			i = (int) order_new.getId();
		}
		return i;
	}

	/**
	 * 查询list
	 * 
	 * @param userid
	 *            司机，客户订单号
	 * @param offset
	 *            起始位置
	 * @param maxResult
	 *            搜索条数
	 * @return
	 */
	public List<Order> getOrders(String userid, int offset, int maxResult)
	{
		return dao.getScrollData(userid, offset, maxResult);
	}

	/*****
	 * Function: 删除单条订单记录
	 * @return 
	 * */
	public int delete(Order order)
	{
		// A null order returns -1 without touching the dao.
		if (order != null)
			return dao.delete(order);
		return -1;
	}
}
