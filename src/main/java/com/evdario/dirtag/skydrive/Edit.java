package com.evdario.dirtag.skydrive;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.skydrive.utility.UtilityLog;

/***********************************************************************************
編集
***********************************************************************************/
public class Edit extends DialogActivity implements DialogInterface.OnClickListener
{
	//****************************************************
	//変数
	//****************************************************
	//アプリID
	private long _id;
	//パス
	private String _path;
	//パラメータ
	private String _param;
	//表示項目
	private EditText _view_name;

	//****************************************************
	//プロテクテッド関数
	//****************************************************
	/*******************************************************************************
	生成している/생성되고 있다/生成されている/It is generated.
	引数
		savedInstanceState			ステートデータ/상태 데이터/状態データ/State data
	キー
		id		アプリID/어플 ID/アプリID/Application ID
		name	名前/표시명/名前/Display name.
		Param	パラメータ/매개 변수/パラメータ/Parameters
		path	パス/경로/パス/Path
	*******************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //例外処理
        try
        {
			//インテントデータ
			Intent intent = this.getIntent();
			// The id defaults to -1 when the caller sends none.
			long id = intent.getLongExtra(
					"id",-1L);
			String name = intent.getStringExtra(
					"name");
			String param = intent.getStringExtra(
					"param");
			String path = intent.getStringExtra(
					"path");
			//初期化
			_id = id;
			// The path and parameter are neither shown nor edited. They are kept only so they can
			// be returned unchanged together with the new name.
			_path = path;
			_param = param;
			//アイコン
			this.setIcon(R.drawable.icon_server);
			//タイトル
			this.setTitle(R.string.edit);
			//ビュー
			this.setView(R.layout.edit);
			//名前入力
			_view_name = (EditText)findViewById(R.id.name);
			// getStringExtra returns null when the caller sent no name.
			_view_name.setText(name);
			//OKボタン
			this.setButton(DialogInterface.BUTTON_POSITIVE,TEXT.OK,this);
			//キャンセルボタン
			this.setButton(DialogInterface.BUTTON_NEGATIVE,TEXT.CANCEL,this);
		}
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
		}
    }
	/*******************************************************************************
	ボタン押下が完了/버튼이 눌러 진 상태 / ボタン押下された/Tapped button.
	引数
		dialog		目的ダイアログ/목적 대화 상자/目的ダイアログ/Dialog
		which		ボタン/버튼/ボタン/Button
		BUTTON_POSITIVE		-1:OK/예/はい/OK
		BUTTON_NEGATIVE		-2:No/아니오/いいえ/No
		BUTTON_NEUTRAL		-3:Cancel/취소/中止/Cancel
	*******************************************************************************/
	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		//例外処理
		try
		{
			// This inner try exists only to catch SkipException, which ends OK handling quietly.
			// Any other exception reaches the outer catch and is logged.
			try
			{
				//OKボタン
				if(which == DialogInterface.BUTTON_POSITIVE){
					//名前
					String name = _view_name.getText().toString();
					// An empty name is rejected. The user is told, neither setResult nor dismiss
					// runs, so the dialog stays open, and acknowledging the notice refocuses the
					// name field. A name made only of spaces passes this check.
					if(TextUtils.isEmpty(name) == true){
						DialogMsg.notify(this,
							R.string.edit_msg_name,
							DialogMsg.ICON.INFO,
							new Focus(_view_name));
						// This leaves the OK branch without logging anything as an error.
						throw new App.SkipException();
					}
					//インテントデータ
					Intent intent = new Intent();
					// The id, parameter and path are echoed back exactly as received, so the name
					// is the only value this dialog changes. Any button other than OK cancels
					// instead.
					intent.putExtra(
						"id",
						_id);
					intent.putExtra(
						"name",
						name);
					intent.putExtra(
						"param",
						_param);
					intent.putExtra(
						"path",
						_path);
					//成功結果
					this.setResult(RESULT_OK,intent);
					//ダイアログを削除
					this.dismiss();
				}
				//キャンセルボタン
				else{
					//キャンセル
					this.cancel();
				}

			}
			catch(App.SkipException e)
			{}
		}
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
		}
	}
	//****************************************************
	//プライベートクラス
	//****************************************************
	/***********************************************************************************
	フォーカス用ダイアログ
	***********************************************************************************/
	private static final class Focus implements DialogInterface.OnClickListener
	{
		//****************************************************
		//変数
		//****************************************************
		//ビュー
		private final View _view;

		//****************************************************
		//コンストラクタ
		//****************************************************
		/*******************************************************************************
		コンストラクタ(インスタンス変数を初期化後)초기화 후)/Creates a new instance of this class.
		引数
			view		ビュー/뷰/ビュー/View
		*******************************************************************************/
		public Focus(View view)
		{
			//初期化
			_view = view;
		}
		//****************************************************
		//パブリック関数
		//****************************************************
		/*******************************************************************************
		クリック処理/클릭 처리/クリック処理後/Handler is processed.
		引数
			dialog		目的ダイアログ/목적 대화 상자/目的ダイアログ/Target dialog box.
			which		目標/목표/目標/Target.
		*******************************************************************************/
		@Override
		public void onClick(DialogInterface dialog,int which)
		{
			//例外処理
			try
			{
				// Focus returns to the field that failed validation once the notice is tapped. A
				// failure here is only logged.
				_view.requestFocus();
			}
			catch(Exception e)
			{
				//エラー出力
				UtilityLog.error(e);
			}
		}
	}
}
