/*
 * Calls into Unity and SDK classes by reflection so this module builds without them. Each call
 * looks up its class and method at run time and logs any failure through LogUtil instead of
 * throwing. callSDKMethod with an extra argument chains an SDK call with a Unity reward message.
 */
package com.solmero.gamehelper.common;

import java.lang.reflect.Method;

public class ReflectUtil {
	/**
	 * 回调事件
	 */
	public static void CallMessageReward(String rewardType){
	    try {
	        // Loaded through Global.mContext's class loader, so that context must be set before
	        // this runs.
	        Class<?> clazz = Global.mContext.getClassLoader().loadClass("com.unity3d.player.UnityPlayer");
	        Method method =  clazz.getMethod("UnitySendMessage", String.class, String.class, String.class);
	        // A static call (null receiver) that sends rewardType to the Unity object
	        // "AndroidCustomAPI", method "OnRewardCall".
	        method.invoke(null, "AndroidCustomAPI", "OnRewardCall",rewardType);
	        LogUtil.e("SDKAssist","call unity message " + rewardType + " end." );
	    } catch (Throwable th) {
	    	LogUtil.e(th);
	    }
	}
	
	
	/**
	 * 调用SDK方法
	 * @param methodName 方法名
	 * @param extra 扩展参数
	 */
	public static void callSDKMethod(String methodName,String extra){
		// The reward message is sent as soon as this SDK call returns, and only for "showVideoAd"
		// with a non-null extra.
		callSDKMethod(methodName);
		//如果是视频广告，需要回调奖励
		if("showVideoAd".equals(methodName)&&extra!=null){
			CallMessageReward(extra);
		}
	}
	/**
	 * 调用支付
	 * @param payParam 支付参数
	 */
	public static void callHWPay(String payParam){
		try {
			// Class.forName uses this class's own loader, whereas the other methods use
			// Global.mContext's.
			Class<?> apiAppClass = Class.forName("com.solmero.hmsagent_app.APIApp");
			Method doPay = apiAppClass.getDeclaredMethod("doPay", String.class);
			doPay.invoke(null, payParam);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	public static void callSDKMethod(String methodName) {
		try {
			Class<?> clazz = Global.mContext.getClassLoader().loadClass("com.kuaiyouxi.gamepad.sdk.shell.assist.SDKAssist");
			// The method must be declared on that class itself, take no parameters and be static,
			// since it is invoked with a null receiver.
			Method method =  clazz.getDeclaredMethod(methodName);
			method.invoke(null);
	        LogUtil.e("SDKAssist", "call unity message " + methodName + " end.");
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
