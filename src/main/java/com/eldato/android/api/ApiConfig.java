/*
 * An ordered list of ApiEntry items. getEntries returns the backing list itself, so changes made
 * through it change this config.
 */
package com.eldato.android.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 API 配置: 配置值中以逗号分开的各项
 */
public class ApiConfig {
	private List<ApiEntry> entries = new ArrayList<ApiEntry>();

	public void addEntry(ApiEntry entry) {
		entries.add(entry);
	}

	public List<ApiEntry> getEntries() {
		return entries;
	}
}
