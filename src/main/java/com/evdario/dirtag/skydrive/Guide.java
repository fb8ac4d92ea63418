/*
 * Shows a one-button guide dialog whose content depends on whether the main package is installed.
 * init turns the Guide component on only when that package is absent and off when it is present.
 * onCreate asks the same question again and picks one of two layouts of content: message 1 with
 * the link hidden, or message 2 with a tappable HTML link. The OK button only dismisses the
 * dialog.
 */
package com.evdario.dirtag.skydrive;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.skydrive.utility.UtilityLog;
import com.evdario.dirtag.skydrive.utility.UtilityPackage;

/***********************************************************************************
ガイド
***********************************************************************************/
public class Guide extends DialogActivity implements DialogInterface.OnClickListener
{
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
			//メインコンポーネント存在判定
			boolean main = UtilityPackage.isInstalled(context,Package.DEPENDENCE.MAIN);
			//ガイドコンポーネント
			ComponentName name = new ComponentName(
				context,Guide.class);
			//メインコンポーネントの存在状態に応じて有効化設定を変更
			UtilityPackage.setEnabled(context,name,!main);
		}
		catch(Exception e)
		{
			//エラー出力
			UtilityLog.error(e);
		}
	}
	//****************************************************
	//プロテクテッド関数
	//****************************************************
	/*******************************************************************************
	生成/생성/生成/Creates the guide.
	引数
		bundle	ステートデータ/상태 데이터/ステートデータ/It is status data.
	*******************************************************************************/
	@Override
	protected void onCreate(Bundle bundle)
    {
        // The install state is queried again below instead of reusing what init saw, so the text
        // matches the state at the moment the dialog opens.
        super.onCreate(bundle);
        //例外処理
        try
        {
			//メインコンポーネント存在判定
			boolean main = UtilityPackage.isInstalled(this,Package.DEPENDENCE.MAIN);
			//アイコン
			this.setIcon(R.drawable.ic_launcher);
			//タイトル
			this.setTitle(R.string.app_name);
			//ビュー
			this.setView(R.layout.guide);
			//OKボタン
			this.setButton(DialogInterface.BUTTON_POSITIVE,TEXT.OK,this);
			//表示オブジェクト
			TextView view_msg = (TextView)this.findViewById(R.id.msg);
			// Both views are looked up in the layout set by setView just above; if either id were
			// missing, a later setText would throw and the catch would only log it, leaving the
			// dialog half filled.
			TextView view_link = (TextView)this.findViewById(R.id.link);
			//メインコンポーネントが存在する
			if(main == true){
				//メッセージ１用表示設定
				view_msg.setText(R.string.guide_msg_1);
				//リンク用非表示設定
				view_link.setVisibility(View.GONE);
			}
			//メインコンポーネントが存在しない
			else{
				//メッセージ２用表示設定
				view_msg.setText(R.string.guide_msg_2);
				//リンク用表示設定
				view_link.setMovementMethod(
					LinkMovementMethod.getInstance());
				// LinkMovementMethod is set first so that anchors built by Html.fromHtml respond
				// to taps; without it the link would show but not open.
				view_link.setText(Html.fromHtml(
					this.getString(R.string.guide_link)));
				// Visibility is set in both branches, so the outcome does not depend on the
				// default visibility in the layout.
				view_link.setVisibility(View.VISIBLE);
			}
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
		BUTTON_POSITIVE	-1:OK/예/はい/OK
		BUTTON_NEGATIVE	-2:No/아니오/いいえ/No
		BUTTON_NEUTRAL	-3:Cancel/취소/中止/Cancel
	*******************************************************************************/
	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		//ダイアログを削除
		this.dismiss();
	}
}
