/*
 * Lazily created single instance over OrderTemDao for orders waiting to be sent. insertOrupdate
 * checks by oid whether a row exists, then calls either update or insert. update picks one of two
 * dao methods depending on whether the item already has an order id. Null items give -1 and are
 * never passed to the dao.
 */
package net.dorlevik.cab.datebase.service;

import java.util.List;

import net.dorlevik.cab.bean.OrderTem;
import net.dorlevik.cab.datebase.dao.OrderTemDao;
import net.dorlevik.toolkit.StringUtil;

/**
 * 描述:待发订单表
 */
public class HOrderTemService
{
	private static HOrderTemService		instance	= null;
	private OrderTemDao					dao			= null;

	private HOrderTemService()
	{
		dao = new OrderTemDao();
	}

	public static HOrderTemService getInstance()
	{
		if (instance == null)
		{
			instance = new HOrderTemService();
		}
		return instance;
	}

	/**
	 * 更新
	 * 
	 * @param item
	 * @return
	 */
	public long update(OrderTem item)
	{
		if (item == null)
			return -1;
		long i = -1;
		// The branch depends only on whether orderid is null or empty. The oid used to find the
		// row plays no part in this choice.
		if (StringUtil.isEmpty(item.getOrderid()))
		{
			i = dao.update(item);// 更新本地字段
		}
		else
		{
			i = dao.updates(item);// 更新全部字段
		}
		return i;
	}

	/**
	 * 插入
	 * 
	 * @param item
	 * @return
	 */
	public long insert(OrderTem item)
	{
		if (item == null)
			return -1;
		return dao.insert(item);
	}

	/**
	 * 插入或更新
	 * 
	 * @param item
	 * @return
	 */
	public long insertOrupdate(OrderTem item)
	{
		if (item == null)
			return -1;
		long result = -1;
		// Existence is decided by oid. The update it leads to then chooses its dao method by
		// orderid.
		OrderTem o = getOrderTem(item.getOid());
		if (o != null)
		{/** 更新 */
			result = update(item);
		}
		else
		{/** 插入 */
			result = insert(item);
		}
		return result;
	}

	/**
	 * 根据oid查询
	 * 
	 * @param oid
	 * @return
	 */
	public OrderTem getOrderTem(String oid)
	{
		return dao.getOrderTem(oid);
	}

	/**
	 * 查询smslist
	 * 
	 * @param userid
	 * @return
	 */
	public List<OrderTem> getTems(String userid)
	{
		// First page only: offset 0, up to 30 rows.
		return dao.getScrollData(userid, 0, 30);
	}

	public void delete(String curOid)
	{
		// A null or empty id skips the delete entirely.
		if (!StringUtil.isEmpty(curOid))
			dao.delete(curOid);
	}

}
