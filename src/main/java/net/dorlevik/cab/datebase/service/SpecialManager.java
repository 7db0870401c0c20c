/*
 * Lazily created shared instance over SpecialDao for addresses stored by type, with a public
 * constructor that can also make separate instances. insertOrUpdate looks up the row for the
 * record's type and decides between insert and update from whether that row has an address.
 */
package net.dorlevik.cab.datebase.service;

import java.util.List;

import net.dorlevik.cab.bean.SpecialAddress;
import net.dorlevik.cab.datebase.dao.SpecialDao;

/**
 *
 *@ClassName SpecialManager
 *@Description 特征地址
 */
public class SpecialManager {
	private static SpecialManager instance;
	private SpecialDao dao = null;
	
	public SpecialManager(){
		dao = new SpecialDao();
	}
	public static SpecialManager getInsatnce(){
		if(instance == null){
			instance = new SpecialManager();
		}
		return instance;
	}
	public long insert(SpecialAddress record){
		// A null record returns -1 without touching the dao.
		if(record == null){
			return -1;
		}
		return dao.insert(record);
	}
	public void update(SpecialAddress record){
		dao.update(record);
	}
	public SpecialAddress queryByType(int type){
		return dao.queryByType(type);
	}
	public List<SpecialAddress> queryAll(){
		return dao.queryAll();
	}
	/**
	 * 插入或更新 判断依据 地址不为空
	 * 
	 */
	public void insertOrUpdate(SpecialAddress se) {
		/** 查看数据库 中type type 需要制定操作key */
		if (se != null) 
		{
			SpecialAddress sp = dao.queryByType(se.getType());
			// A stored row whose address is null counts as absent, so insert runs rather than
			// update.
			if (sp == null || sp.getAddress() == null) 
			{
				dao.insert(se);
			} 
			else if (sp != null && sp.getAddress() != null) {
				dao.update(se);
			}
		}

	}
}
