/*
 * Feeds a menu list in which position 0 is a profile header and positions 1 to 8 are function
 * rows, each pairing an icon from ids with a label from items at index position - 1. The
 * constructor copies every field of the given UserInfo into the shared UserInfo singleton. It then
 * works out the header's phone, name, signature and portrait once, and getView binds those stored
 * values. Each function row's click listener picks its action by row position: it starts a screen,
 * a share chooser, a store page, a QR code dialog or an update service. The QR bitmap is built
 * from the qrcode_url string read in the constructor, on each tap of the scan row.
 */
package net.dorlevik.cab.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.bean.RoundImageView;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.ui.activitys.DadiAboutActivity;
import net.dorlevik.cab.ui.activitys.DadiFBActivity;
import net.dorlevik.cab.ui.activitys.DadiHelpActivity;
import net.dorlevik.cab.ui.activitys.DadiHistoryActivity;
import net.dorlevik.cab.ui.activitys.PersonalInformationActivity;
import net.dorlevik.cab.ui.services.PubOrderInfoService;
import net.dorlevik.cab.util.PhotoUtil;
import net.dorlevik.cab.util.ToastUtil;
import net.dorlevik.toolkit.StringUtil;

public class ListViewAdapter extends BaseAdapter {
    /**报告给系统的条目类型数*/
    private static int TYPE_COUNT = 3;
    /**下面的常量是区分条目视图的类型用的*/
    private static int FIRST_TYPE = 0;
    /**
     * Returned by getItemViewType for every position from 1 up, so all function rows share one
     * recycled layout.
     */
    private static int OTHERS_TYPE = 1;
    private static int SECOND_TYPE = 2;
    /**当前的条目类型*/
    private int currentType;
    /**
     * These header texts are set once in the constructor. getView shows a placeholder string when
     * phones or usernames is null or empty, and hides the signature view when signatures is.
     */
    private String phones=null;
    private String usernames=null;
    private String signatures=null;
    UserInfo user;
    /**
     * This flag is static, so all instances share one value. It is not assigned anywhere in this
     * class, and the update row's click handler reads it.
     */
    public static boolean updated = false;
    /**
     * Decoded once from the user's photo bytes; every header bind reuses this same bitmap.
     */
    private Bitmap portrait;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The QR bitmap is QR_WIDTH by QR_HEIGHT, 300 by 300, so getQRBitmap fills 90000 pixels.
     */
    private static final int QR_WIDTH = 300;
    private static final int QR_HEIGHT = 300;
    String url;
    public static Handler handler;
    /**
     * These icons are indexed in step with items and with the click switch's cases 1 to 8. The row
     * at position p uses ids[p - 1], items[p - 1] and case p, so all three must keep the same
     * order.
     */
    private int[] ids = {R.drawable.footprint, R.drawable.share, R.drawable.evaluation, R.drawable.saoyisao, R.drawable.feedback, R.drawable.about, R.drawable.update, R.drawable.help};
    private String[] items;

    public ListViewAdapter(Context context, UserInfo user) {
        this.context = context;
        // The order of these eight labels fixes which action each row runs, since the click switch
        // keys on position.
        items = new String[]{context.getString(R.string.more_mytrip), context.getString(R.string.more_shares),
        context.getString(R.string.more_assess), context.getString(R.string.more_scan), context.getString(R.string.more_feedback),
        context.getString(R.string.more_abouts), context.getString(R.string.more_update), context.getString(R.string.more_help)};
        // Read once here; getQRBitmap returns null when it is null.
        url = context.getString(R.string.qrcode_url);
        // The given user must be non-null, because its getters are called directly while each
        // field is copied one by one into the singleton.
        UserInfo.getInstance().setAge(user.getAge());
        UserInfo.getInstance().setCompany(user.getCompany());
        UserInfo.getInstance().setCompanyAddress(user.getCompanyAddress());

        UserInfo.getInstance().setCompanyLat(user.getCompanyLat());

        UserInfo.getInstance().setCompanyLon(user.getCompanyLon());

        UserInfo.getInstance().setCustomerId(user.getCustomerId());

        UserInfo.getInstance().setGender(user.getGender());

        UserInfo.getInstance().setHomeAddress(user.getHomeAddress());

        UserInfo.getInstance().setHomeLat(user.getHomeLat());

        UserInfo.getInstance().setHomeLon(user.getHomeLon());

        UserInfo.getInstance().setId(user.getId());

        UserInfo.getInstance().setImei(user.getImei());

        UserInfo.getInstance().setIndustry(user.getIndustry());

        UserInfo.getInstance().setLanguage(user.getLanguage());

        UserInfo.getInstance().setName(user.getName());

        UserInfo.getInstance().setPassword(user.getPassword());

        UserInfo.getInstance().setPhoto(user.getPhoto());

        UserInfo.getInstance().setProfession(user.getProfession());

        UserInfo.getInstance().setReceipt(user.getReceipt());

        UserInfo.getInstance().setSignature(user.getSignature());

        UserInfo.getInstance().setSim(user.getSim());

        UserInfo.getInstance().setTelephone(user.getTelephone());

        UserInfo.getInstance().setTime(user.getTime());

        UserInfo.getInstance().setUrl(user.getUrl());
        if(user != null){
            Log.i("ListAdapter", user.toString());
        }
        // The header values are computed here only. A later change to the user object does not
        // show in the header until a new adapter is built.
        phones=StringUtil.getSecretPhone(user.getTelephone());
        usernames=user.getName();
        signatures=user.getSignature();
        inflater = LayoutInflater.from(context);
        // The portrait is decoded once from the photo bytes and reused for every header bind.
        portrait = PhotoUtil.getPhotoByByte(user.getPhoto());
    }

