/*
 * Two-state GPS flag, with LOCATED at ordinal 0 and DISLOCATED at 1.
 */
package net.dorlevik.toolkit.global;

/**
 * GPS位置信息
 * 
 * 
 */
public enum GpsStatus
{
	LOCATED,
	
	DISLOCATED;
}
