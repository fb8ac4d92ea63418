/*
 * Groups string key constants into request and result sets; both sets carry identical event, id
 * and param key strings.
 */
package com.evdario.dirtag.common.extra;

public class ExtraAuth
{
	public static final class REQUEST
	{
		public static final String EVENT	="event";
		public static final String ID		="id";
		public static final String PARAM	="param";
	}

	public static final class RESULT
	{
		public static final String EVENT	="event";
		public static final String ID		="id";
		public static final String PARAM	="param";
	}
}
