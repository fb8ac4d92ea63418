/*
 * Holds a request key string and two integer codes for dark and light.
 */
package com.evdario.dirtag.common.extra;

public class Extra
{
	public static final class REQUEST
	{
		public static final String THEME	="theme";
	}

	public static final class THEME
	{
		public static final int DARK		=0;
		public static final int LIGHT		=1;
	}
}
