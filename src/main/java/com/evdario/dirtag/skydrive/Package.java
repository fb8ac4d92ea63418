package com.evdario.dirtag.skydrive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdario.dirtag.skydrive.utility.UtilityLog;
import com.evdario.dirtag.skydrive.utility.UtilityPackage;

import java.util.regex.Pattern;

/***********************************************************************************
パッケージ情報管理
***********************************************************************************/
public class Package
{
	//****************************************************
	//パブリックスタティッククラス
	//****************************************************
	/***********************************************************************************
	依存パッケージ
	***********************************************************************************/
	public static final class DEPENDENCE
	{
		//****************************************************
		//定数
		//****************************************************
		//メインパッケージ
		public static final String MAIN = "com.evdario.dirtag";
	}

	//****************************************************
	//プライベートスタティッククラス
	//****************************************************
	/***********************************************************************************
	パターンクラス
	***********************************************************************************/
	private static final class PATTERN
	{
		//****************************************************
		//定数
		//****************************************************
		//関連パッケージ
		public static final Pattern FELLOWS = Pattern.compile(
			"^com\\.evdario\\.dirtag.*");
	}
	//****************************************************
	//変数
	//****************************************************
	//パッケージ変更監視
	private static final BroadcastReceiver onUpdate = new BroadcastReceiver()
	{
		/***********************************************************************************
		ブロードキャストレシーバ、パッケージ変更監視
		***********************************************************************************/
		@Override
		public void onReceive(Context context,Intent intent)
		{
			//例外処理
			try
			{
				//インストール名
				String name = UtilityPackage.getName(
						intent.getData());
				//関連パッケージ判定
				boolean update = false;
				// Matches any package whose name starts with com.evdario.dirtag, including the
				// main package. The dot before .* is unescaped, so com.evdario.dirtagx also
				// matches, while a name without that prefix, such as org.com.evdario.dirtag, does
				// not. Killing the process means the next start runs App.onCreate again, so
				// Guide.init re-checks the install state.
				if(PATTERN.FELLOWS.matcher(name).matches() == true){
					//フラグを立てる
					update = true;
				}
				//アプリ更新用判定
				if(update == true){
					//このプロセスを殺す
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
			catch(Exception e)
			{
				//エラー出力
				UtilityLog.error(e);
			}
		}
	};
	//****************************************************
	//初期化
	//****************************************************
	/*******************************************************************************
	初期化(アプリケーション生成中)/Initialize(during creation application)/初期化(アプリケーション作成中)/Initialize (during creation application)
	引数
		context		コンテキスト/콘텍스트/コンテキスト/Context
	*******************************************************************************/
	public static final void init(Context context)
	{
		//例外処理
		try
		{
			//フィルター作成
			IntentFilter filter = new IntentFilter();
			// Both the install and the removal of a package trigger the check.
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: URI in their data. Without this scheme the
			// filter would match none of them.
			filter.addDataScheme("package");
			//ブロードキャストレシーバを登録
			context.registerReceiver(onUpdate,filter);
		}
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
		}
	}
}
