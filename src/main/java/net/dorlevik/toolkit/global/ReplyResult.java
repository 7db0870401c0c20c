/*
 * Reply outcomes whose codes 0 to 4 are mapped by an explicit switch.
 */
package net.dorlevik.toolkit.global;

public enum ReplyResult
{
	PASS,
	UNPASS,
	UNRECEIVE,
	UNCHECKED,
	RESEND;
	/**
	 * Codes outside 0 to 4, such as 5 or -1, fall through the switch and return null.
	 */
	public static final ReplyResult valueOf (int type)
	{
		ReplyResult result = null;
		switch( type )
		{
			case 0:
				result = PASS;
				break;
			case 1:
				result = UNPASS;
				break;
			case 2:
				result = UNRECEIVE;
				break;
			case 3:
				result = UNCHECKED;
				break;
			case 4:
				result = RESEND;
				break;
		}
		return result;
	}
}
