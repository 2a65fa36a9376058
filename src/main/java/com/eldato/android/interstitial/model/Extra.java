/*
 * Wraps a raw extra-configuration string and exposes it only through toString.
 */
package com.eldato.android.interstitial.model;

/**
 * @Title: Extra.java
 * @Description: 广告配置-配置信息
 * 
 */
public class Extra {

	private String extraStr;
	
	public Extra(String extraStr){
		this.extraStr = extraStr;
	}
	
	public String toString() {
		return "Extra [extrastr="+extraStr+"]";
	}
}
