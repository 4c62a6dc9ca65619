/*
 * Holds fixed SDK settings; Platform uses productid as the server-id prefix and reports
 * channel_name after login.
 */
package platform;

public class Config {
	public static String TAG = "SdkInvoker";
	public final static String appid = "YOUR_APP_ID";
	public final static String appkey = "YOUR_APP_KEY";
	public final static String notifyurl = "";
	public final static String productid = "2042";

	public final static String channel_name = "KL_downjoy";


}
