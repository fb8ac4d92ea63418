package com.evdario.dirtag.common.aidl;

// The plug-in's store as the host file manager binds it (see skydrive/api/Operate).
interface IServerSkyDrive
{
	int connect(long id,String user);
	int disconnect(long id);
	int getState(long id);
	String getHome(long id);
	String getItemList(long id,String path);
	String getItem(long id,String path,String name);
	boolean readItem(long id,String path,String name,String localDir,String localName);
	boolean createItem(long id,String path,String name,boolean dir);
	boolean writeItem(long id,String path,String name,String localDir,String localName);
	boolean deleteItem(long id,String path,String name,boolean force);
	boolean setItemName(long id,String path,String name,String newName);
	boolean setItemFlag(long id,String path,String name,int mask,int flag);
	boolean isRemote(long id,String path,long otherId,String otherPath);
	boolean copyItem(long id,String path,String name,long otherId,String otherPath,String otherName);
	String getText(int kind);
	String getImage(int kind);
	String getError();
}
