/*
 * Creates or edits one shipping address, depending on the extra_type intent extra. In edit mode
 * the form is filled from an "addr" map and its province, city and district strings. In either
 * mode the city dialog's callback replaces those three strings. Saving checks the phone and the
 * area and sends the form to add_address or updata_address. On status 1 it returns the form as an
 * "addr" map with RESULT_OK. Deleting sends the "id" extra to delete_address, and a contact picker
 * can fill the name and phone fields.
 */
package com.lorlania.yigou.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.dialog.SelectCityDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityAddEditAddr extends BaseActivityWithSwipe
{

    /**
     * Created in initUI; its callback is the only place sheng, shi and zhen change after the edit
     * extras are loaded.
     */
    private SelectCityDialog cityDialog;
    private String shi;
    private String zhen;
    private TextView adrr_tv_city;
    /**
     * Sent as the default parameter and set to 1 or 0 by the checkbox listener; it starts at 1, so
     * a save made without toggling the checkbox sends default=1.
     */
    private int cheks = 1;
    private CheckBox ck_amount;
    private EditText et_tel;
    /**
     * Read once in setType; the save button uses it to choose add_address or updata_address.
     */
    private int type;
    public final static int TYPE_ADD = 1;
    public final static int TYPE_EDIT = 2;
    public static String EXTRA_TYPE = "extra_type";
    private String sheng;

    @Override
    public void updateUI(Message msg)
    {
    }

    @Override
    public void initUI()
    {
	setType();
	findid();
	cityDialog = new SelectCityDialog(ActivityAddEditAddr.this,
		new SelectCityDialog.OnChangedCallback()
		{

		    @Override
		    public void onValueChane(String pro, String city,
			    String area)
		    {
			sheng = pro;
			shi = city;
			zhen = area;
			// Joins province, city and district with no separator, so after any choice the text is
			// non-empty and passes the area check on save.
			aq.id(R.id.adrr_tv_city).text(pro + city + area);
		    }
		});

    }

    private void findid()
    {
	adrr_tv_city = viewId(R.id.adrr_tv_city);
	ck_amount = viewId(R.id.ck_amount);
	et_tel = viewId(R.id.et_tel);

    }

    private void setType()
    {
	// A missing extra falls back to TYPE_EDIT, so only an explicit TYPE_ADD (1) gives the add
	// title and button text.
	type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_EDIT);
	if (type == TYPE_ADD)
	{
	    setTitle("新建收货地址");
	    setText(R.id.btn_add_or_edit, "添加新地址");
	}
	else
	{
	    setTitle("编辑收货地址");
	    showRightTextView("删除", new View.OnClickListener()
	    {

		@Override
		public void onClick(View v)
		{
		    // The screen closes when the reply arrives, so the list reloads without the address.
		    deleteAddr();
		}
	    });
	    setText(R.id.btn_add_or_edit, "保存新地址");

	    // The map uses the list screen's local keys (tel, area, detail_addr) rather than the
	    // server names; a null map leaves the form empty but keeps edit mode and the delete
	    // action.
	    HashMap<String, String> addr = (HashMap<String, String>) getIntent()
		    .getSerializableExtra("addr");
	    AppContext.LogInfo("addr", String.valueOf(addr));
	    if (addr != null)
	    {
		aq.id(R.id.et_name).text(addr.get("name"));
		aq.id(R.id.et_tel).text(addr.get("tel"));
		aq.id(R.id.adrr_tv_city).text(addr.get("area"));
		aq.id(R.id.et_detail_addr).text(addr.get("detail_addr"));
		aq.id(R.id.et_adrr_jiedao).text(addr.get("jiedao"));
		sheng = addr.get("sheng");
		shi = addr.get("shi");
		zhen = addr.get("zhen");
	    }
	}

    }

    protected void deleteAddr()
    {

	RequestParams params = new RequestParams(new HashMap<String, String>());
	// Unlike the save requests, the reply's status is not read, so any JSON reply sets RESULT_OK.
	params.put("id", getIntent().getStringExtra("id"));
	params.put("login_session", PreferenceUtil.getString_Json_Value(this,
		"user_data", "login_session"));
	params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data",
		"uid"));

	HttpRequest.get(AppContext.YiGouUserURL + "delete_address", params,
		new JsonHttpResponseHandler()
		{
		    @Override
		    public void onSuccess(JSONObject response)
		    {
			super.onSuccess(response);
			eLogs("Dlete+++" + response.toString());
			setResult(RESULT_OK);
			finish();
		    }
		});

    }

    @Override
    public void regUIEvent()
    {
	aq.id(R.id.btn_select_concat)
		.clicked(new View.OnClickListener()
		{

		    @Override
		    public void onClick(View v)
		    {
			Intent intent = new Intent(
				Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 100);
		    }
		});
	aq.id(R.id.adrr_tv_city).clicked(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		cityDialog.show();

	    }
	});
	aq.id(R.id.btn_add_or_edit).clicked(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {

		// The checks run in order and stop at the first failure: phone format, then area text,
		// then the request chosen by type.
		if (!TextUtil.isMobileNumber(getEditTextString(et_tel)))
		{
		    toastShort("请输入正确的手机号码");
		    et_tel.requestFocus();
		}
		else if ("".equals(adrr_tv_city.getText().toString().trim())
			|| "省市区信息".equals(adrr_tv_city.getText().toString()
				.trim()))
		{
		    // Reached when the trimmed area text is blank or is exactly 省市区信息.
		    toastShort("请选择省市区信息");

		}
		else if (type == TYPE_ADD)
		{
		    addData();
		}
		else
		{
		    upData();
		}

	    }
	});
	ck_amount
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked)
		    {
			if (isChecked)
			{
			    cheks = 1;
			}
			else
			{
			    cheks = 0;
			}

		    }
		});

    }

    @Override
    protected void onResume()
    {
	super.onResume();
    }

    private void setData()
    {
	// Rebuilds the map with the same local keys the list screen produces, but without id, default
	// or the province triple; only called after a status-1 reply.
	HashMap<String, String> addr = new HashMap<String, String>();
	addr.put("name", aq.id(R.id.et_name).getText().toString());
	addr.put("tel", aq.id(R.id.et_tel).getText().toString());
	addr.put("area", aq.id(R.id.adrr_tv_city).getText().toString());
	addr.put("detail_addr", aq.id(R.id.et_detail_addr).getText()
		.toString());
	addr.put("jiedao", aq.id(R.id.et_adrr_jiedao).getText().toString());
	// Puts the map into this screen's own launch intent, so the caller's extras, such as id, come
	// back with the result.
	setResult(RESULT_OK, getIntent().putExtra("addr", addr));
	finish();
    }

    protected void upData()
    {
	showProgressDialog("正在修改地址", false);
	HttpRequest.get(AppContext.YiGouUserURL + "updata_address", getAddressParams(),
		new JsonHttpResponseHandler()
		{
		    @Override
		    public void onSuccess(JSONObject response)
		    {
			super.onSuccess(response);
			// Only status 1 returns the form and closes the screen; the server message is shown
			// either way, and onFinish closes the dialog after success or failure.
			if (response.optInt("status") == 1)
			{
			    setData();
			    toastShort(response.optString("message"));
			}
			else
			{
			    toastShort(response.optString("message"));
			}
		    }

		    @Override
		    public void onFinish()
		    {
			dimissProgressDialog();
			super.onFinish();
		    }
		});

    }

    protected void addData()
    {

	showProgressDialog("正在添加新地址", false);

	HttpRequest.get(AppContext.YiGouUserURL + "add_address", getAddressParams(),
		new JsonHttpResponseHandler()
		{
		    @Override
		    public void onSuccess(JSONObject response)
		    {
			super.onSuccess(response);
			// Same handling as upData: a status of 1 returns the form through setData, any other
			// status only shows the message.
			if (response.optInt("status") == 1)
			{
			    setData();
			    toastShort(response.optString("message"));
			}
			else
			{
			    toastShort(response.optString("message"));
			}
		    }

		    @Override
		    public void onFinish()
		    {
			dimissProgressDialog();
			super.onFinish();
		    }
		});

    }

    private RequestParams getAddressParams()
    {
	// The server names differ from the local map: phone for tel, address for the area text, dist
	// for detail_addr.
	RequestParams params = new RequestParams(new HashMap<String, String>());
	// 是否为默认地址：1 或 0
	params.put("default", cheks + "");
	params.put("sheng", sheng);
	params.put("shi", shi);
	params.put("zhen", zhen);
	// 修改和删除的地址id
	params.put("id", getIntent().getStringExtra("id"));
	params.put("name", aq.id(R.id.et_name).getText().toString());
	params.put("phone", aq.id(R.id.et_tel).getText().toString());
	params.put("address", aq.id(R.id.adrr_tv_city).getText().toString());
	params.put("jiedao", aq.id(R.id.et_adrr_jiedao).getText().toString());
	params.put("dist", aq.id(R.id.et_detail_addr).getText().toString());
	params.put("login_session", PreferenceUtil.getString_Json_Value(this,
		"user_data", "login_session"));
	params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data",
		"uid"));
	return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);
	// 100 is the request code used by the contact button.
	if (requestCode == 100)
	{
	    if (resultCode == RESULT_OK)
	    {
		ContentResolver contentResolver = getContentResolver();
		// 得到联系人的URI
		Uri contactData = data.getData();
		// 得到所选联系人的cursor游标
		Cursor cursor = managedQuery(contactData, null, null, null, null);// 让activity管理查询返回的cursor
		cursor.moveToFirst();
		// 获得联系人的名字
		String username = cursor
			.getString(cursor.getColumnIndex("display_name"));
		// 获得联系人的id
		String contactId = cursor.getString(cursor
			.getColumnIndex(ContactsContract.Contacts._ID));
		// 根据联系人id,查出手机号码
		Cursor phone = contentResolver.query(
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			null,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID
				+ " = " + contactId, null, null);
		// Only the first phone row is read; a contact with no number leaves both the name and
		// phone fields unchanged.
		if (phone.moveToNext())
		{
		    String usernumber = phone
			    .getString(phone
				    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		    aq.id(R.id.et_name).text(username);
		    aq.id(R.id.et_tel).text(usernumber);
		}
		phone.close();
	    }

	}
    }

    @Override
    public int getLayout()
    {
	return R.layout.activity_add_edit_addr_layout;
    }

}
