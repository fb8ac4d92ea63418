/*
 * Keeps an ordered JSON array of item objects: addItem appends a PacketItem at the end, and
 * getItem rebuilds a PacketItem from the entry at an index.
 */
package com.evdario.dirtag.common.packet;

import org.json.JSONArray;
import org.json.JSONException;

//******************************************************************************
public class PacketItemList
//------------------------------------------------------------------------------
// Item List Packet Class
//------------------------------------------------------------------------------
//******************************************************************************
	extends JSONArray
{
//==============================================================================
// Constructor
//==============================================================================
	public PacketItemList()
	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------
	{
	}

	/**
	 * Parses JSON array text; text that is not a valid array throws JSONException.
	 */
	public PacketItemList(String json)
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
	public void addItem(PacketItem item)
	//--------------------------------------------------------------------------
	// Admin add Item
	//--------------------------------------------------------------------------
		//item		Item Data
	//--------------------------------------------------------------------------
	{
		// Appends after every earlier entry, so the new item's index equals the count before the
		// call.
		put(item);
	}

	public PacketItem getItem(int index)
		throws JSONException
	//--------------------------------------------------------------------------
	// Admin Get Item
	//--------------------------------------------------------------------------
		//index		Item Index
	//--------------------------------------------------------------------------
	{
		// The entry is read as text and parsed into a new PacketItem, so the returned item is a
		// separate object and edits to it do not change the list; an index out of range or text
		// that is not a JSON object throws JSONException.
		return(new PacketItem(getString(index)));
	}
}