    @Override
    public int getCount() {
        // One extra row is added for the header. With eight labels the list has 9 rows, positions
        // 0 to 8. A null or empty items array gives 0 rows and no header.
        if (items != null && items.length > 0) {
            return items.length+1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        } else {
            // Function rows 1 to 8 map to items[position - 1]; for example, position 3 returns
            // items[2].
            if (position > 0 && position < items.length+1) {
                return items[position - 1];
            } else {
                return items[position + 1];
            }
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }
/**有两种的条目加载*/
    @Override

    public int getItemViewType(int position) {
        // Only position 0 uses the header layout; every other position uses the function-row
        // layout.
        if (position == 0) {
            return FIRST_TYPE;
        } else {
            return OTHERS_TYPE;
        }
    }

    /**告诉系统有多少种条目类型*/
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /**设置条目的内容*/
        View v = null;
        HeaderHolder headerHolder = null;
        FunctionHolder functionHolder = null;
        // currentType is a field, but each call overwrites it before reading it, so it only steers
        // this call's branch.
        currentType = getItemViewType(position);
        // ListView recycles only views of the same type into convertView, so a non-null view here
        // always carries a HeaderHolder tag.
        if (currentType == FIRST_TYPE) {
            v = convertView;
            if (v == null) {
                headerHolder = new HeaderHolder();
                /**找到相应的资源文件*/
                v = inflater.inflate(R.layout.personalcenter, null);
                headerHolder.rl =(RelativeLayout)v.findViewById(R.id.personal_itemLayout);
                headerHolder.phone=(TextView)v.findViewById(R.id.personal_phone);
                headerHolder.userName=(TextView)v.findViewById(R.id.personal_name);
                headerHolder.image = (RoundImageView) v.findViewById(R.id.personal_image);
                headerHolder.view = v.findViewById(R.id.personal_line);
                headerHolder.signature=(TextView)v.findViewById(R.id.personal_signature);
                v.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) v.getTag();
            }
            // The header is only filled in when the portrait view exists in the inflated layout.
            if (headerHolder.image != null) {
                headerHolder.image.setImageBitmap(portrait);

                if(phones==null||"".equals(phones)){
                    headerHolder.phone.setText(context.getString(R.string.baidu_map_unknown_telephone));
                }else{
                    headerHolder.phone.setText(phones);
                }

                if(usernames==null||"".equals(usernames)){
                    headerHolder.userName.setText(context.getString(R.string.baidu_map_unknown_name));
                }else{
                    headerHolder.userName.setText(usernames);
                }

                if(signatures==null||"".equals(signatures)){
                    headerHolder.signature.setVisibility(View.GONE);
                }else{
                    headerHolder.signature.setText(signatures);
                }
                
                // A new listener replaces the old one on every bind. A tap anywhere on the header
                // layout opens PersonalInformationActivity.
                headerHolder.rl.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context,
                                PersonalInformationActivity.class);
                        context.startActivity(intent);

                    }
                });

            }
        } else {
            v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.otherfunction, null);
                functionHolder = new FunctionHolder();
                functionHolder.rl =(RelativeLayout)v.findViewById(R.id.other_funtion_layout);
                functionHolder.tv = (TextView) v.findViewById(R.id.other_function_info);
                functionHolder.image = (ImageView) v
                        .findViewById(R.id.other_function_image);
                v.setTag(functionHolder);
            } else {
                functionHolder = (FunctionHolder) v.getTag();
            }
            if (functionHolder.image != null) {
                // Subtracting 1 maps rows 1 to 8 onto array indexes 0 to 7; for example, position
                // 4 shows ids[3] with items[3].
                functionHolder.image.setImageResource(ids[position - 1]);
                functionHolder.tv.setText(items[position - 1]);
                // The listener is set again on every bind. A recycled row view therefore always
                // acts for the position it currently shows, not the one it was built for.
                functionHolder.rl.setOnClickListener(new View.OnClickListener(){
                
                	public void onClick(View view) {
                		// The cases follow the items order: 1 more_mytrip, 2 more_shares, 3
                		// more_assess, 4 more_scan, 5 more_feedback, 6 more_abouts, 7 more_update
                		// and 8 more_help. Any other position does nothing.
                		switch (position) {
                		case 1: {
                			Intent intent = new Intent(context, DadiHistoryActivity.class);
                			context.startActivity(intent);
                			break;
                		}
                		case 2: {
                			// Builds a plain-text ACTION_SEND intent whose subject and body come
                			// from string resources. It is wrapped in a chooser titled with the
                			// hosting screen's title, so context must be an Activity for the cast
                			// to work.
                			Intent intent = new Intent(
                					android.content.Intent.ACTION_SEND);
                			intent.setType("text/plain");
                			intent.putExtra(Intent.EXTRA_SUBJECT,
                					context.getString(R.string.more_shares));
                			intent.putExtra(Intent.EXTRA_TEXT,
                					context.getString(R.string.more_share_info));
                			context.startActivity(Intent.createChooser(
                					intent, ((Activity) context).getTitle()));
                			break;
                		}
                		case 3:
                			try{
                				// Opens the app's store listing through an explicit activity class
                				// inside the store app, in a new task. If starting it throws, the
                				// exception is caught and a more_share_infos toast is shown
                				// instead.
                				Intent intents = new Intent(Intent.ACTION_VIEW, Uri
                						.parse("https://play.google.com/store/apps/details?id=net.dorlevik.taxis"));

                				intents.setClassName("com.android.vending",
                						"com.android.vending.AssetBrowserActivity");
                				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                				context.startActivity(intents);
                			}catch (Exception e) {
                				e.printStackTrace();
                				Toast.makeText(context, R.string.more_share_infos, Toast.LENGTH_SHORT).show();
                			}
                			break;
                		case 4: {
                				// The QR bitmap is built again on every tap of this row rather
                				// than cached.
                				Bitmap qrCode = getQRBitmap();
                				if (qrCode == null) {// 二维码可能创建失败
                					ToastUtil.showShortToast(context.getString(R.string.baidu_map_qr_code_exception), context);
                				}
                				AlertDialog dialog = new AlertDialog.Builder(context).create();
                				// The dialog is shown first, and then its window content is
                				// replaced with qr_code_dialog. That is why the lookup for
                				// qr_code_image runs against that layout.
                				dialog.show();
                				dialog.getWindow().setContentView(R.layout.qr_code_dialog);
                				ImageView imag = (ImageView) dialog.getWindow().findViewById(R.id.qr_code_image);
                				imag.setImageBitmap(qrCode);
                			break;
                		}
                		case 5: {
                			Intent intent = new Intent(context, DadiFBActivity.class);
                			context.startActivity(intent);

                			break;
                		}
                		case 6: {
                			Intent intent = new Intent(context, DadiAboutActivity.class);
                			context.startActivity(intent);

                			break;
                		}
                		case 7: {
                			Intent intent = new Intent(context,
                					PubOrderInfoService.class);
                			// The service is started with an empty Bundle of extras. The loading
                			// toast appears at once, without waiting for the service to do
                			// anything.
                			Bundle mybundle = new Bundle();
                			intent.putExtras(mybundle);
                			context.startService(intent);
                			Toast.makeText(context,
                					R.string.more_update_loading, Toast.LENGTH_SHORT).show();
                			// updated is static and read at tap time, so the second toast depends
                			// on whatever value it holds then.
                			if (!updated) {
                				// This toast uses StaticValues.context rather than the adapter's
                				// own context.
                				Toast.makeText(StaticValues.context, R.string.main_had_updated,
                						Toast.LENGTH_SHORT).show();
                			}
                			break;
                		}
                		case 8: {
                			Intent intent = new Intent(context, DadiHelpActivity.class);
                			context.startActivity(intent);

                			break;
                		}
                
                		default:
                			break;
                		}
                	}
                });
            }
        }

        return v;
    }
    /**
     * Caches the header's child views on the header row's tag, so rebinding a recycled header
     * skips the view lookups.
     */
    private class HeaderHolder {
        public  ImageView image;
        public TextView phone;
        public View view;
        public RelativeLayout rl;
        public TextView userName;
        public TextView signature;
    }

    /**
     * Caches a function row's label, icon and clickable layout on the row's tag.
     */
    private class FunctionHolder {
        public TextView tv;
        public ImageView image;
        public RelativeLayout rl;
    }

    private class MyHolder3 {
        public ImageView bottom_image;
    }

    /**
     * Encodes url as a QR code, with a UTF-8 character set hint, into a 300 by 300 BitMatrix. It
     * then copies that matrix pixel by pixel into an ARGB_8888 bitmap. It returns null when url is
     * null or when encoding throws WriterException.
     */
    private Bitmap getQRBitmap() {
        if (url == null) {
            return null;
        }

        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    //如果二维码有信息，则设置为黑色
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white. The array
                        // is row-major, so pixel (5, 2) lands at index 2 * 300 + 5 = 605.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            //生成二维码图片
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because the rows are packed back to back in the pixels
            // array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }
}
