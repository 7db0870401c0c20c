/*
 * Lists three driver mode constants in the order MATSER, AGENT, UNCHOOSE.
 */
package net.dorlevik.toolkit.global;

/**
 * 
 * 驾驶人模式
 * 
 */
public enum DriverModel
{
	MATSER,
	AGENT,
	UNCHOOSE;
}
