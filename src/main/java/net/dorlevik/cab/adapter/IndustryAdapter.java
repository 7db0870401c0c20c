/*
 * A plain ArrayAdapter that writes each string into the given TextView id, so the layout must
 * contain that view.
 */
package net.dorlevik.cab.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import net.dorlevik.cab.R;

/**
 * One row (layout industry, text industry_choose) per industry name; the activity handles taps.
 */
public class IndustryAdapter extends ArrayAdapter<String> {

	public IndustryAdapter(Context context, String[] industries) {
		super(context, R.layout.industry, R.id.industry_choose, industries);
	}
}
