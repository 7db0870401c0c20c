package net.dorlevik.core.lazy;

public final class LazyConstant {

	/**
	 * Number of rows requested per lazy page.
	 */
	public static final int PAGE_SIZE_LAZY = 20;

}
