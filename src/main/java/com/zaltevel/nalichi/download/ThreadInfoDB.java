package com.zaltevel.nalichi.download;

import java.util.List;

/**
 * 下载数据库的操作接口
 * 
 */
public interface ThreadInfoDB {
	
	/**
	 * 向数据库中插入数据
	 * 
	 */
	public int insert(ThreadInfo info);

	/**
	 * 修改数据
	 */
	public int update(ThreadInfo info);

	/**
	 * 删除表中的数据
	 */
	public int delete(ThreadInfo info);

	/**
	 * 根据URL从数据库中查询所有线程信息
	 * 
	 */
	public List<ThreadInfo> query(String url);

}
