package com.mj.obj;

/**
 * Banner colours and options the ad server sends with the ration list.
 */
public class AdConfig2 {
	/**
	 * The background defaults to white (255,255,255) and the foreground to black (0,0,0).
	 */
	public int bgRed = 255;
	public int bgGreen = 255;
	public int bgBlue = 255;
	public int fgRed;
	public int fgGreen;
	public int fgBlue;
	public String extra = "";
	public int locationOn;
}
