/*
 * Holds one item's attributes as a JSON object: name, a bitmask of flags, time, size, MIME text
 * and link, each under a fixed key. Setters put values straight into the object. Getters check for
 * the key first, so a missing field yields a default value instead of a JSONException. Flag bits
 * are combined and tested by two static helpers. The instance methods addFlag and isFlag wrap
 * those helpers by reading the stored mask, changing it and writing it back. Key strings and
 * defaults are private, so these accessors are the only way other classes reach the fields.
 */
package com.evdario.dirtag.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

//******************************************************************************
public class PacketItem
//------------------------------------------------------------------------------
// Item Packet
//------------------------------------------------------------------------------
//******************************************************************************
	extends JSONObject
{
//==============================================================================
// Constructor
//==============================================================================
	public PacketItem()
	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------
	{
	}

	/**
	 * Parses JSON object text into a new item; text that is not a valid JSON object throws
	 * JSONException, and fields absent from the text fall back to the getter defaults.
	 */
	public PacketItem(String json)
		throws JSONException
	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------
		//json		JSON
	//--------------------------------------------------------------------------
	{
		super(json);
	}

//==============================================================================
// Admin
//==============================================================================
	public void setName(String name)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Set Name
	//--------------------------------------------------------------------------
		//name		Name Data
	//--------------------------------------------------------------------------
	{
		// With org.json, putting a null value removes the key, so setName(null) makes getName
		// return "???" again.
		put(KEY.NAME,name);
	}

	public String getName()
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Get Name
	//--------------------------------------------------------------------------
	{
		// A missing name yields "???", the same text held in DEFAULT.NAME; has() runs before
		// getString so an absent key gives this fallback rather than a thrown JSONException.
		String rtn="???";
		if(has(KEY.NAME))
			rtn=getString(KEY.NAME);

		return(rtn);
	}

	public void setFlag(int flag)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Set State
	//--------------------------------------------------------------------------
		//flag		State Data
	//--------------------------------------------------------------------------
	{
		// The whole mask is replaced; to change one bit use addFlag, which keeps the others.
		put(KEY.FLAG,flag);
	}

	public int getFlag()
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Get State
	//--------------------------------------------------------------------------
	{
		// An absent flag reads as 0, so isFlag is false for every nonzero type until a flag is
		// stored.
		int rtn=DEFAULT.FLAG;
		if(has(KEY.FLAG))
			rtn=getInt(KEY.FLAG);

		return(rtn);
	}

	public void addFlag(int type,boolean on)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Add State
	//--------------------------------------------------------------------------
		//type		Statr Data
		//on		ON/OFF
	//--------------------------------------------------------------------------
	{
		// Read, change and write back: with FILE (1) stored, addFlag(FLAG.HIDE,true) gives 1|8=9
		// and stores 9; calling it again with false gives 9&~8=1.
		int value=getFlag();
		value=addFlag(value,type,on);
		setFlag(value);
	}

	public boolean isFlag(int type)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Is State
	//--------------------------------------------------------------------------
		//type		Statr Data
	//--------------------------------------------------------------------------
	{
		// Tests the stored mask, or 0 when none is stored, through the static isFlag.
		return(isFlag(getFlag(),type));
	}

	public void setTime(long time)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Set Time
	//--------------------------------------------------------------------------
		//time		Time Data
	//--------------------------------------------------------------------------
	{
		// Stored as a long; the key notes milliseconds, and getTime returns 0 when it was never
		// set.
		put(KEY.TIME,time);
	}

	public long getTime()
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Get Time
	//--------------------------------------------------------------------------
	{
		long rtn=DEFAULT.TIME;
		if(has(KEY.TIME))
			rtn=getLong(KEY.TIME);

		return(rtn);
	}

	public void setSize(long size)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Set Size
	//--------------------------------------------------------------------------
		//size		Size Data
	//--------------------------------------------------------------------------
	{
		put(KEY.SIZE,size);
	}

	public long getSize()
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Get Size Data
	//--------------------------------------------------------------------------
	{
		// Size in bytes falls back to 0 when absent, which cannot be told apart from a stored size
		// of zero.
		long rtn=DEFAULT.SIZE;
		if(has(KEY.SIZE))
			rtn=getLong(KEY.SIZE);

		return(rtn);
	}

	public void setMime(String mime)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Set Mime Data
	//--------------------------------------------------------------------------
		//mime		MIME Data
	//--------------------------------------------------------------------------
	{
		put(KEY.MIME,mime);
	}

	public String getMime()
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Get Mime Data
	//--------------------------------------------------------------------------
	{
		// Absent MIME text reads as the empty string, so callers cannot tell unset from set to
		// empty.
		String rtn=DEFAULT.MIME;
		if(has(KEY.MIME))
			rtn=getString(KEY.MIME);

		return(rtn);
	}

	public void setLink(String link)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Set Link Data
	//--------------------------------------------------------------------------
		//link		Link Data
	//--------------------------------------------------------------------------
	{
		put(KEY.LINK,link);
	}

	public String getLink()
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Get Link Data
	//--------------------------------------------------------------------------
	{
		// An absent link reads as the empty string; setLink(null) removes the key and returns the
		// item to that state.
		String rtn=DEFAULT.LINK;
		if(has(KEY.LINK))
			rtn=getString(KEY.LINK);

		return(rtn);
	}

//==============================================================================
// Function
//==============================================================================
	public static final int addFlag(int rtn,int type,boolean on)
	//--------------------------------------------------------------------------
	// State
	//--------------------------------------------------------------------------
		//rtn		State Data(Before)
		//type		Statr Data
		//on		ON/OFF
	//--------------------------------------------------------------------------
	{
		// Several bits may be passed at once: on ORs every bit of type into rtn, off clears them
		// with AND NOT. For rtn=9 (FILE|HIDE) and type=HIDE (8), on keeps 9 and off gives 1; bits
		// outside type never change.
		if(on)
			rtn|=type;

		else
			rtn&=~type;

		return(rtn);
	}

	public static final boolean isFlag(int value,int type)
	//--------------------------------------------------------------------------
	// Is State
	//--------------------------------------------------------------------------
		//value		State Data
		//type		Statr Data
	//--------------------------------------------------------------------------
	{
		boolean rtn=false;
		// True only when every bit of type is set in value: for value=17 (FILE|OWNER_R) and
		// type=48 (OWNER_R|OWNER_W), 17&48=16, not 48, so false. A type of 0 always gives true,
		// since value&0 is 0.
		if((value&type)==type)
			rtn=true;

		return(rtn);
	}

//==============================================================================
// Constants
//==============================================================================
//******************************************************************************
	public static class NAME
	//--------------------------------------------------------------------------
	// Name
	//--------------------------------------------------------------------------
	//******************************************************************************
	{
		public static final String PERIOD1	=".";			//Root
		public static final String PERIOD2	="..";			//Parent
	}

//******************************************************************************
	private static final class KEY
	//--------------------------------------------------------------------------
	// Keys
	//--------------------------------------------------------------------------
	//******************************************************************************
	{
		/**
		 * These strings are the field names in the JSON text, so renaming one stops the getters
		 * from finding fields written under the old name.
		 */
		public static final String NAME		="name";		//File Name
		public static final String FLAG		="flag";		//Item Flag
		public static final String TIME		="time";		//File Time Data(ms)
		public static final String SIZE		="size";		//File Size Data(byte)
		public static final String MIME		="mime";		//MIME Data
		public static final String LINK		="link";		//Link Path
	}

//******************************************************************************
	private static final class DEFAULT
	//--------------------------------------------------------------------------
	// Default
	//--------------------------------------------------------------------------
	//******************************************************************************
	{
		/**
		 * Values returned by the getters when a key is absent; NAME repeats the "???" that getName
		 * writes out as a literal.
		 */
		public static final String NAME		="???";			//File Name
		public static final int FLAG		=0;				//Item Flag
		public static final long TIME		=0;				//File Time Data(ms)
		public static final long SIZE		=0;				//File Size Data(byte)
		public static final String MIME		="";			//MIME Data
		public static final String LINK		="";			//Link Path
	}

//******************************************************************************
	public static class FLAG
	//--------------------------------------------------------------------------
	// Item Flag
	//--------------------------------------------------------------------------
	//******************************************************************************
	{
		/**
		 * Each value is a distinct power of two, one bit each from 1 to 4096, so any set can be
		 * joined with OR in one int and tested with isFlag; the nine permission bits run read,
		 * write, execute for owner, then group, then other.
		 */
		public static final int FILE		=1;				//File
		public static final int DIR			=2;				//Dir
		public static final int LINK		=4;				//Link
		public static final int HIDE		=8;				//Hide
		public static final int OWNER_R		=16;			//Owner Read
		public static final int OWNER_W		=32;			//Owner Write
		public static final int OWNER_X		=64;			//Owner Execution
		public static final int GROUP_R		=128;			//Group Read
		public static final int GROUP_W		=256;			//Group Write
		public static final int GROUP_X		=512;			//Group Execution
		public static final int OTHER_R		=1024;			//Other Read
		public static final int OTHER_W		=2048;			//Other Write
		public static final int OTHER_X		=4096;			//Other Execution
	}
}
