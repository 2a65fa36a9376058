/*
 * Declares persistence operations over one element type T: write, remove by a Serializable key,
 * read back, and create or check a table by name.
 */
package com.synotra.haimen.db;

import java.io.Serializable;
import java.util.List;

public interface DAO <T>{
	long insert(T type);
	int delete(Serializable id);
	int update(T type);
	T getInstance();
	List<T> findAll();
	void createTable(String name);
	boolean tabbleIsExist(String tableName);
}
