/*
 * Builds chat rows from a list of order sequence entries. layoutOf picks a layout by type, and
 * getView fills in the time and text and wires the choice buttons back to the hosting activity,
 * which must be a DadiOrderActivity. AddChat inserts a row, then recomputes the list's full height
 * through setListViewHeightBasedOnChildren, which calls getView for every row.
 */
package net.dorlevik.cab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.cab.R;
import net.dorlevik.cab.bdtype.OrderSequenceType;
import net.dorlevik.cab.bean.OrderSequence;
import net.dorlevik.cab.ui.activitys.DadiOrderActivity;
import net.dorlevik.cab.util.DateUtil;

/**
 * Shows an order's sequence rows as a chat: system rows, auto rows, driver rows on the left and
 * passenger rows on the right. A pending auto row (tip, fixed price or share, not withdrawn) offers
 * three choices that go to DadiOrderActivity.updateOrder. The list is the caller's own.
 */
public class ChatAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OrderSequence> chatList;

	public ChatAdapter(Context context, List<OrderSequence> chatList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.chatList = chatList;
	}

	public int getCount() {
		return chatList.size();
	}

	public Object getItem(int position) {
		return chatList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is pending when it is an auto row, its operation key lies in the closed range
	 * ADD_PRICE to SHARE, and retain is anything but "0". A null retain also counts as pending.
	 */
	private boolean isPending(OrderSequence seq) {
		return seq.getTypeId() == OrderSequenceType.AUTO_TYPE && seq.getOperationkey() >= OrderSequenceType.AutoT.ADD_PRICE
				&& seq.getOperationkey() <= OrderSequenceType.AutoT.SHARE
				&& !"0".equals(seq.getRetain());
	}

	/**
	 * Any other type id falls to the system layout, so a new type shows as a system row.
	 */
	private int layoutOf(OrderSequence seq) {
		switch (seq.getTypeId()) {
		case OrderSequenceType.AUTO_TYPE:
			return isPending(seq) ? R.layout.style_chat_auto : R.layout.style_chat_auto_others;
		case OrderSequenceType.DRIVER_TYPE:
			return R.layout.style_chat_from;
		case OrderSequenceType.PASSENGER_TYPE:
			return R.layout.style_chat_to;
		default:
			return R.layout.style_chat_system;
		}
	}

	/**
	 * Rows differ in layout, so each one is inflated anew.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderSequence seq = chatList.get(position);
		// The row is inflated with the parent but not attached to it, so the parent's layout
		// params apply. convertView is never used, which is why the height pass can pass null.
		View view = inflater.inflate(layoutOf(seq), parent, false);
		((TextView) view.findViewById(R.id.tv_time)).setText(DateUtil.getMyDates(seq.getCreatedatetime()));
		((TextView) view.findViewById(R.id.tv_content)).setText(seq.getOperationvalue());
		if (isPending(seq)) {
			// Steps 1, 2 and 3: +5, +10, +20 for tip or fixed price, 1, 2 or 3 persons for share.
			int[] ids = { R.id.tv_content_one, R.id.tv_content_two, R.id.tv_content_three };
			int[] texts = seq.getOperationkey() == OrderSequenceType.AutoT.SHARE
					? new int[] { R.string.order_share_one, R.string.order_share_two, R.string.order_share_three }
					: new int[] { R.string.order_addprice_five, R.string.order_addprice_ten, R.string.order_addprice_twenty };
			for (int i = 0; i < ids.length; i++) {
				// change is 1, 2 or 3 for the first, second or third choice; updateOrder receives
				// that step, not an amount.
				final int change = i + 1;
				TextView choice = (TextView) view.findViewById(ids[i]);
				choice.setText(texts[i]);
				choice.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						((DadiOrderActivity) context).updateOrder(seq, change);
					}
				});
			}
		}
		return view;
	}

	/**
	 * Adds a row at position (-1: at the end), refreshes, resizes the list and shows the new row.
	 * A null row (a failed insert) only refreshes.
	 */
	public void AddChat(OrderSequence seq, int position, ListView listView) {
		if (seq != null) {
			// Out-of-range positions, including -1, append: position 7 on a 5-row list inserts at
			// index 5.
			if (position < 0 || position > chatList.size()) {
				position = chatList.size();
			}
			chatList.add(position, seq);
		}
		notifyDataSetChanged();
		setListViewHeightBasedOnChildren(listView);
		// Scrolls to the last row, not to the row just inserted.
		listView.setSelection(chatList.size() - 1);
	}

	/**
	 * The list sits in a ScrollView, so it is given the height of all its rows.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Rows are measured at the list's width once it has been laid out. Before that the width
		// is 0 and rows are measured unconstrained, so wrapped text can give a different height.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < getCount(); i++) {
			View item = getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 4 rows of 50 px with 2 px dividers give 200 + 3*2 = 206.
		// An empty list gets 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
