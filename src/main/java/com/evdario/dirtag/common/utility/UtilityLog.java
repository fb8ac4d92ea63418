package com.evdario.dirtag.common.utility;

import android.util.Log;

/***********************************************************************************
Log関係ユーティリティクラス
***********************************************************************************/
public class UtilityLog
{
	//****************************************************
	//プライベート定数
	//****************************************************
	//タグ
	private static final String TAG = "com.evdario.dirtag.common";

	//****************************************************
	//パブリック関数
	//****************************************************
	/*******************************************************************************
	エラーログ出力関数/문자열 로그를 출력한다/ログ文字列を出力後/Outputs the error log string.
	引数
		msg		ログ出力メッセージ/로그출력메시지/ログ出力メッセージ/Log output messages
	*******************************************************************************/
	public static final void error(String msg)
	{
		// Any exception thrown while logging is swallowed, so a logging call can never break the
		// caller's own error handling.
		try
		{
			Log.e(TAG,msg);
		}
		catch(Exception e){}
	}
	/*******************************************************************************
	エラーログ出力関数/예외에서 로그를 출력한다/例外からログを出力後/Outputs error from exception.
	引数
		e		例外/예외/例外/Exception
	*******************************************************************************/
	public static final void error(Throwable e)
	{
		try
		{
			// Passes the throwable itself, so its stack trace is logged with the message under the
			// same tag.
			Log.e(TAG,e.getMessage(),e);
		}
		catch(Exception ee){}
	}
}
