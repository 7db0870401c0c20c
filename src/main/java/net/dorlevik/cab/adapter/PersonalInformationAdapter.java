/*
 * Backs a 13-row profile list. Positions 0, 7 and 10 are section bars, position 1 is the portrait
 * row, and the rest are label-and-value rows filled by position. Values are read from the given
 * UserInfo on every bind, with a placeholder when a field is null, so changes to that object show
 * once the list is redrawn. The items array of resource labels only decides the row count and
 * getItem's results; the labels actually shown are literal strings set in getView.
 */
package net.dorlevik.cab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.RoundImageView;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.util.PhotoUtil;
import net.dorlevik.toolkit.StringUtil;

public class PersonalInformationAdapter extends BaseAdapter {
    private static int TYPE_COUNT = 3;
    private static int FIRST_TYPE = 0;
     /**
      * Used for positions 0, 7 and 10. These rows inflate personal_information_item_header and
      * carry no data.
      */
     private static int BARTYPE=1;
     /**
      * Used for every label-and-value row: positions 2 to 6, 8, 9, 11 and 12.
      */
     private static int ITEM_TYPE=2;
     private LayoutInflater inflater;
     private int currentType;
    private View barView;
    private String[] items;// 文字描写
    private Context context;
    private UserInfo user;
    private byte[] photoByte;
    private String photo;
    private Handler handler;
  
    
    public PersonalInformationAdapter(Context context,UserInfo user) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        photo=context.getString(R.string.personal_photo);
        // Nine labels, so getCount yields 9 + 4 = 13 rows. The last two entries are literal
        // strings rather than resources.
        items = new String[] { context.getString(R.string.personal_name),
        context.getString(R.string.personal_sex), context.getString(R.string.personal_age),
        context.getString(R.string.personal_phone), context.getString(R.string.personal_mysignature),
        context.getString(R.string.personal_industry), context.getString(R.string.personal_company_profession), "家", "公司" };
		// The adapter keeps a reference to this object, not a copy, and every bind reads the
		// user's current field values.
		this.user=user;
    }

    @Override
    public int getCount() {
        if (items != null && items.length > 0) {
            // The 4 extra rows are the portrait row plus three section bars. A null or empty items
            // array gives 0 rows.
            return items.length + 4;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.length <= 0) {
            return null;
        } else if (position > 0) {
            return items[position + 1];
        } else {
            return items[position - 1];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Bars sit at 0, 7 and 10 and split the list into a portrait section, a personal section
        // (2 to 6), a work section (8 and 9) and an address section (11 and 12).
        if (position == 0 || position == 7 || position == 10) {
            return BARTYPE;
        } else if (position == 1) {
            return FIRST_TYPE;
        } else {
            return ITEM_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The portrait is decoded from the user's photo bytes on each call, so a changed photo
    	// appears on the next bind of the portrait row.
    	photoByte=user.getPhoto();
    	Bitmap b = PhotoUtil.getPhotoByByte(photoByte);
        PhotoHolder photoHolder = null;
        OtherHolder otherHolder = null;
        currentType = getItemViewType(position);
        // Bar rows inflate a new header layout on each call and do not reuse convertView. Control
        // then skips both branches below and returns it at the end.
        if (currentType == BARTYPE) {
            View barView = inflater.inflate(
                    R.layout.personal_information_item_header, null);
            convertView = barView;
        }
        if (currentType == FIRST_TYPE) {
            View view = convertView;
            if (view == null) {
                photoHolder = new PhotoHolder();
                view = inflater.inflate(
                        R.layout.personal_infomation_portrait, null);
                photoHolder.photo = (TextView) view
                        .findViewById(R.id.personal_information_list_text);
                photoHolder.image = (RoundImageView) view
                        .findViewById(R.id.personal_information_list_photo);
                photoHolder.arrow = (ImageView) view
                        .findViewById(R.id.personal_information_list_arrow);
                // The holder is cached on the view's tag, so a recycled portrait row skips the
                // view lookups.
                view.setTag(photoHolder);
            } else {
                photoHolder = (PhotoHolder) view.getTag();
            }
            // The portrait row is filled in only when the image view exists in the inflated
            // layout.
            if (photoHolder.image != null) {
                photoHolder.image.setImageBitmap(b);
                photoHolder.photo.setText("头像");
                photoHolder.arrow.setBackgroundResource(R.drawable.arrow);
            }
            return view;
        } else if (currentType == ITEM_TYPE) {
            View view = convertView;
            if (view == null) {
                otherHolder = new OtherHolder();
                view = inflater.inflate(
                        R.layout.personal_information_element, null);
                otherHolder.info = (TextView) view
                        .findViewById(R.id.personal_information_element_cate);
                otherHolder.detail = (TextView) view
                        .findViewById(R.id.personal_information_element_detail);
                otherHolder.arrow = (ImageView) view
                        .findViewById(R.id.personal_information_element_arrow);
                view.setTag(otherHolder);
            } else {
                otherHolder = (OtherHolder) view.getTag();
            }
            if (otherHolder.info != null) {
                otherHolder.arrow.setBackgroundResource(R.drawable.arrow);
                // The cases cover every ITEM_TYPE position in a 13-row list. For each one the
                // label and value are set fresh, so recycled rows never keep another row's text.
                switch (position) {
                case 2:
                    otherHolder.info.setText("昵称");
                    // A null name shows 请填写 instead; an empty string is shown as it is.
                    if(user.getName()!=null){
                    	otherHolder.detail.setText(user.getName());
                    }else{
                    	otherHolder.detail.setText("请填写");
                    }
                    break;
                case 3:
                    otherHolder.info.setText("性别");
                    // A gender value of 0 shows 女, and any other value shows 男.
                    otherHolder.detail.setText(user.getGender()==0?"女":"男");
                    break;
                case 4:
                    otherHolder.info.setText("年龄");
                    if(user.getAge()!=null){
                    	otherHolder.detail.setText(user.getAge());
                    }else{
                    	otherHolder.detail.setText("请选择");
                    }
                    break;
                case 5:
                    otherHolder.info.setText("电话");
                    // The phone number always goes through StringUtil.getSecretPhone and has no
                    // placeholder branch.
                    otherHolder.detail.setText(StringUtil.getSecretPhone(user.getTelephone()));
                    // The phone row shows no arrow.
                    otherHolder.arrow.setVisibility(View.GONE);
                    break;
                case 6:
                    otherHolder.info.setText("签名");
                    if(user.getSignature()!=null){
                    	otherHolder.detail.setText(user.getSignature());
                    }else{
                    	otherHolder.detail.setText("请填写");
                    }
                    break;
                case 8:
                    otherHolder.info.setText("行业");
                  
                    if(user.getIndustry()!=null){
                    	otherHolder.detail.setText(user.getIndustry());
                    }else{
                    	otherHolder.detail.setText("请选择");
                    }
                     
                    break;
                case 9:
                    otherHolder.info.setText("公司-职业");
                    // Company and profession are joined with a hyphen only when both are non-null.
                    // For example, company A and profession B show A-B; if either is null, the
                    // placeholder is shown.
                    if(user.getCompany()!=null&&user.getProfession()!=null){
                    	 otherHolder.detail.setText(user.getCompany()+"-"+user.getProfession());
                    }else{
                   	  otherHolder.detail.setText("请填写");
                    }
                    
                   break;
                case 11:
                    otherHolder.info.setText("家庭住址");
                    if(user.getHomeAddress()!=null){
                    	otherHolder.detail.setText(user.getHomeAddress());
                    }else{
                  	  otherHolder.detail.setText("请填写");
                    	
                    }
                  
                    break;
                case 12:
                    otherHolder.info.setText("公司地址");
                    if(user.getCompanyAddress()!=null){
                    	otherHolder.detail.setText(user.getCompanyAddress());
                    }else{
                  	  otherHolder.detail.setText("请填写");
                    	
                    }
                    break;
                default:
                    break;
                }
            }
            return view;
        }
        // Bar rows leave through this return with the freshly inflated header view.
        return convertView;
    }


    /**
     * Holds the portrait row's label, image and arrow views, cached on that row's tag.
     */
    private class PhotoHolder {// 头像
        public ImageView image;
        public ImageView arrow;
        public TextView photo;
    }

    /**
     * Holds a label-and-value row's views, cached on the row's tag so recycled rows skip the
     * lookups.
     */
    private class OtherHolder {// 其他
        public TextView info;
        public ImageView arrow;
        public RelativeLayout layout;
        public TextView detail;
    }

}
