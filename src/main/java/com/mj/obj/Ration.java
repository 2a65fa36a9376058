package com.mj.obj;

/**
 * One entry of the ad server's ration list: which network (type) to show, with its keys.
 */
public class Ration {
	public String appId = "";
	public String slotId = "";
	public boolean testMode;
	/**
	 * The network to use; adapters report it as the ad id of their events.
	 */
	public int type;
	public int order;
}
