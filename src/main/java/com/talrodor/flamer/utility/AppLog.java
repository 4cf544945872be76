/*
 * Routes debug logging and stack-trace printing through the constant isDebug. While it is false,
 * both methods do nothing.
 */
package com.talrodor.flamer.utility;

import android.util.Log;

public class AppLog
{	
	public static final boolean isDebug = false;

	public static final void Log(String Tag, String Data){
		if(isDebug)
			Log.d(Tag, Data);
	}
	public static final void handleException(String Tag, Exception e){
		if(isDebug)
			e.printStackTrace();
	}
}
