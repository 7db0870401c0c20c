package net.dorlevik.cab.datebase.service;

import java.util.List;

import net.dorlevik.cab.bdtype.OrderSequenceType;
import net.dorlevik.cab.bean.OrderSequence;
import net.dorlevik.cab.datebase.dao.OrderSequenceDao;

/**
 * Reads and writes per-order sequence rows. Type 2 rows with an operationkey other than 1 are
 * treated as added prices.
 */
public class HOrderSequenceService
{
	private static HOrderSequenceService	instance	= null;
	private OrderSequenceDao				dao			= null;

	private HOrderSequenceService()
	{
		dao = new OrderSequenceDao();
	}

	public static HOrderSequenceService getInstance()
	{
		if (instance == null)
		{
			instance = new HOrderSequenceService();
		}
		return instance;
	}

	/**
	 * 添加
	 * 
	 * @param orderSequence
	 * @return
	 */
	public long add(OrderSequence orderSequence)
	{
		return dao.insert(orderSequence);
	}

	/**
	 * 更新
	 * 
	 * @param orderSequence
	 * @return
	 */
	public long update(OrderSequence orderSequence)
	{
		return dao.updates(orderSequence);
	}

	/**
	 * 按订单查询
	 * 
	 * @param orderid
	 * @return
	 */
	public OrderSequence query(String orderid)
	{
		return dao.getOrderSequence(orderid);
	}

	/**
	 * 查询两个 价格明细
	 * 
	 * @param orderid
	 *            订单
	 * @param typeId
	 *            2为费用类，
	 * @return
	 */
	public List<OrderSequence> query(String orderid, int typeId)
	{
		return dao.getOrderSequence(orderid, typeId);
	}

	/**
	 * cutprice 设置为true才能过滤掉 (2=>1,4)==>(2<=>1,4<=>追加50%)
	 * 
	 * @param orderid
	 * @param cutprice
	 * @return
	 */
	public List<OrderSequence> query(String orderid, boolean cutprice)
	{
		// Without cutprice the list comes back as loaded. With cutprice an empty list becomes
		// null.
		List<OrderSequence> items = queryAll(orderid);
		if (cutprice)
		{
			if (items != null)
			{
				if (items.size() < 1)
				{
					return null;
				}
				for (int index = 0; index < items.size(); index++)
				{
					if (items.get(index).getTypeId() == OrderSequenceType.AUTO_TYPE)
					{
						if (items.get(index).getOperationkey() != OrderSequenceType.AutoT.TO_ORDER)
						{
							// Removes the type 2 entry and the entry right after it, if any. The index is
							// not stepped back, so the element that moves into this slot is not
							// checked. Example: [type2 key3, type4, type1] leaves [type1].
							items.remove(index);
							if (index < items.size())
								items.remove(index);
						}
					}
				}
			}
		}
		return items;
	}

	/**
	 * 查询全部记录 2 4为追价
	 * 
	 * @param orderid
	 * @return
	 */
	public List<OrderSequence> queryAll(String orderid)
	{
		return dao.getScrollData(orderid, "");
	}

	/**
	 * 插入时调用
	 * 
	 * @param orderid
	 * @param typeid
	 * @param operationkey
	 * @param operationvalue
	 * @param createdatetime
	 * @return
	 */
	public OrderSequence shortInsert(String orderid, int typeid, int operationkey, String operationvalue, long createdatetime)
	{
		// Same as the full overload with an empty retain value.
		return shortInsert(orderid, typeid, operationkey, operationvalue, createdatetime, "");
	}

	/**
	 * 插入时调用
	 * 
	 * @param orderid
	 * @param typeid
	 * @param operationkey
	 * @param operationvalue
	 * @param createdatetime
	 * @return
	 */
	public OrderSequence shortInsert(String orderid, int typeid, int operationkey, String operationvalue, long createdatetime, String retain)
	{
		OrderSequence info = null;
		try
		{
			info = new OrderSequence(orderid, typeid, operationkey, operationvalue, createdatetime, retain);
			long i = add(info);
			// A negative id from add means the insert failed, and null is returned. Otherwise the
			// id is narrowed to int. Any exception also yields null.
			if (i < 0)
			{
				info = null;
			}
			else
			{
				info.setId((int) i);
			}
			return info;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void updatePrices(String orderid)
	{
		// Expects the dao to return a list, not null. Nothing changes unless there are at least
		// two type 2 entries.
		List<OrderSequence> items = query(orderid, 2);
		if (items.size() > 1)
		{
			for (int index = 0; index < items.size(); index++)
			{
				if (items.get(index).getOperationkey() != 1)
				{
					/** 追加价格 */
					OrderSequence info = items.get(index);
					// Each added-price entry gets retain "0" and is written back individually.
					info.setRetain("0");
					update(info);
				}
			}
		}
	}
}
