package com.beldelin.platform.android;

/**
 * A Beldelin account as the backend gives it back for a channel's sign-in.
 */
public class BeldelinEntity {
	private final String userId;
	private final String uname;
	private final String klsso;

	public BeldelinEntity(String userId, String uname, String klsso) {
		this.userId = userId;
		this.uname = uname;
		this.klsso = klsso;
	}

	public String getUserId() {
		return userId;
	}

	public String getUname() {
		return uname;
	}

	/**
	 * The session token that later backend calls, such as getOrder, carry.
	 */
	public String getKLSSO() {
		return klsso;
	}
}
