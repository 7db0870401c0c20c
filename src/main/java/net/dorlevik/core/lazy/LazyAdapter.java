package net.dorlevik.core.lazy;

import android.content.Context;
import android.widget.ListView;

public class LazyAdapter<T> {
    private static final String TAG = "LazyAdapter";

    private Context mContext;
    private ListView mListView;
    private int mItemResId;

    /**
     * The paging start index begins at 0.
     */
    private int mStartIndex_nextPage = 0;
    /**
     * Same value as LazyConstant.PAGE_SIZE_LAZY, but the two are not linked.
     */
    private int mPageSize = 20;
    private int mTotalRows = 0;
}
