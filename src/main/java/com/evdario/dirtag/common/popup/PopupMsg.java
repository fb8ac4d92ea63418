/*
 * Shows a short toast built from a custom layout, with the given text and an optional icon to its
 * left. The string-resource overload resolves the text and calls the text overload. Both overloads
 * log any exception instead of throwing, so a failure just shows nothing.
 */
package com.evdario.dirtag.common.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdario.dirtag.common.R;
import com.evdario.dirtag.common.utility.UtilityLog;

//******************************************************************************
public class PopupMsg
//------------------------------------------------------------------------------
// Msg Popup
//------------------------------------------------------------------------------
//******************************************************************************
{
//==============================================================================
// Static
//==============================================================================
	public static final void notify(Context context,String text,int icon)
	//------------------------------------------------------------------------------
	// Notify Popup
	//------------------------------------------------------------------------------
		//context	Context
		//text		Text
		//icon		Icon Resource
	//------------------------------------------------------------------------------
	{
		try
		{
//View
			View view=View.inflate(context,R.layout.common_popup_msg,null);
			TextView view_text=(TextView)view;
			// The toast frame background is set here over whatever the layout declares.
			view_text.setBackgroundResource(R.drawable.common_toast_frame_holo);

			// ICON.DEFAULT (0) skips the icon; any other value must be a drawable resource, such
			// as INFO, ALERT or ERROR.
			if(icon!=ICON.DEFAULT)
			{
				Resources res=context.getResources();

				Drawable ico=res.getDrawable(icon);
				int size=res.getDimensionPixelSize(R.dimen.common_popup_msg_icon);
				// Bounds must be set because setCompoundDrawables draws with the drawable's own
				// bounds, here a square from a dimension.
				ico.setBounds(0,0,size,size);
				view_text.setCompoundDrawables(ico,null,null,null);
			}
			view_text.setText(text);

//Notify
			Toast notify=new Toast(context);
			// The custom view takes the place of the standard toast text and shows for the short
			// duration.
			notify.setDuration(Toast.LENGTH_SHORT);
			notify.setView(view);
			notify.show();
		}

		catch(Exception e)
		{
			UtilityLog.error(e);
		}
	}

	public static final void notify(Context context,int resid,int icon)
	//------------------------------------------------------------------------------
	// Notify Popup
	//------------------------------------------------------------------------------
		//context	Context
		//resid		Text Res
		//icon		Icon Resource
	//------------------------------------------------------------------------------
	{
		try
		{
			// An unknown resid throws, which is logged here and leaves nothing shown.
			String text=context.getString(resid);
			notify(context,text,icon);
		}

		catch(Exception e)
		{
			UtilityLog.error(e);
		}
	}

//==============================================================================
// Constants
//==============================================================================
//******************************************************************************
	public static class ICON
	//------------------------------------------------------------------------------
	// Icon
	//------------------------------------------------------------------------------
	//******************************************************************************
	{
		/**
		 * 0 works as the no-icon value because valid Android resource ids are never 0.
		 */
		public static final int DEFAULT		=0;
		public static final int INFO		=R.drawable.common_icon_information;
		public static final int ALERT		=R.drawable.common_icon_important;
		public static final int ERROR		=R.drawable.common_icon_caution;
	}
}
