package com.evdario.dirtag.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.evdario.dirtag.common.R;
import com.evdario.dirtag.common.utility.UtilityLog;

/***********************************************************************************
拡張ScrollView
・タッチ直後に縦方向へ閾値を超えて移動した場合にタッチをインターセプトする
***********************************************************************************/
public class ScrollViewEx extends ScrollView
{
	//****************************************************
	//変数
	//****************************************************
	//ダウン時のタッチ位置
	private float _touch_y;
	//****************************************************
	//定数
	//****************************************************
	//インターセプトタッチ処理タイミング
	private final long TOUCH_MARGIN_TIME;
	/**
	 * Both thresholds come from the same shared resources as HorizontalScrollViewEx, so the two
	 * views behave alike.
	 */
	private final float TOUCH_MARGIN_MOVE;

	//****************************************************
	//パブリックコンストラクタ
	//****************************************************
	/*******************************************************************************
	コンストラクタ(ＸＭＬ用)/Creates a new instance of this class.
	引数
		context		宣言元アクティビティ(コンテキスト)/주소 액티비티(콘텍스트)/宣言元アクティビティ(コンテキスト)/Context
		attrs		属性/뷰의 속성/属性/Attributes
	*******************************************************************************/
	public ScrollViewEx(Context context,AttributeSet attrs)
	{
		//スーパークラスコンストラクタ
		super(context,attrs);
		//定数初期化
		Resources res = context.getResources();
		// The time is in milliseconds to match MotionEvent times. getDimension returns pixels
		// already scaled for the screen density.
		TOUCH_MARGIN_TIME = res.getInteger(R.integer.common_touch_margin_time);
		TOUCH_MARGIN_MOVE = res.getDimension(R.dimen.common_touch_margin_move);
	}
	//****************************************************
	//パブリック関数
	//****************************************************
	/*******************************************************************************
	インターセプトタッチ関数/인터셉트 터치/インターセプトタッチ/Intercepts a touch.
	引数
		event		イベント/이벤트/イベント/Event
	/アクション/액션/アクション/Action
		MotionEvent.ACTION_DOWN		0:ポイントダウン/포인트 다운/ポイントダウン/Down point.
		MotionEvent.ACTION_UP		1:ポイントアップ/포인트 업/ポイントアップ/Up point.
		MotionEvent.ACTION_MOVE		2:ポイント移動/포인트 이동/ポイント移動/Moving point.
		MotionEvent.ACTION_CANCEL	3:ポイントキャンセル/포인트 취소/ポイントキャンセル/Canceling point.
		MotionEvent.ACTION_OUTSIDE	4:ポイントアウトサイド/포인트 아웃 사이드/ポイントアウトサイド/Out of bound point.
	戻り値
		true:インターセプトする/Intercept
		false:インターセプトしない/Do not intercept
	*******************************************************************************/
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		//戻り値
		boolean rtn = false;
		// Any failure while inspecting the event is logged and treated as "do not intercept", so
		// the child keeps the touch.
		try
		{
			//タッチアクション情報
			switch(event.getAction())
			{
			// Every later move is measured against the y position saved here.
			case MotionEvent.ACTION_DOWN:
				{
					//ダウンポイント保存
					_touch_y = event.getY();
				}
				break;
			// Only moves that arrive within TOUCH_MARGIN_TIME of the down are checked. Slower
			// drags are never intercepted.
			case MotionEvent.ACTION_MOVE:
				{
					//タッチトランザクション判定
					long time_1 = event.getDownTime();
					long time_2 = event.getEventTime();
					//インターセプトタッチ処理タイミングであること
					if(time_2 < time_1+this.TOUCH_MARGIN_TIME){
						//タッチ移動ポイントを取得
						float y = event.getY();
						//閾値
						float min_y = this._touch_y-this.TOUCH_MARGIN_MOVE;
						// The dead zone is symmetric. With the down at y=300 and a margin of 20,
						// moves between 280 and 320 stay with the child, while 279 or 321 are
						// taken.
						float max_y = this._touch_y+this.TOUCH_MARGIN_MOVE;
						// The move is rewritten as a down so the scroll view starts its own
						// tracking from here. Returning true takes the remaining gesture from the
						// child.
						if(y < min_y || max_y < y){
							//アクション情報をダウンに変更
							event.setAction(MotionEvent.ACTION_DOWN);
							//スーパークラスのタッチ関数に接続
							super.onTouchEvent(event);
							//戻り値
							rtn = true;
						}
					}
				}
				break;
			}
		}
		catch(Exception e)
		{
			UtilityLog.error(e);
		}
		//戻り値
		return rtn;
	}
}
