/*
 * A bean for one API item. params starts null and is not created here, so addParam throws
 * NullPointerException unless setParams has supplied a list first.
 */
package com.eldato.android.api;

import java.util.List;

/**
 * 一项 API: name|type|参数类&参数值... (type 可为空, 如构造方法)
 */
public class ApiEntry {
	private String name;
	private String type;
	private List<ApiParam> params;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ApiParam> getParams() {
		return params;
	}

	public void setParams(List<ApiParam> params) {
		this.params = params;
	}

	public void addParam(ApiParam param) {
		params.add(param);
	}
}
