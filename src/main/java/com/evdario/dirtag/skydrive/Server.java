package com.evdario.dirtag.skydrive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evdario.dirtag.skydrive.api.Operate;

/***********************************************************************************
サーバアプリ
***********************************************************************************/
public class Server extends Service
{
	//****************************************************
	//パブリック関数
	//****************************************************
	/*******************************************************************************
	戻り値バインダー
	*******************************************************************************/
	@Override
	public IBinder onBind(Intent intent)
	{
		//インターフェイスを結びつけて、返す
		return new Operate(this);
	}
}
