package com.evdario.dirtag.skydrive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.skydrive.api.Client;
import com.evdario.dirtag.skydrive.api.Session;
import com.evdario.dirtag.skydrive.utility.UtilityLog;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

/***********************************************************************************
認証
***********************************************************************************/
public class Auth extends Activity implements LiveAuthListener
{
	//****************************************************
	//変数
	//****************************************************
	//アプリID
	private long _id;
	//接続パラメータ
	private PacketConnect _param;
	//イベント情報
	private byte[] _event;

	//****************************************************
	//プロテクテッド関数
	//****************************************************
	/*******************************************************************************
	生成している/생성되고 있다/生成されている/It is generated.
	引数
		savedInstanceState		ステートデータ/상태 데이터/状態データ/It is status data.
	キー
		id		アプリID/어플 ID/アプリID/Application ID
		param	パラメータ/매개 변수/パラメータ/Parameters
		event	イベントデータ/이벤트 데이터/イベントデータ/Event data
	*******************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
			//インテント情報
			Intent intent = this.getIntent();
			// The id defaults to -1 when the caller sends none.
			long id = intent.getLongExtra(
				"id",-1L);
			String param = intent.getStringExtra(
				"param");
			// The event bytes are never interpreted here. They are only handed back unchanged in
			// the result.
			byte[] event = intent.getByteArrayExtra(
				"event");

			//初期化
			_id = id;
			_param = new PacketConnect(param);
			_event = event;
			//接続
			LiveAuthClient client = new LiveAuthClient(this,Client.ID);
			//認証実行
			client.login(this,Client.SCOPES,this);
        }
        catch(Exception e)
        {
			//エラー出力
			UtilityLog.error(e);
			this.finish();
        }
    }
	/*******************************************************************************
	認証処理が完了/사증 처리가 완료/認証処理が完了/Authentication process is completed.
	引数
		status		接続状態/접속 상태/接続状態/Connection status
		session		クライアントセッション/클라이언트 세션/クライアントセッション/Client session
		data		引数データ/인수 데이터/引数データ/Argument data
	戻り値成功結果を返す
		id		アプリID/어플 ID/アプリID/Application ID
		param	パラメータ/매개 변수/パラメータ/Parameters
		event	イベントデータ/이벤트 데이터/イベントデータ/Event data
	*******************************************************************************/
	@Override
	public void onAuthComplete(LiveStatus status,LiveConnectSession session,Object data)
	{
		//例外処理
		try
		{
			// Any status other than CONNECTED skips setResult, so the caller gets the activity's
			// default cancelled result.
			try
			{
				//接続判定
				if(status != LiveStatus.CONNECTED){
					//中断エラー
					throw new App.SkipException();
				}
				//オブジェクトセッション格納
				Session.put(_id,session);
				//成功結果
				Intent intent = new Intent();
				// The session is stored under this id before the result is returned, so the
				// returned id is the key for finding the session.
				intent.putExtra("id",_id);
				intent.putExtra("param",_param.toString());
				intent.putExtra("event",_event);
				this.setResult(RESULT_OK,intent);
			}
			catch(App.SkipException e)
			{}
		}
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
		}
		//完了
		finally
		{
			//例外処理
			try
			{
				// The finally block closes the activity on every path: success, a status that is
				// not connected, or an exception.
				this.finish();
			}
			catch(Exception e)
			{
				//エラー出力
				UtilityLog.error(e);
			}
		}
	}
	/*******************************************************************************
	認証処理でエラー/사증 처리의 오류/認証処理でエラーが/Authentication process error
	引数
		exception		例外情報/예외 정보/例外情報/Exception information
		data			引数データ/인수 데이터/引数データ/Argument data
	*******************************************************************************/
	@Override
	public void onAuthError(LiveAuthException exception,Object data)
	{
		//例外処理
		try
		{
			// On an authentication error the activity closes without setting a result, so the
			// caller sees the default cancelled result.
			this.finish();
		}
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
		}
	}
}
