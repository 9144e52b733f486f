/*
 * Base for an SDK adapter. A subclass must implement mgInit, while the account, toolbar, lifecycle
 * and user-info hooks default to doing nothing or returning null, so a subclass overrides only
 * what it supports. getInstance builds one shared instance by reflection from a class chosen at
 * runtime, and every later call returns that same object.
 */
package com.vellalin.appserver;

import android.content.Context;
import android.view.View;

import com.vellalin.bean.UserTokenInfo;
import com.vellalin.listener.DialogListener;
import com.vellalin.listener.ServiceListener;

import java.lang.reflect.Constructor;

public abstract class MGBaseAbstract implements MGBaseInterface,MGToolbarInterface,MGPaymentInterface{
	/**
	 * Set once by getInstance and never cleared in this class.
	 */
	private static MGBaseAbstract vellalin;
	protected String appId;
	protected String appKey;
	/**
	 * A subclass must still declare a public constructor with this signature, because getInstance
	 * looks only for public constructors.
	 */
	protected MGBaseAbstract(String appId,String appKey){
		this.appId = appId;
		this.appKey = appKey;
	}
	public void mgSwitchAccount(Context context,DialogListener listener){}
	public void mgAntiAddiction(String userName,String age){}
	public void mgShowToolbar(View logView){}
	public void mgHideToolbar(View logView){}
	public void mgShowToolbar(Context context){}
	public void mgHideToolbar(Context context){}
	public void mgShowToolbar(){}
	public void mgHideToolbar(){}
	public void setDkSuspendWindowCallBack(Context context,DialogListener listener){}
	public void setMgLogoutListener(ServiceListener listener){}
	/**
	 * Creates the singleton once through a public (String, String) constructor of cls; later
	 * calls return the first instance and ignore all arguments, including a different cls.
	 */
	public static MGBaseAbstract getInstance(Class<?> cls,Context context,String appId,String appKey){
		try {
			if(vellalin==null){
				// getConstructor finds public constructors only, so a subclass with a non-public
				// (String, String) constructor fails here.
				Constructor<?> constructor = cls.getConstructor(String.class,String.class);
				vellalin = (MGBaseAbstract) constructor.newInstance(appId,appKey);
			}
		} catch (Exception e) {
			// Missing constructors, constructor failures, and a cls that is not an MGBaseAbstract
			// subclass (a ClassCastException) all surface as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return vellalin;
	}
	public void mgDestroy(Context context){}
	public void mgOther(Context context,DialogListener listener){}
	public void mgPause(Context context){}
	public void mgResume(Context context){}
	public abstract void mgInit(Context context,boolean initAd,MGCallbackListener listener);
	public UserTokenInfo mgGetUserInfo(){return null;}
	
}
