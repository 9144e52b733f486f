/*
 * Holds payment order data read from a server JSON reply. parseJson copies the fields of the
 * "body" object through the setters. Two optional provider-specific values go into the sepInfo
 * map, which is created only when one of them is present. Absent fields keep their defaults: null,
 * or 0 for amount.
 */
package com.vellalin.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {

	
	private String order_id;
	private String rate;
	//NotifyUri
	private String notifyUri;
	//产品名称
	private String productName;
	//产品ID
	private String productId;
	//扩展信息
	private String eif;
	//金额
	private int amount;
	
	/**
	 * 特殊信息：vivoOrder、signature
	 */
	private Map<String, Object> sepInfo;
	/**
	 * Null until parseJson finds one of the special keys or a caller sets a map.
	 */
	public Map<String, Object> getSepInfo() {
		return sepInfo;
	}
	public void setSepInfo(Map<String, Object> sepInfo) {
		this.sepInfo = sepInfo;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	
	/**
	 * 用于解析json
	 * @param result 返回的json
	 */
	public static Order parseJson(String result) {
		// Null or empty input returns null; any other input returns an Order, even when the JSON
		// is malformed.
		Order order = null;
		if (!TextUtils.isEmpty(result)){
			order = new Order();
			Map<String, Object> sepInfo = null;
			try {
				JSONObject object = new JSONObject(result);
				// getJSONObject throws when "body" is missing, and the returned Order then has
				// every field unset.
				JSONObject body = object.getJSONObject("body");
				// isNull is true both for an absent key and for JSON null, so either case leaves
				// the field untouched.
				if (!body.isNull("order_id")) {
					order.setOrder_id(body.getString("order_id"));
				}
				if (!body.isNull("rate")) {
					order.setRate(body.getString("rate"));
				}
				if (!body.isNull("notifyUri")) {
					order.setNotifyUri(body.getString("notifyUri"));
				}
				if (!body.isNull("productName")) {
					order.setProductName(body.getString("productName"));
				}
				if (!body.isNull("productId")) {
					order.setProductId(body.getString("productId"));
				}
				if (!body.isNull("eif")) {
					order.setEif(body.getString("eif"));
				}
				if (!body.isNull("amount")) {
					// getInt also accepts a numeric string, so "12" gives 12. A non-numeric value
					// throws, which stops parsing: earlier fields are kept and later ones stay
					// unset.
					order.setAmount(body.getInt("amount"));
				}
				if (!body.isNull("vivoOrder")) {
					// The map is created lazily here and reused by the next key, so sepInfo stays
					// null when neither key is present.
					if (sepInfo == null) {
						sepInfo = order.getSepInfo();
						if (sepInfo == null) {
							sepInfo = new HashMap<String, Object>();
							order.setSepInfo(sepInfo);
						}
					}
					// The value is stored as a boxed Integer, and signature below is stored as a
					// String.
					sepInfo.put("vivoOrder", body.getInt("vivoOrder"));
				}
				if (!body.isNull("signature")) {
					if (sepInfo == null) {
						sepInfo = order.getSepInfo();
						if (sepInfo == null) {
							sepInfo = new HashMap<String, Object>();
							order.setSepInfo(sepInfo);
						}
					}
					sepInfo.put("signature", body.getString("signature"));
				}
				
			}catch (JSONException e) {
				// The exception is swallowed, and the partly filled Order is still returned.
				e.printStackTrace();
			}
		}
		return order;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getNotifyUri() {
		return notifyUri;
	}
	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}
	public String getEif() {
		return eif;
	}
	public void setEif(String eif) {
		this.eif = eif;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
}
