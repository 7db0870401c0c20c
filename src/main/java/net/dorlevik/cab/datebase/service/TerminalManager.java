/*
 * Lazily created shared instance over TerminalDao for terminal records, with a public constructor
 * that can also make separate instances. A null record gives -1 on insert and is skipped on
 * update. query passes through to queryTenByLately.
 */
package net.dorlevik.cab.datebase.service;

import java.util.List;

import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.datebase.dao.TerminalDao;

/**
 *
 *@ClassName TerminalManager
 *@Description 终端管理
 */
public class TerminalManager {
	private static TerminalManager instance;
	private TerminalDao dao = null;
	
	public TerminalManager(){
		dao = new TerminalDao();
	}
	
	public static TerminalManager getInstance(){
		if(instance == null){
			instance = new TerminalManager();
		}
		return instance;
	}
	
	public long insert(Terminal terminal){
		if(terminal == null)
			return-1;
		return dao.insert(terminal);
	}
	
	public void update(Terminal terminal){
		// A null terminal is ignored without any error.
		if(terminal != null)
			dao.update(terminal);
	}
	
	public List<Terminal> query(){
		return dao.queryTenByLately();
	}
	
}
