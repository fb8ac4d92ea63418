/*
 * Shows a focusable popup window holding a list, with a title and divider that stay hidden until a
 * title is set. The constructor inflates the layout and takes the width and drop-down offsets from
 * dimensions. It also routes list clicks to onItemClick, which hands position and id to the
 * registered listener and then posts a dismiss. The nested Adapter supplies rows with an id,
 * optional icon, text and enabled state. setSelection matches those ids to scroll to an item,
 * either at once or posted through OnSelection onto the content view's queue. showPopup places the
 * window at a location and showDropDown anchors it below a view.
 */
package com.evdario.dirtag.common.popup;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdario.dirtag.common.R;
import com.evdario.dirtag.common.utility.UtilityLog;
import com.evdario.dirtag.common.utility.UtilityMsg;

//******************************************************************************
public class PopupMenu
	extends PopupWindow
	implements AdapterView.OnItemClickListener
//------------------------------------------------------------------------------
// Original Popup Menu
//------------------------------------------------------------------------------
//******************************************************************************
{
//******************************************************************************
	public static interface OnItemClickListener
	//------------------------------------------------------------------------------
	// Item Click Listener
	//------------------------------------------------------------------------------
	//******************************************************************************
	{
//==============================================================================
// Menu
//==============================================================================
		void onItemClick(int position,long id);
	}

//******************************************************************************
	public static enum CHOICE_MODE
	//------------------------------------------------------------------------------
	// View ChoiceMode
	//------------------------------------------------------------------------------
	//******************************************************************************
	{
		/**
		 * setChoiceMode maps SINGLE to a single-choice list and anything else to no choice, which
		 * decides whether the row checked by the show methods is drawn as checked.
		 */
		NONE,SINGLE
	}

//==============================================================================
// Constructor
//==============================================================================
	public PopupMenu(Context context,AttributeSet attr)
	//------------------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------------------
		//context	Context
		//attr		Attribute
	//------------------------------------------------------------------------------
	{
//Super
		super(context,attr,R.attr.popupMenuStyle);

//Resources
		Resources res=context.getResources();
		// The width is fixed from a dimension, while the height follows the list's content.
		int width=res.getDimensionPixelSize(R.dimen.common_popup_menu_width);
		// These offsets are added to the caller's offsets only in showDropDown; showPopup uses the
		// caller's values as given.
		_xoff=res.getDimensionPixelSize(R.dimen.common_popup_menu_xoff);
		_yoff=res.getDimensionPixelSize(R.dimen.common_popup_menu_yoff);

//Init Popup
		View view=View.inflate(context,R.layout.common_popup_menu,null);
		setContentView(view);
		// Width mode 0 lets the explicit width set next apply, and the height wraps the content.
		setWindowLayoutMode(0,ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);

//View
		_view_title=(TextView)view.findViewById(R.id.title);
		_view_divider=view.findViewById(R.id.divider);
		_view_list=(ListView)view.findViewById(R.id.list);

		// Title and divider start hidden and are shown together only by setTitle with a nonzero
		// resource.
		_view_title.setVisibility(View.GONE);
		_view_divider.setVisibility(View.GONE);
		// Row clicks go to onItemClick below, which filters out disabled rows before calling the
		// caller's listener.
		_view_list.setOnItemClickListener(this);
	}

//==============================================================================
// Setting
//==============================================================================
	public void setTitle(int resid)
	//------------------------------------------------------------------------------
	// Set Title
	//------------------------------------------------------------------------------
		//resid		Text Resource
	//------------------------------------------------------------------------------
	{
		// 0 means no title: the text is cleared and title and divider hide, while any other value
		// is read as a string resource and shows both.
		if(resid!=0)
		{
			_view_title.setText(resid);
			_view_title.setVisibility(View.VISIBLE);
			_view_divider.setVisibility(View.VISIBLE);
		}

		else
		{
			_view_title.setText(null);
			_view_title.setVisibility(View.GONE);
			_view_divider.setVisibility(View.GONE);
		}
	}

	public void setAdapter(ListAdapter adapt)
	//------------------------------------------------------------------------------
	// Set Adapter
	//------------------------------------------------------------------------------
		//adapt		ListAdapter
	//------------------------------------------------------------------------------
	{
		// With the nested Adapter, row ids come from its getItemId, which both setSelection and
		// the click listener rely on.
		_view_list.setAdapter(adapt);
	}

	public void setChoiceMode(CHOICE_MODE mode)
	//------------------------------------------------------------------------------
	// Set ChoiceMode
	//------------------------------------------------------------------------------
		//mode		ChoiceMode
	//------------------------------------------------------------------------------
	{
		// Any mode other than SINGLE, null included, falls to CHOICE_MODE_NONE.
		if(mode==CHOICE_MODE.SINGLE)
			_view_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		else
			_view_list.setChoiceMode(ListView.CHOICE_MODE_NONE);
	}

//==============================================================================
// Selection
//==============================================================================
	public void setSelection(long id,boolean post)
	//------------------------------------------------------------------------------
	// Set Selection
	//------------------------------------------------------------------------------
		//id		ID
		//post		Post
	//------------------------------------------------------------------------------
	{
		// With post true the search is deferred: an OnSelection is posted to the content view, and
		// its onExec calls back here with post false, so the search runs after work already queued
		// on that view's thread.
		try
		{
			if(post==false)
			{
				int max=_view_list.getCount();
				// Scans positions from 0 and scrolls to the first row whose id matches; for ids
				// 10, 20, 30 and id 20 it selects position 1, and no match leaves the list as it
				// was.
				for(int pos=0;pos<max;++pos)
				{
					// The id comes from the adapter's getItemId; the nested Adapter returns
					// Long.MIN_VALUE for a position it cannot read, so that value must not be used
					// as a real item id.
					long itemId=_view_list.getItemIdAtPosition(pos);
					if(itemId!=id)
						continue;

					_view_list.setSelection(pos);
					break;
				}
			}

			else
				getContentView().post(new OnSelection(id));
		}

		catch(Exception e)
		{
			UtilityLog.error(e);
		}
	}

//==============================================================================
// OnItemClick
//==============================================================================
	public void setOnItemClickListener(OnItemClickListener listener)
	//------------------------------------------------------------------------------
	// ItemClick Listener
	//------------------------------------------------------------------------------
	//------------------------------------------------------------------------------
	{
		// A null listener is allowed; clicks on enabled rows still dismiss the popup.
		_listener=listener;
	}

//==============================================================================
// Show
//==============================================================================
	public void showPopup(View view,int gravity,int xoff,int yoff,int sel_pos)
	//------------------------------------------------------------------------------
	// Show Popup
	//------------------------------------------------------------------------------
		//view		View
		//gravity	Parent View Gravity
		//xoff		X Offset
		//yoff		Y Offset
		//sel_pos	Item Selection Position
	//------------------------------------------------------------------------------
	{
		try
		{
			// The position is both scrolled to and marked checked; the check only shows when the
			// choice mode is SINGLE, since a list with no choice mode ignores setItemChecked.
			_view_list.setSelection(sel_pos);
			_view_list.setItemChecked(sel_pos,true);
			// A location-based popup uses the dialog animation, whereas showDropDown passes -1 for
			// the default popup animation.
			setAnimationStyle(android.R.style.Animation_Dialog);
			// The view only supplies the window to show in; gravity and the caller's offsets place
			// the popup without the dimension offsets.
			showAtLocation(view,gravity,xoff,yoff);
		}

		catch(Exception e)
		{
			UtilityLog.error(e);
		}
	}

	public void showDropDown(View view,int xoff,int yoff,int sel_pos)
	//------------------------------------------------------------------------------
	// Show DropDown
	//------------------------------------------------------------------------------
		//view		View
		//xoff		X Offset
		//yoff		Y Offset
		//sel_pos	Item Selection Position
	//------------------------------------------------------------------------------
	{
		try
		{
			_view_list.setSelection(sel_pos);
			_view_list.setItemChecked(sel_pos,true);
			setAnimationStyle(-1);
			// Dimension offsets are added here: with _xoff 10 and a caller xoff of 5 the popup
			// sits 15 pixels right of the anchor's left edge.
			showAsDropDown(view,_xoff+xoff,_yoff+yoff);
		}

		catch(Exception e)
		{
			UtilityLog.error(e);
		}
	}

//==============================================================================
// Item Click
//==============================================================================
	public void onItemClick(AdapterView<?> list,View view,int pos,long id)
	//------------------------------------------------------------------------------
	// ItemClick Listener
	//------------------------------------------------------------------------------
		//list		List
		//view		View
		//pos		Position
		//id		ID
	//------------------------------------------------------------------------------
	{
		try
		{
			// The Adapter disables the views of disabled rows, so a click on such a row neither
			// calls the listener nor dismisses the popup.
			if(view.isEnabled()!=false)
			{
				if(_listener!=null)
					_listener.onItemClick(pos,id);

				// The dismiss is posted rather than called here, so it runs after this click
				// handling returns and after the listener has been called.
				list.post(onDismiss);
			}
		}

		catch(Exception e)
		{
			UtilityLog.error(e);
		}
	}

//==============================================================================
// Private
//==============================================================================
	private final Runnable onDismiss=new Runnable()
	{
		// Exceptions from dismiss are logged so a failed close does not escape the posted task.
		public void run()
		{
			try
			{
				dismiss();
			}

			catch(Exception e)
			{
				UtilityLog.error(e);
			}
		}
	};

//==============================================================================
// Item
//==============================================================================
//******************************************************************************
	private static final class Item
	//------------------------------------------------------------------------------
	// Item
	//------------------------------------------------------------------------------
	//******************************************************************************
	{
		/**
		 * id is what setEnable, getItemId and setSelection match on; icon is null for items added
		 * with icon 0; enable drives both the row's look and whether clicks are accepted.
		 */
		public long id;
		public Drawable icon;
		public String text;
		public boolean enable;
	}

//==============================================================================
// Adapter
//==============================================================================
//******************************************************************************
	public static class Adapter
//------------------------------------------------------------------------------
// Adapter
//------------------------------------------------------------------------------
//******************************************************************************
		extends ArrayAdapter<Item>
	{
//==============================================================================
// Constructor
//==============================================================================
		public Adapter(Context context)
		//------------------------------------------------------------------------------
		// Constructor
		//------------------------------------------------------------------------------
			//context	Context
		//------------------------------------------------------------------------------
		{
//Super
			super(context,0);

//Attribute
			TypedArray attr=context.obtainStyledAttributes(R.styleable.CommonTheme);
			// The disabled color comes from the theme attribute, 0 when the theme lacks it, and is
			// applied with multiply to icons of disabled rows.
			int disable=attr.getColor(R.styleable.CommonTheme_commonColorFilterDisable,0);
			attr.recycle();

//Init
			_filter_disable=new PorterDuffColorFilter(disable,PorterDuff.Mode.MULTIPLY);
		}

//==============================================================================
// Override
//==============================================================================
		public void add(long id,int icon,int text)
		//------------------------------------------------------------------------------
		// Add Item
		//------------------------------------------------------------------------------
			//id		ID
			//icon		Icon Resource
			//text		Text Resource
		//------------------------------------------------------------------------------
		{
			try
			{
//Icon
				Context context=getContext();

				Drawable ico=null;
				// Icon resource 0 means no icon; otherwise the drawable gets square bounds from a
				// dimension, since setCompoundDrawables draws with the drawable's own bounds.
				if(icon!=0)
				{
					Resources res=context.getResources();

					int size=res.getDimensionPixelSize(R.dimen.common_popup_menu_icon);
					ico=res.getDrawable(icon);
					ico.setBounds(0,0,size,size);
				}

//Item
				Item item=new Item();
				item.id=id;
				item.icon=ico;
				// If the text resource cannot be loaded the exception is logged and the item is
				// never added, because add comes after it.
				item.text=context.getString(text);
				// New items start enabled; setEnable can change that later.
				item.enable=true;
				add(item);
			}

			catch(Exception e)
			{
				UtilityLog.error(e);
			}
		}

		public void setEnable(long id,boolean enable)
		//------------------------------------------------------------------------------
		// Set Enable
		//------------------------------------------------------------------------------
			//id		ID
			//enable	Enable
		//------------------------------------------------------------------------------
		{
			try
			{
				int count=getCount();
				// Only the first item with a matching id changes, and no change notification is
				// sent from here, so rows already on screen keep their look until the list builds
				// them again.
				for(int pos=0;pos<count;++pos)
				{
					Item item=getItem(pos);
					if(item.id!=id)
						continue;

					item.enable=enable;
					break;
				}
			}

			catch(Exception e)
			{
				UtilityLog.error(e);
			}
		}

		/**
		 * Overrides the position-based id with the item's own id; a bad position is logged and
		 * returns Long.MIN_VALUE.
		 */
		public long getItemId(int pos)
		//------------------------------------------------------------------------------
		// Get Item ID
		//------------------------------------------------------------------------------
			//pos		Position
		//------------------------------------------------------------------------------
		{
			long id=Long.MIN_VALUE;

			try
			{
				Item item=getItem(pos);
				id=item.id;
			}

			catch(Exception e)
			{
				UtilityLog.error(e);
			}

			return(id);
		}

		public View getView(int pos,View view,ViewGroup parent)
		//------------------------------------------------------------------------------
		// Get View
		//------------------------------------------------------------------------------
			//pos		Position
			//view		View
			//parent	Parent View
		//------------------------------------------------------------------------------
		{
			try
			{
//Child
				if(view==null)
				{
					Context context=getContext();
					view=View.inflate(context,R.layout.common_popup_menu_item,null);
				}

//View
				TextView view_text=(TextView)view;

//Data
				Item item=getItem(pos);

				Drawable ico=null;
				if(item.icon!=null)
				{
					// mutate keeps the color filter on this drawable from reaching other drawables
					// loaded from the same resource; enabled rows clear it and disabled rows get
					// the multiply filter.
					ico=item.icon.mutate();
					if(item.enable!=false)
						ico.clearColorFilter();

					else
						ico.setColorFilter(_filter_disable);
				}

//Update
				view_text.setCompoundDrawables(ico,null,null,null);
				view_text.setText(item.text);
				view_text.setEnabled(item.enable);

				// Disabling the row view is what makes onItemClick ignore clicks on disabled
				// items.
				view.setEnabled(item.enable);
			}

			catch(Exception e)
			{
				UtilityLog.error(e);
			}

			// On a failure the view is returned as far as it got, still null when inflation itself
			// failed.
			return(view);
		}

//==============================================================================
// Private
//==============================================================================
		private final ColorFilter _filter_disable;
	}

//==============================================================================
// Private
//==============================================================================
	private final int _xoff;
	private final int _yoff;
	/**
	 * View references are found once in the constructor and kept for the popup's lifetime.
	 */
	private TextView _view_title;
	private View _view_divider;
	private ListView _view_list;
	/**
	 * Null until setOnItemClickListener is called; onItemClick checks for null before calling it.
	 */
	private OnItemClickListener _listener;

//******************************************************************************
	private final class OnSelection
		extends UtilityMsg.Event1<Long>
	//------------------------------------------------------------------------------
	// OnSelection
	//------------------------------------------------------------------------------
	//******************************************************************************
	{
//==============================================================================
// Constructor
//==============================================================================
		public OnSelection(Long id)
		//------------------------------------------------------------------------------
		// Constructor
		//------------------------------------------------------------------------------
			//id		ID
		//------------------------------------------------------------------------------
		{
			// The long id from setSelection arrives boxed as a Long and is passed to the
			// superclass.
			super(id);
		}

//==============================================================================
// Override
//==============================================================================
		protected void onExec(Long id)
		//------------------------------------------------------------------------------
		// Thread Event
		//------------------------------------------------------------------------------
			//id		ID
		//------------------------------------------------------------------------------
		{
			try
			{
				// Calls back with post false, so the selection runs directly and is not posted
				// again.
				PopupMenu.this.setSelection(id,false);
			}

			catch(Exception e)
			{
				UtilityLog.error(e);
			}
		}
	}
}
