package net.dorlevik.toolkit.global;

/**
 * Terminal's network connection status
 * 
 * 
 */
public enum ConnectionStatus
{
	/**
	 * Ordinals follow declaration order, so inserting a constant shifts those after it.
	 */
	DISCONNECTED,
	
	CONNECTED,
	
	ESTABLISHMENT;
}
