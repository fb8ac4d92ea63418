/*
 * Groups string key constants into request and result sets; the result set adds flag and descend
 * keys beyond the id and value both share.
 */
package com.evdario.dirtag.common.extra;

public class ExtraFlag
{
	public static final class REQUEST
	{
		public static final String ID		="id";
		public static final String VALUE	="value";
	}

	public static final class RESULT
	{
		public static final String ID		="id";
		public static final String FLAG		="flag";
		public static final String VALUE	="value";
		public static final String DESCEND	="descend";
	}
}
