package com.evdario.dirtag.skydrive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.skydrive.utility.UtilityLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/***********************************************************************************
情報
***********************************************************************************/
public class Info extends DialogActivity implements DialogInterface.OnClickListener
{
	//****************************************************
	//変数
	//****************************************************
	//表示項目
	private TextView _view_version;
	private TextView _view_text;

	//****************************************************
	//プロテクテッド関数
	//****************************************************
	/*******************************************************************************
	生成している/생성되고 있다/生成されている/Is being created.
	引数
		savedInstanceState		ステートデータ/상태 데이터/ステートデータ/It is status data.
	*******************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //例外処理
        try
        {
			//パッケージ情報
			PackageInfo info = Info.getPackageInfo(this);
			//説明文
			String text = Info.readText(this);
			//アイコン
			this.setIcon(R.drawable.icon_server);
			//タイトル
			this.setTitle(R.string.info);
			//ビュー
			this.setView(R.layout.info);
			//表示項目
			_view_version = (TextView)findViewById(R.id.version);
			// If the package info cannot be read, the unknown string is shown instead of a
			// version. If the text cannot be read, the text view receives null.
			_view_text = (TextView)findViewById(R.id.text);
			//パッケージ情報
			if(info != null){
				//バージョン表示
				_view_version.setText(info.versionName);
			}
			//パッケージ情報取得失敗
			else{
				//不明表示
				_view_version.setText(R.string.unknown);
			}
			//説明文章
			_view_text.setText(text);
			//OKボタン
			this.setButton(DialogInterface.BUTTON_POSITIVE,TEXT.OK,this);
			//デフォーカス用
			Button button = this.getButton(DialogInterface.BUTTON_POSITIVE);
			// This puts initial focus on the OK button rather than on the text views.
			button.requestFocus();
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
			this.dismiss();
		}
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
		}
	}
	//****************************************************
	//プライベートスタティック関数
	//****************************************************
	/*******************************************************************************
	パッケージ情報取得/패키지 정보 받기/パッケージ情報取得後/Package information is acquired.
	引数
		context		コンテキスト/컨텍스트/コンテキスト/Context
	キー
		versionName	バージョン文字列/버전 문자열/バージョン文字列/Version Strings
	戻り値失敗結果を返す
		null:取得失敗/가져 오기 실패/取得失敗/Acquisition failure
	*******************************************************************************/
	private static final PackageInfo getPackageInfo(Context context)
	{
		//例外処理
		try
		{
			//パッケージマネージャ
			PackageManager manager = context.getPackageManager();
			//パッケージ名
			String packageName = context.getPackageName();
			//パッケージ情報
			return manager.getPackageInfo(packageName,
				PackageManager.GET_META_DATA);
		}
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
			// Returning null signals failure, and onCreate then shows the unknown string.
			return null;
		}
	}
	/*******************************************************************************
	テキスト取得/텍스트 데이터 받기/テキストデータ取得/Text data is acquired.
	引数
		context		コンテキスト/컨텍스트/コンテキスト/Context
	戻り値失敗結果を返す
		null:読み込み失敗/읽기 실패/読み込み失敗/Read error
	*******************************************************************************/
	private static final String readText(Context context)
	{
		//読み出しストリーム
		InputStream is = null;
		//読み出しバッファ
		BufferedReader br = null;
		//書き込みバッファ
		StringBuilder sb = null;
		//戻り値
		String rtn = null;
		//読み取りまでのループ終了フラグ
		boolean fin = false;
		//例外処理
		try
		{
			//データストリーム取得
			is = context.getResources().openRawResource(R.raw.info);
			//バッファ取得
			br = new BufferedReader(new InputStreamReader(is));
			//バッファ作成
			sb = new StringBuilder();
			//読み取りまでのループ終了まで繰り返し
			while(fin == false){
				//読み出し
				String line = br.readLine();
				//読み取り全て完了した場合に終了
				if(line == null){
					// readLine returns null only at the end of the stream, and that is the only
					// way this loop ends.
					fin = true;
				}
				//行データを連結する
				else{
					// readLine strips line endings, so "\n" is appended after every line. For
					// example, "a\r\nb" becomes "a\nb\n". An empty file gives "", and any read
					// error leaves the result null.
					sb.append(line);
					sb.append("\n");
				}

			}
			//戻り値
			rtn = sb.toString();
		}
		//以下、例外発生
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
		}
		//以下、後処理
		finally
		{
			//読み出しバッファが取得されている場合は
			if(br != null){
				//例外処理
				try
				{
					//読み出しバッファ破棄
					br.close();
				}
				//以下、例外発生
				catch(Exception e)
				{
					//エラー出力
					UtilityLog.error(e);
				}
			}
		}
		//戻り値
		return rtn;
	}
}
