/*
 * Groups string key constants into request and result sets; the name key appears in both.
 */
package com.evdario.dirtag.common.extra;

public class ExtraAdd
{
	public static final class REQUEST
	{
		public static final String NAME		="name";
	}

	public static final class RESULT
	{
		public static final String NAME		="name";
		public static final String PATH		="path";
		public static final String PARAM	="param";
	}
}
