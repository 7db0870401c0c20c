/*
 * Lists origin points from a caller-supplied list, showing each point's address and name. When a
 * row is tapped, that point's address, name and coordinates are copied into the shared Origin
 * singleton. The keyboard is then hidden, the singleton is returned as the screen's result, and
 * the hosting screen finishes.
 */
package net.dorlevik.cab.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.Origin;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.OriginPointActivity;
import net.dorlevik.cab.util.FunUtils;

public class OriginAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Origin> originList;
	/**
	 * A single holder field is reused across calls; each getView call points it at the holder of
	 * the row being bound.
	 */
	Holder holder = null;

	public OriginAdapter(Context context, List<Origin> originList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.originList = originList;
	}

	public int getCount() {
		// originList must be non-null here, because size() is called on it directly.
		return originList.size();
	}

	public Object getItem(int position) {
		return originList != null ? originList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.origin_list, null);
			holder.address = (TextView) convertView
					.findViewById(R.id.origin_address);
			holder.name = (TextView) convertView
					.findViewById(R.id.origin_address_name);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.origin_address_choose_listitem);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Both texts are set again on every bind, so a recycled row view shows the point at its
		// current position.
		holder.address.setText(originList.get(position).getAddress());
		holder.name.setText(originList.get(position).getAddressName());
		// The listener is replaced on every bind and keeps that bind's position. It reads
		// originList again at tap time, so it returns whatever point sits at that index when the
		// tap happens.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FunUtils.hideInputs((Activity) context);
				Log.i("OriginAdapter", "position:"+position);
				// Each field is copied into the singleton rather than storing the list element
				// itself, so the singleton object stays the same instance.
				Origin.getInstance().setAddress(originList.get(position).getAddress());
				Origin.getInstance().setAddressName(originList.get(position).getAddressName());
				Origin.getInstance().setPointLat(originList.get(position).getPointLat());
				Origin.getInstance().setPointLon(originList.get(position).getPointLon());
				Intent intent = new Intent(context,BaiduMapActivity.class);
				// The singleton is passed under key "dorlevik" with result code 23. context must be
				// an OriginPointActivity, or the cast before finish throws.
				intent.putExtra("dorlevik", Origin.getInstance());
				((Activity) context).setResult(23, intent);
				((OriginPointActivity)context).finish();
			}
		});
		return convertView;
	}

	private class Holder {
		public TextView address;
		public TextView name;
		public LinearLayout layout;
	}
}
