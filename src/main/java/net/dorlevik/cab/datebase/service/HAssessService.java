/*
 * Wraps AssessDao in a lazily created single instance for order ratings. addOrUpdate looks up an
 * existing rating by order id. If one exists, it updates that row, carrying over its id and
 * raising its count by one. Otherwise it inserts a new record.
 */
package net.dorlevik.cab.datebase.service;

import net.dorlevik.cab.bean.Assess;
import net.dorlevik.cab.datebase.dao.AssessDao;

/**
 * 描述:用户评价
 */
public class HAssessService
{
	private static HAssessService	instance	= null;
	private AssessDao					dao			= null;

	private HAssessService()
	{
		dao = new AssessDao();
	}

	public static HAssessService getInstance()
	{
		if (instance == null)
		{
			instance = new HAssessService();
		}
		return instance;
	}

	/**
	 * 添加评价记录信息
	 * 
	 * @return
	 */
	public long add(Assess assess)
	{
		return dao.insert(assess);
	}

	/**
	 * 更新评价记录信息
	 * 
	 * @param assess
	 * @return
	 */
	public long update(Assess assess)
	{
		return dao.update(assess);
	}

	/**
	 * 更新或插入评价记录
	 * 
	 * @param assess
	 */
	public long addOrUpdate(Assess assess)
	{
		/**
		 * 查询是否已经评价过
		 */
		long i = -1;
		Assess item = query(assess.getOrderid());
		if (item != null)
		{// update
			// Example: a stored count of 2 saves this bean with 3. The count the caller put on the
			// bean is replaced, not added to.
			assess.setAssesscount(item.getAssesscount() + 1);
			// Copying the stored id makes dao.update target the existing row instead of the bean's
			// own id.
			assess.setId(item.getId());
			i = update(assess);
		}
		else
		{// insert
			i = add(assess);
		}
		return i;
	}

	/**
	 * 查询评价记录
	 * 
	 * @param orderid
	 * @return
	 */
	public Assess query(String orderid)
	{
		return dao.getAssess(orderid);
	}

}
