/*
 * Pairs a parameter class with an int value. Until they are set, the class reads as null and the
 * value as 0.
 */
package com.eldato.android.api;

/**
 * API 参数: 参数类和参数值 (如 android.content.Context&100)
 */
public class ApiParam {
	private Class paramClass;
	private int paramValue;

	public Class getParamClass() {
		return paramClass;
	}

	public void setParamClass(Class paramClass) {
		this.paramClass = paramClass;
	}

	public int getParamValue() {
		return paramValue;
	}

	public void setParamValue(int paramValue) {
		this.paramValue = paramValue;
	}
}
