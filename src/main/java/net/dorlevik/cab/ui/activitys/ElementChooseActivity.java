/*
 * Shows a small editing screen for one personal-information field and hands the value back to the
 * activity that started it. The int extra under CODE picks the field and is stored in the static
 * TYPE_IN. The switch in init then sets the title, prefills from the UserInfo singleton, and shows
 * one or two edit texts or the industry list. Every exit with a value calls setResult with TYPE_IN
 * as the result code, so the caller tells fields apart by that code; plain text comes back under
 * CODE, while company and profession use their own keys.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevik.cab.R;
import net.dorlevik.cab.adapter.IndustryAdapter;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.ToastUtil;

public class ElementChooseActivity extends Activity implements View.OnClickListener {
    private static final boolean DEBUG = true;
    private static final String TAG = "NameChooseActivity";
    private Button back;
    private TextView sure;
    private TextView title;
    private EditText et;
    private EditText et2;
    private ListView listView;
    /**
     * CODE is both the extra key for the incoming type and the key of the returned text.
     */
    private static final String CODE = "dorlevik";
    /**
     * These codes must match the values the caller sends. init configures only 2, 5, 6, 7, 8 and
     * 0, so any other code keeps the layout's own title and shows both edit texts.
     */
    private static final int PHOTO_CHOOSE = 1;  //头像
    private static final int NAME_CHOOSE = 2;  //姓名
    private static final int SEX_CHOOSE = 3;  //性别
    private static final int AGE_EDIT = 4;  //年龄
    private static final int PHONE_EDIT = 5;  //电话
    private static final int SIGNATURE_EDIT = 6;  //签名
    private static final int INDUSTRY = 7; //行业
    private static final int COM_AND_PRO = 8; //公司及职业
    private static final int HOME_ADDRESS = 9;
    private static final int COMPANY_ADDRESS = 16;
    /**
     * TYPE_IN is static, so every instance shares it, and it keeps the last opened type until
     * onCreate overwrites it.
     */
    private static int TYPE_DEFAULT = 0;
    private static int TYPE_IN = 0;
    private String[] industries;
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_choose);
        TYPE_IN = getIntent().getIntExtra(CODE, TYPE_DEFAULT);
        Log.d("LEO", "TYPE_IN:" + TYPE_IN);
        init();
    }

    private void init() {
        // The position of a tapped row indexes this array, so the adapter and the click handler
        // must both use this same array in this order.
        industries = new String[]{getString(R.string.industry_internet),
                getString(R.string.industry_hardware),
                getString(R.string.industry_build),
                getString(R.string.industry_culture),
                getString(R.string.industry_financial),
                getString(R.string.industry_consumer),
                getString(R.string.industry_car),
                getString(R.string.industry_teacher),
                getString(R.string.industry_trade),
                getString(R.string.industry_biological),
                getString(R.string.industry_source),
                getString(R.string.industry_gonvernment),
                getString(R.string.industry_service),
                getString(R.string.industry_else)
        };
        user = UserInfo.getInstance();
        back = (Button) findViewById(R.id.name_choose_back);
        sure = (TextView) findViewById(R.id.name_choose_sure);
        et = (EditText) findViewById(R.id.name_choose_edit);
        et2 = (EditText) findViewById(R.id.name_choose_edit2);
        title = (TextView) findViewById(R.id.name_choose_title);
        listView = (ListView) findViewById(R.id.name_choose_listview);
        // The list is hidden by default; only the industry type shows it.
        listView.setVisibility(View.GONE);

        listView.setAdapter(new IndustryAdapter(this, industries));
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ElementChooseActivity.this, PersonalInformationActivity.class);
                String content = industries[position];
                intent.putExtra(CODE, content);
                // An industry pick returns at once with the chosen label, skipping the sure button
                // that this type hides.
                setResult(TYPE_IN, intent);
                finish();

            }

        });


        switch (TYPE_IN) {
            case NAME_CHOOSE: // 昵称
                title.setText("昵称");
                if (user.getName() != null) {
                    et.setText(user.getName());
                    et.setSelection(et.getText().length());
                } else {
                    et.setHint("请输入昵称");
                }
                et2.setVisibility(View.GONE);
                break;
            case PHONE_EDIT:// 电话
                title.setText("号码");
                if (user.getTelephone() != null) {
                    // The text is set before the watcher below is attached, so a prefilled number
                    // does not change the sure button; its enabled state changes only once the
                    // user edits.
                    et.setText(user.getTelephone());
                    et.setSelection(et.getText().length());
                } else {
                    et.setHint("请输入号码");
                }
                et.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Each change rechecks the whole text, so a partly typed number keeps sure
                        // disabled until FunUtils.isPhone accepts it.
                        boolean valid = FunUtils.isPhone(s.toString());
                        if (!valid) {
                            sure.setEnabled(false);
                        } else {
                            sure.setEnabled(true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                et2.setVisibility(View.GONE);
                break;
            case SIGNATURE_EDIT: // 签名
                title.setText("我的签名");
                if (user.getSignature() != null) {
                    et.setText(user.getSignature());
                    et.setSelection(et.getText().length());
                } else {
                    et.setHint("请输入签名");
                }
                et2.setVisibility(View.GONE);
                break;
            case INDUSTRY:
                title.setText("行业");
                sure.setVisibility(View.GONE);
                et.setVisibility(View.GONE);
                et2.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                break;
            case COM_AND_PRO:
                title.setText("公司及职业");
                if (user.getCompany() != null) {
                    et.setText(user.getCompany());
                    et.setSelection(et.getText().length());
                } else {
                    et.setHint("请输入公司名称");
                }
                if (user.getProfession() != null) {
                    et2.setText(user.getProfession());
                    et2.setSelection(et2.getText().length());
                } else {
                    et2.setHint("请输入职业名称");
                }
                break;
            // TYPE_IN holds 0 when the caller sends no extra, because TYPE_DEFAULT is 0.
            case 0: // 默认类型
                title.setText("未知");
                et.setHint("未知");
                break;
        }
        // Only the first edit text is limited to 20 chars; the profession field in et2 gets no
        // length filter here.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//设置字数
        back.setOnClickListener(this);
        sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        FunUtils.hideInputs(this);
        if (v == sure) {
            Intent intent = new Intent(ElementChooseActivity.this, PersonalInformationActivity.class);
            // Every type except company-and-profession returns one trimmed value from et; a blank
            // value is refused with a toast and the screen stays open.
            if (TYPE_IN != COM_AND_PRO) {//公司以外
                String content = et.getText().toString().trim();
                if (content == null || "".equals(content)) {
                    ToastUtil.showShortToast("不能为空", ElementChooseActivity.this);
                    return;
                }
                intent.putExtra(CODE, content);
            } else if (TYPE_IN == COM_AND_PRO) {
                //公司职业
                String company = et.getText().toString().trim();
                String profession = et2.getText().toString().trim();
                // Company and profession must both be non-blank; if either is blank, the screen
                // stays open.
                if (company == null || "".equals(company)
                        || profession == null || "".equals(profession)) {
                    ToastUtil.showShortToast("输入的内容不能为空", ElementChooseActivity.this);
                    return;
                }
                intent.putExtra("company", company);
                intent.putExtra("profession", profession);
            }
            setResult(TYPE_IN, intent);
            finish();
        } else if (v == back) {
            // Back finishes without setResult, so the caller gets the default canceled result and
            // no data.
            finish();
        }

    }
}
