package com.vellalin.to;

/**
 * A saved account; password holds the ThreeDES-encoded password.
 */
public class UserTO {
	/**
	 * The table's _id, the server's mid.
	 */
	public long mid;
	public String userName;
	public String password;
	public String nickName;
	/**
	 * Milliseconds since the epoch, set at each login.
	 */
	public long lastLoginTime;
	public String mobile;
}
