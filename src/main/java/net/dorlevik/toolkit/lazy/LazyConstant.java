/*
 * Shared constant giving the lazy paging page size of 20 rows.
 */
package net.dorlevik.toolkit.lazy;

public final class LazyConstant
{
	public static final int PAGE_SIZE_LAZY = 20;	
}
