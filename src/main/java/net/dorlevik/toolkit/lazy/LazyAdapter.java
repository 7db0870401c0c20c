/*
 * Holds paging state for a list view: the item layout id, the start index of the next page, a page
 * size that starts at LazyConstant.PAGE_SIZE_LAZY, and a total row count that starts at 0.
 */
package net.dorlevik.toolkit.lazy;

import android.content.Context;
import android.widget.ListView;

public class LazyAdapter<T>
{
	private static final String	TAG				= "LazyAdapter";
	private Context				mContext;
	private ListView			mListView;
	private int					mItemResId;
	private int					mStartIndex_nextPage			= 0;
	private int					mPageSize		= LazyConstant.PAGE_SIZE_LAZY;												// 每页的数据条数
	private int					mTotalRows		= 0;															// 总计条数
}
