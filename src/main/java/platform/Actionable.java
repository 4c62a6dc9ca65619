/*
 * Defines the callback through which platform code reports events back to the game: putAction
 * carries one of these action-name constants with its parameters, and getRoleData looks up a named
 * piece of role information.
 */
package platform;

public interface Actionable {
	public final static String SetUserInformation = "SetUserInformation";
	public final static String GetRoleData = "GetRoleData";
	/**
	 * Receivers must match the string value "InitiConfig", which differs from the constant's name.
	 */
	public final static String InitializeConfig = "InitiConfig";
	public final static String LoginFinish = "LoginFinish";
	public final static String PurchaseResult = "PurchaseResult";
	public final static String ExitGame = "ExitGame";
	public final static String RestartGame = "RestartGame";

	public void putAction(String action, Object[] params);

	public String getRoleData(String infoName);

}
