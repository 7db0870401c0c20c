/*
 * Shows a list of Terminal search results as rows of name and address. When a row is tapped, the
 * adapter copies that row into reused Terminal and SpecialAddress objects and stores them through
 * TerminalManager and SpecialManager. It then sets a result on the hosting activity and finishes
 * it. Static fields of TerminalSearchActivity steer each tap: IS_HOME_CHOOSE or IS_COMPANY_CHOOSE
 * adds a special address of type 0 or 1 and is then cleared, and REQUEST_CODE picks the result
 * code and target class of the returned Intent. The Context must be an Activity, because the
 * adapter casts it to one for these calls.
 */
package net.dorlevik.cab.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.cab.R;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.SpecialAddress;
import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.datebase.service.SpecialManager;
import net.dorlevik.cab.datebase.service.TerminalManager;
import net.dorlevik.cab.ui.activitys.AppointmentActivity;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.PersonalInformationActivity;
import net.dorlevik.cab.ui.activitys.TerminalSearchActivity;
import net.dorlevik.cab.util.FunUtils;

public class TerminalAdapter extends BaseAdapter {

    /**
     * Cast to Activity in the constructor and on every tap, so passing any other Context throws
     * ClassCastException.
     */
    private Context context = null;
    /**
     * Backing data read by position for both display and taps; it must be non-null, since getCount
     * calls size on it.
     */
    private List<Terminal> list = null;
    private LayoutInflater inflater = null;
    /**
     * Holds the holder of the row being bound, overwritten on every getView call; each row keeps
     * its own holder in its view tag.
     */
    private Holder holder = null;
    /**
     * One instance shared by all rows; each tap overwrites its fields before it is inserted and
     * put in the result Intent.
     */
    private Terminal terminal = new Terminal();
    /**
     * Reused for the home or company choice, so each such tap overwrites the values from the
     * previous one.
     */
    private SpecialAddress address = new SpecialAddress();
    private Intent intent = null;
    TaxiApplication app;

    /**
     * The request_code argument is not read; the tap handler reads
     * TerminalSearchActivity.REQUEST_CODE instead.
     */
    public TerminalAdapter(Context context, List<Terminal> list, int request_code) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.app = (TaxiApplication) ((Activity) context).getApplication();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any field of
        // Terminal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the child views only for a new row; a recycled row gets its holder
        // back from the tag, so no findViewById calls repeat.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.origin_list, null);
            holder.address = (TextView) convertView.findViewById(R.id.origin_address);
            holder.name = (TextView) convertView.findViewById(R.id.origin_address_name);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.origin_address_choose_listitem);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getAddressName());
        holder.address.setText(list.get(position).getAddress());

        // The listener is set again on every bind, replacing the one from the row's previous use,
        // so the captured position always matches the data now shown.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FunUtils.hideInputs((Activity) context);
                // Home is checked first, so if both flags are set only the home branch runs and
                // the company flag stays set for a later tap.
                if (TerminalSearchActivity.IS_HOME_CHOOSE) {
                    address.setAddress(list.get(position).getAddress());
                    address.setAddressName(list.get(position).getAddressName());
                    address.setPointLat(list.get(position).getPointLatE6());
                    address.setPointLon(list.get(position).getPointLonE6());
                    address.setType(0);
                    SpecialManager.getInsatnce().insert(address);
                    // Clearing the flag makes the next tap skip the special address unless the
                    // search activity sets it again.
                    TerminalSearchActivity.IS_HOME_CHOOSE = false;
                } else if (TerminalSearchActivity.IS_COMPANY_CHOOSE) {
                    address.setAddress(list.get(position).getAddress());
                    address.setAddressName(list.get(position).getAddressName());
                    address.setPointLat(list.get(position).getPointLatE6());
                    address.setPointLon(list.get(position).getPointLonE6());
                    address.setType(1);
                    SpecialManager.getInsatnce().insert(address);
                    TerminalSearchActivity.IS_COMPANY_CHOOSE = false;
                }
                // This runs for every tap, whatever the flags or request code, so the chosen
                // terminal is always inserted through TerminalManager.
                terminal.setAddress(list.get(position).getAddress());
                terminal.setAddressName(list.get(position).getAddressName());
                terminal.setPointLatE6(list.get(position).getPointLatE6());
                terminal.setPointLonE6(list.get(position).getPointLonE6());
                TerminalManager.getInstance().insert(terminal);
                // Each request code maps to a fixed result code: 1 to 16, 2 to 19, 3 to 20, 4 to
                // 21 and 5 to 22; only code 1 also changes app.status. Any other value sets no
                // result, but the activity still finishes.
                if (TerminalSearchActivity.REQUEST_CODE == 1) {
                    app.status = AppStatus.NORMAL_TERMINAL_CHOSED;
                    intent = new Intent(context, BaiduMapActivity.class);
                    intent.putExtra("dorlevik", terminal);
                    ((Activity) context).setResult(16, intent);
                } else if (TerminalSearchActivity.REQUEST_CODE == 2) {
                    intent = new Intent(context, AppointmentActivity.class);
                    intent.putExtra("dorlevik", terminal);
                    ((Activity) context).setResult(19, intent);
                } else if (TerminalSearchActivity.REQUEST_CODE == 3) {
                    intent = new Intent(context, AppointmentActivity.class);
                    intent.putExtra("dorlevik", terminal);
                    ((Activity) context).setResult(20, intent);
                } else if (TerminalSearchActivity.REQUEST_CODE == 4) {
                    // Codes 4 and 5 build a fresh SpecialAddress of type 0 or 1 and use
                    // insertOrUpdate, unlike the flag branches, which reuse the address field and
                    // call insert.
                    SpecialAddress add = new SpecialAddress();
                    add.setAddressName(terminal.getAddressName());
                    add.setAddress(terminal.getAddress());
                    add.setPointLat(terminal.getPointLatE6());
                    add.setPointLon(terminal.getPointLonE6());
                    add.setType(0);
                    SpecialManager.getInsatnce().insertOrUpdate(add);
                    intent = new Intent(context, PersonalInformationActivity.class);
                    intent.putExtra("dorlevik", terminal);
                    ((Activity) context).setResult(21, intent);
                } else if (TerminalSearchActivity.REQUEST_CODE == 5) {
                    SpecialAddress add = new SpecialAddress();
                    add.setAddressName(terminal.getAddressName());
                    add.setAddress(terminal.getAddress());
                    add.setPointLat(terminal.getPointLatE6());
                    add.setPointLon(terminal.getPointLonE6());
                    add.setType(1);
                    SpecialManager.getInsatnce().insertOrUpdate(add);
                    intent = new Intent(context, PersonalInformationActivity.class);
                    intent.putExtra("dorlevik", terminal);
                    ((Activity) context).setResult(22, intent);
                }
                ((Activity) context).finish();
            }
        });

        return convertView;
    }

    private class Holder {
        public TextView name;
        public TextView address;
        public LinearLayout layout;
    }
}
