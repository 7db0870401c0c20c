/*
 * Order action constants; their ordinals follow declaration order, starting with REVERSED at 0.
 */
package net.dorlevik.toolkit.global;

public enum OrderAction
{
	REVERSED,
	RECEIVE_BRIEF,
	BID,
	REJECT,
	BID_FAILED,
	RECEIVE_DETAIL,
	SPECIFY_ACCEPT,
	SPECIFY_REJECT,
	TERMINAL_CANCEL,
	PLATFORM_CANCEL,
	HELP,
	TACKEN,
	FINISH;
}
