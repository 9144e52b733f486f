/*
 * Holds one signed-in player as four fixed strings. GameProxy.login fills the id and token from
 * the SDK result, and the channel and product code from the config asset.
 */
package com.torberio.game.proxy;

/**
 * The player that the channel signed in.
 */
public class XMUser {
	private final String userID;
	private final String channelID;
	private final String token;
	private final String productCode;

	public XMUser(String userID, String channelID, String token, String productCode) {
		this.userID = userID;
		this.channelID = channelID;
		this.token = token;
		this.productCode = productCode;
	}

	public String getUserID() {
		return userID;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getToken() {
		return token;
	}

	public String getProductCode() {
		return productCode;
	}
}
