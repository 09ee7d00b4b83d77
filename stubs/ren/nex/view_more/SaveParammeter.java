package ren.nex.view_more;

/**
 * Stand-in for the outside settings store the cloud SDK reads the signed-in user from (not served
 * by a registry): holds the user name and password in memory, empty until someone signs in.
 */
public class SaveParammeter {
	private static SaveParammeter instance;
	private String strUserName = "";
	private String strUserPass = "";

	public static synchronized SaveParammeter getInstance() {
		if (instance == null)
			instance = new SaveParammeter();
		return instance;
	}

	public String getStrUserName() {
		return strUserName;
	}

	public String getStrUserPass() {
		return strUserPass;
	}
}
