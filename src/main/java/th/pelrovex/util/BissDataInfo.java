/*
 * Plain holder for one indexed entry with a key, ssid and frequency.
 */
package th.pelrovex.util;

public class BissDataInfo {
	public int index;
	public String key;
	public String ssid;
	public int  freq;
}
