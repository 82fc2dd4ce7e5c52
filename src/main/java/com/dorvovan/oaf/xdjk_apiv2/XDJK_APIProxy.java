/*
 * Hands out one lazily created card implementation and one secure implementation, found by fixed
 * class names and built by reflection. Each getter then attaches the caller's response callback
 * through a reflectively called setCallback method. The instances live in static fields, so every
 * caller shares them, and each get call re-points the callback for all of them.
 */
package com.dorvovan.oaf.xdjk_apiv2;

import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.apiv2.APIProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class XDJK_APIProxy extends APIProxy {

	private static RequestCard cardRequest;

	private static RequestSecure secureRequest;

	/**
	 * Loads through APIProxy's class loader; a missing class is printed and null returned, which
	 * the getters turn into a RuntimeException.
	 */
	private static Class<?> loadClassByName(String keyImplClassName, String keyImplCls64)
	{
		Class<?> clazz = null;
		ClassLoader classLoader = APIProxy.class.getClassLoader();
		try {
			clazz = classLoader.loadClass(keyImplClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (clazz != null) {
			return clazz;
		}
		return null;
	}

	private static void invokeSetCallback(Class<?> aClass, Object obj, Class<?> aClass2, Object callback)
	{
		try {
			// Looks up the public setCallback taking exactly aClass2; every reflection failure is
			// only printed, so the implementation keeps its earlier callback.
			Method method = aClass.getMethod("setCallback", aClass2);
			method.invoke(obj, callback);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static RequestSecure getSecure(OnResponseSecure onResponseSecure) {
		Class<?> secureImplClass = loadClassByName("com.dorvovan.oaf.xdjk_mpos.SecureImpl", null);

		if (secureImplClass == null) {
			throw new RuntimeException("SecureImpl not implemented.");
		}
		// Created on the first call only; if construction fails the exception is printed and the
		// field stays null.
		if (secureRequest == null) {
			try {
				secureRequest = (RequestSecure) secureImplClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		LogUtils.debug("onResponseSecure={}", onResponseSecure);
		// Runs on every call, so a null onResponseSecure is passed on too.
		invokeSetCallback(secureImplClass, secureRequest, OnResponseSecure.class, onResponseSecure);

		return secureRequest;
	}

	public static RequestCard getRequestCard(OnResponseCard onResponseCard) {
		Class<?> cardImplClass = loadClassByName("com.dorvovan.oaf.xdjk_mpos.CardImpl", null);

		if (cardImplClass == null) {
			throw new RuntimeException("CardImpl not implemented.");
		}
		if (cardRequest == null) {
			try {
				cardRequest = (RequestCard) cardImplClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// A null callback skips setCallback, so the previously attached one stays in place.
		if (onResponseCard != null) {
			LogUtils.debug("onResponseCard={}", onResponseCard);
			invokeSetCallback(cardImplClass, cardRequest, OnResponseCard.class, onResponseCard);
		}

		return cardRequest;
	}
}
