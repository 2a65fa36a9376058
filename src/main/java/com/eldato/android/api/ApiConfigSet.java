/*
 * A plain holder for two maps. The setters store each map by reference, and both fields stay null
 * until they are set, so the getters of an unfilled set return null.
 */
package com.eldato.android.api;

import java.util.Map;

/**
 * API 配置集合 (StatsHelper.parseProperties 的结果)
 * listenerApis: 监听名 -> 方法名; apiConfigs: 配置名 -> ApiConfig
 */
public class ApiConfigSet {
	private Map<String, String> listenerApis;
	private Map<String, ApiConfig> apiConfigs;

	public Map<String, String> getListenerApis() {
		return listenerApis;
	}

	public void setListenerApis(Map<String, String> listenerApis) {
		this.listenerApis = listenerApis;
	}

	public Map<String, ApiConfig> getApiConfigs() {
		return apiConfigs;
	}

	public void setApiConfigs(Map<String, ApiConfig> apiConfigs) {
		this.apiConfigs = apiConfigs;
	}
}
