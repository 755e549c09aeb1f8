/*
 * Collects the buyer details for a car order, picks a delivery region, pickup point or delivery
 * address, attaches two customer photos and submits the order. initViews reads the car and order
 * extras from the launching Intent and fills the province spinner from the local SQLite city
 * table. Each spinner selection fills the next spinner, and a city selection also requests
 * freight, whose response fills the single-choice pickup list. Photos come from the camera or the
 * gallery, are downsampled, saved as a JPEG copy, shown and uploaded, and the returned URLs are
 * stored for submission. Static nested callbacks and listeners hold the activity in act and write
 * its fields directly, so those fields are the state the whole flow shares.
 */
package com.belvilin.user.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvilin.bundle.util.LogUtil;
import com.belvilin.bundle.util.NumberFormatUtil;
import com.belvilin.bundle.util.PreferenceUtil;
import com.belvilin.bundle.util.StorageUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.adapter.CitySpinnerAdapter;
import com.belvilin.user.bean.CityBean;
import com.belvilin.user.db.DatabaseHelper;
import com.belvilin.user.net.NetCallback;
import com.belvilin.user.util.ColorUtil;
import com.belvilin.user.util.FileUtil;
import com.belvilin.user.util.ImageLoadUtil;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.widget.ChoiceListItemView;
import com.belvilin.user.widget.RoundView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Uses three startActivityForResult request codes, all handled in onActivityResult: 0 for
 * EnterOrderActivity, 100 for the gallery picker and 1000 for the camera.
 */
public class SubOrderActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	//ListView arrayList
	private ArrayList addressItems = new ArrayList();
	/**
	 * Stays null until the first successful freight response creates it, and onCheckedChanged
	 * treats that null as "no pickup list loaded yet".
	 */
	private RadioAdapter radioAdapter;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText cardEdit;
	private LinearLayout pickLayout;
	private LinearLayout sendLayout;
	private LinearLayout emptyLayout;
	private RadioButton pickRadio;
	private ListView addressListView;
	/**
	 * The car and order values come from Intent extras in initViews, the three customer values are
	 * read from the edit texts in submitOrder, and orderTime is set by formatTime.
	 */
	private String carId, carName, carPrice, deposit, carCover,
			orderId, orderSn, orderTime, customerMobile, customerName, customerId,
				baseColor;
	private String selectedAddr;
	private EditText addressEdit;
	private String selectedAddress;
	ImageView pic1View;
	ImageView pic2View;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	/**
	 * Set only in submitOrder: "1" when the pickup radio is active, "2" for delivery.
	 */
	private String deliveryMode;
	/**
	 * Tracks the radio group; FreightCallback reads it to decide whether the empty-list layout is
	 * shown.
	 */
	private Boolean isPickup = true;
	private CharSequence[] photoOptions = { "拍照", "相册" };
	/**
	 * customerImage0 and customerImage1 hold the URLs returned by uploads, freight and total come
	 * from the freight and submit responses, and provinceCode is the id of the selected province
	 * row.
	 */
	String customerImage0, customerImage1, freight, total, provinceCode;
	private String selectedAddrId;
	private String selectedName;
	ProgressDialog progressDialog;
	/**
	 * Chooses which photo slot a picked image fills; it is set on each tap before the source
	 * dialog opens.
	 */
	Boolean isPicture1 = false;

	private Bitmap bitmap;
	private TextView phoneText;
	/**
	 * cameraFile, cameraFileName and cameraDir are set by openCamera and read again when request
	 * 1000 returns, so they must survive until then.
	 */
	private File cameraFile;
	private String cameraFileName;
	private Uri imageUri;
	private String cameraDir;
	private String fullAddress;
	private String fileUrlPrefix = "file://";//加载图片的标志
	public String singlePath = "single_path";

	/**
	 * districtId holds the id of the selected city row and districtSubId the id of the selected
	 * county row; the county fields stay null until a county is chosen.
	 */
	String provinceName, cityName, districtId, districtSubId, countyName;
	private String rootCityId = "0";
	private String idColumn = "id";
	/**
	 * The parent id is appended to this prefix; with rootCityId "0" the query returns the
	 * top-level rows shown as provinces.
	 */
	private String sqlPrefix = "select * from city where parent = ";
	public String defaultCountyName = "0";
	public static String fileSuffix = ".jpg";
	/**
	 * Kept in step with addressItems: FreightCallback appends to both lists in one loop, so the
	 * same index gives a point's display map and its ca_id.
	 */
	private ArrayList addressIds = new ArrayList();

	@Override
	protected void initContent() {
		context = this;
		setContentView(R.layout.activity_sub_order);
		setTitleText(getResources().getString(R.string.title_order_enter));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
	}

	@Override
	protected void initData() {

	}

	/**
	 * Returns the smaller of the two rounded ratios once either dimension exceeds the request.
	 * Example with 300x200 requested: a 1200x800 image gives round(800/200)=4 and
	 * round(1200/300)=4, so 4; a 900x400 image gives 2 and 3, so 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
	                                        int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Taking the smaller ratio keeps both decoded dimensions near or above the requested
			// size.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Decodes in two passes, bounds first and then pixels, so a large photo is never fully
	 * decoded; the result goes into the shared bitmap field.
	 */
	public void loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, 300, 200);

		options.inJustDecodeBounds = false;
		// bitmap is null when the file cannot be decoded, and callers check for that before
		// saving.
		bitmap = BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Does nothing when the file is absent; UploadCallback uses it to remove the local copy after
	 * a successful upload.
	 */
	public static void deleteImageFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.upload_pic1:
				// The slot flag has to be set before the dialog opens, because the result handlers
				// and UploadCallback read it later.
				isPicture1 = true;
				showPhotoDialog();
				break;
			case R.id.upload_pic2:
				isPicture1 = false;
				showPhotoDialog();
				break;
			case R.id.btn_order_sub:
				submitOrder();
				break;

			default:
				break;
		}
	}

	/**
	 * Binds the views, selects pickup by default, shows the car from the Intent extras and starts
	 * the region cascade.
	 */
	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.et_master_name);
		phoneEdit = (EditText) findViewById(R.id.et_master_phone);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		this.phoneEdit.setText(getUserMobile());
		cardEdit = (EditText) findViewById(R.id.et_master_card);
		addressListView = (ListView) findViewById(R.id.list_caraddress);
		addressEdit = (EditText) findViewById(R.id.et_car_address);
		pic1View = (ImageView) findViewById(R.id.upload_pic1);
		pic1View.setOnClickListener(this);
		pic2View = (ImageView) findViewById(R.id.upload_pic2);
		pic2View.setOnClickListener(this);
		provinceSpinner = (Spinner) findViewById(R.id.spinner1);
		citySpinner = (Spinner) findViewById(R.id.spinner2);
		districtSpinner = (Spinner) findViewById(R.id.spinner3);
		provinceSpinner
				.setPrompt(getResources().getString(R.string.content_suborder_province));
		citySpinner
				.setPrompt(getResources().getString(R.string.content_suborder_city));
		districtSpinner
				.setPrompt(getResources().getString(R.string.content_suborder_county));
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rgroup_car);
		radioGroup.setOnCheckedChangeListener(this);
		pickLayout = (LinearLayout) findViewById(R.id.ll_car_pick);
		pickRadio = (RadioButton) findViewById(R.id.rb_car_pick);
		sendLayout = (LinearLayout) findViewById(R.id.ll_car_send);
		// Pickup is the starting mode, matching the default value of isPickup.
		pickRadio.setChecked(true);
		isPickup = true;
		findViewById(R.id.btn_order_sub).setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.tv_sub_phone);
		phoneText.setText(Html.fromHtml("<u>400-000-0000</u>"));
		phoneText.setOnClickListener(new PhoneClickListener(this));
		emptyLayout = (LinearLayout) findViewById(R.id.ll_car_empty);
		// The extras carry the car and order details, and each one is later forwarded unchanged by
		// startEnterOrder.
		Intent intent = getIntent();
		this.carName = intent.getStringExtra("cc_bsy2_name");
		this.carPrice = intent.getStringExtra("cc_price");
		this.deposit = intent.getStringExtra("cc_deposit");
		this.carCover = intent.getStringExtra("cc_corver");
		this.orderSn = intent.getStringExtra("co_sn");
		this.orderId = intent.getStringExtra("order_id");
		this.carId = intent.getStringExtra("cc_id");
		TextView carNameTextView = (TextView) findViewById(R.id.carName);
		carNameTextView.setText(carName);
		Resources resources = this.getResources();
		TextView carSalePriceText = (TextView) findViewById(R.id.carSalePrice);
		carSalePriceText.setText(resources.getString(R.string.car_base_price,
				NumberFormatUtil.getHalfUpNumber(2, carPrice)));
		TextView carPayDownmentText = (TextView) findViewById(R.id.carPayDownment);
		carPayDownmentText.setText(resources.getString(
				R.string.car_base_price, NumberFormatUtil.getHalfUpNumber(2, deposit)));
		ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_SERVER, carCover, (ImageView) findViewById(R.id.carImg));
		this.baseColor = intent.getStringExtra("base_color");
		ColorUtil.setColors(baseColor, (TextView) findViewById(R.id.subOrderColor0Name),
				(TextView) findViewById(R.id.subOrderColor1Name),
				(RoundView) findViewById(R.id.subOrderApp),
				(RoundView) findViewById(R.id.subOrderUph));
		// Loading provinces sets off the chain: province selection loads cities, and city
		// selection loads counties and requests freight.
		loadProvinces();
	}

	/**
	 * Treats the value as Unix seconds and stores the formatted text in orderTime; an empty or
	 * non-numeric value makes parseLong throw NumberFormatException.
	 */
	public void formatTime(String timestamp) {
		long stamp = 0;
		stamp = Long.parseLong(timestamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
				Locale.getDefault());
		// Multiplies by 1000 because Date expects milliseconds; for example 1 becomes 1000 ms.
		Date date = new Date(stamp * 1000);
		this.orderTime = format.format(date);
	}

	/**
	 * Builds a name made of IMG_, the date and the time to the second, then .jpg; two calls within
	 * the same second return the same name.
	 */
	public static String createImageName() {
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss",
				Locale.getDefault());
		return format.format(curDate) + fileSuffix;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 into the order image directory under a new name
	 * and returns that path.
	 */
	public String saveBitmap(Bitmap bitmap) {
		String path = StorageUtil.getFileDir(context, "image", "order") + "/" + createImageName();
		File f = new File(path);
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even if writing failed, since the IOException is only printed.
		return path;
	}

	/**
	 * Returns null when no mobile number has been stored, which leaves the phone field empty.
	 */
	public String getUserMobile() {
		return PreferenceUtil.getSettingStr(context, "user_mobile", null);
	}

	/**
	 * Returns the ca_id of the checked pickup row, or null when no row is checked (position -1).
	 * As a side effect it fills selectedName, selectedAddr, fullAddress and selectedAddrId from
	 * the same index.
	 */
	public String getSelectedAddress() {
		String id = null;
		int index = addressListView.getCheckedItemPosition();
		if (-1 != index) {
			this.selectedName = ((HashMap)addressItems.get(index)).get("ca_a4s_name").toString();
			this.selectedAddr = ((HashMap)addressItems.get(index)).get("ca_addr").toString();
			this.fullAddress = (selectedAddr + selectedName);
			this.selectedAddrId = (String) addressIds.get(index);
			id = this.selectedAddrId;
		}
		return id;
	}

	/**
	 * Shows a horizontal progress dialog that cannot be cancelled, and UploadCallback dismisses it
	 * on both success and failure.
	 */
	public void uploadImage(String path) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getResources().getString(R.string.toast_msg_prodialog));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		File file = new File(path);
		RequestParams params = new RequestParams();
		try {
			params.put("uri", "common.upload");
			params.put("file", file);
			params.put("terminal", "3");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The local path travels with the callback so the saved copy can be deleted once the
		// upload succeeds.
		netClient.request("https://api.carshop.example/", params, new UploadCallback(this, path));
	}

	/**
	 * Asks the server for freight using the car id, the selected city id and the delivery mode;
	 * FreightCallback applies the response.
	 */
	public void requestFreight() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cc_id", this.carId);
			jsonObject.put("dist_id", this.districtId);
			// Before submitOrder has run, deliveryMode is null, and JSONObject.put with a null
			// value leaves the key out.
			jsonObject.put("dmode", this.deliveryMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestHandle requestHandle = netClient.request(context, "sale.calc_freight", jsonObject, new FreightCallback(this));
		// The handle is kept in requests, which the base activity holds.
		requests.add(requestHandle);
	}

	/**
	 * Forwards the order, car, customer, photo and region values to EnterOrderActivity.
	 */
	public void startEnterOrder() {
		Intent intent = new Intent();
		intent.putExtra("co_id", orderId);
		intent.putExtra("sn", orderSn);
		intent.putExtra("time", orderTime);
		intent.putExtra("co_customer_name", customerName);
		intent.putExtra("co_customer_mobile", customerMobile);
		intent.putExtra("co_customer_id", customerId);
		intent.putExtra("co_bsy2_name", carName);
		intent.putExtra("cc_corver", carCover);
		intent.putExtra("base_color", baseColor);
		intent.putExtra("co_car_amount", carPrice);
		intent.putExtra("co_freight", freight);
		intent.putExtra("co_total", total);
		intent.putExtra("co_deposit", deposit);
		intent.putExtra("co_customer_image0", customerImage0);
		intent.putExtra("co_customer_image1", customerImage1);
		intent.putExtra("co_region0", provinceName);
		intent.putExtra("co_region1", cityName);
		// When no county name is set, region2 falls back to defaultCountyName ("0").
		if (countyName != null) {
			intent.putExtra("co_dmode", deliveryMode);
			intent.putExtra("co_region2", countyName);
		} else {
			intent.putExtra("co_dmode", deliveryMode);
			intent.putExtra("co_region2", defaultCountyName);
		}
		intent.setClass(context, EnterOrderActivity.class);
		// Request code 0: a RESULT_OK answer makes onActivityResult finish this screen as well.
		startActivityForResult(intent, 0);
	}

	public void showPhotoDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setItems(this.photoOptions, new ImageSourceClickListener(this));
		dialog.show();
	}

	/**
	 * Prepares an empty file under external storage and asks the camera app to write the photo
	 * into it, using request code 1000.
	 */
	public void openCamera() {
		cameraFileName = createImageName();
		cameraDir = "wedding/camera_cache/";
		if (!FileUtil.exists(cameraDir)) {
			try {
				FileUtil.createDir(cameraDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cameraFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ cameraDir, cameraFileName);
		try {
			if (cameraFile.exists()) {
				cameraFile.delete();
			}
			// Any file left over under the same name is deleted first, so the camera always writes
			// into a fresh, empty file.
			cameraFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageUri = Uri.fromFile(cameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Reads every row whose parent is the root id into CityBeans and shows them in the province
	 * spinner. It opens and closes its own DatabaseHelper, as loadCities and loadCounties do.
	 */
	public void loadProvinces() {
		this.dbHelper = new DatabaseHelper(this);
		dbHelper.open();
		database = dbHelper.getDatabase();
		List list = new ArrayList();
		try {
			String query = this.sqlPrefix + this.rootCityId;
			Cursor cursor;
			// The loop stops on the last row without reading it, so that row is added after the
			// loop.
			for (cursor = database.rawQuery(query, null),
					     cursor.moveToFirst(); !cursor.isLast(); cursor.moveToNext()) {
				String idString = cursor.getString(cursor.getColumnIndex("id"));
				String nameString = cursor.getString(cursor.getColumnIndex("name"));
				CityBean child = new CityBean();
				child.setName(nameString);
				child.setId(idString);
				list.add(child);
			}
			// This adds the last row. If the query returns no rows, the first read throws, the
			// empty catch swallows it and the list stays empty.
			String idString = cursor.getString(cursor.getColumnIndex("id"));
			String nameString = cursor.getString(cursor.getColumnIndex("name"));
			CityBean child = new CityBean();
			child.setName(nameString);
			child.setId(idString);
			list.add(child);
		} catch (Exception e) {
		}
		dbHelper.close();
		database.close();
		//构造一个城市数组适配器
		CitySpinnerAdapter provinceAdapter = new CitySpinnerAdapter(this, list);
		provinceSpinner.setAdapter(provinceAdapter);
		// The listener is attached after the adapter. Once laid out, the spinner reports its first
		// row, which fills the city spinner.
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(this));
	}

	/**
	 * Fills the city spinner with the children of the given province id, using the same last-row
	 * handling as loadProvinces.
	 */
	public void loadCities(String parent) {
		this.dbHelper = new DatabaseHelper(this);
		dbHelper.open();
		database = dbHelper.getDatabase();
		List list = new ArrayList();
		try {
			String query = this.sqlPrefix + parent;
			Cursor cursor;
			for (cursor = database.rawQuery(query, null),
					     cursor.moveToFirst(); !cursor.isLast(); cursor.moveToNext()) {
				String idString = cursor.getString(cursor.getColumnIndex(idColumn));
				String nameString = cursor.getString(cursor.getColumnIndex("name"));
				CityBean child = new CityBean();
				child.setName(nameString);
				child.setId(idString);
				list.add(child);
			}
			String idString = cursor.getString(cursor.getColumnIndex(idColumn));
			String nameString = cursor.getString(cursor.getColumnIndex("name"));
			CityBean child = new CityBean();
			child.setName(nameString);
			child.setId(idString);
			list.add(child);
		} catch (Exception e) {
		}
		dbHelper.close();
		database.close();
		//构造一个城市数组适配器
		CitySpinnerAdapter cityAdapter = new CitySpinnerAdapter(this, list);
		citySpinner.setAdapter(cityAdapter);
		// A city selection also resets the county fields and requests freight.
		citySpinner.setOnItemSelectedListener(new CitySelectListener(this));

	}

	/**
	 * Fills the county spinner with the children of the given city id; an id with no children
	 * leaves the spinner empty.
	 */
	public void loadCounties(String parent) {
		this.dbHelper = new DatabaseHelper(this);
		dbHelper.open();
		database = dbHelper.getDatabase();
		List list = new ArrayList();
		try {
			String query = this.sqlPrefix + parent;
			Cursor cursor;
			for (cursor = database.rawQuery(query, null),
					     cursor.moveToFirst(); !cursor.isLast(); cursor.moveToNext()) {
				String idString = cursor.getString(cursor.getColumnIndex(idColumn));
				String nameString = cursor.getString(cursor.getColumnIndex("name"));
				CityBean child = new CityBean();
				child.setName(nameString);
				child.setId(idString);
				list.add(child);
			}
			String idString = cursor.getString(cursor.getColumnIndex(idColumn));
			String nameString = cursor.getString(cursor.getColumnIndex("name"));
			CityBean child = new CityBean();
			child.setName(nameString);
			child.setId(idString);
			list.add(child);
		} catch (Exception e) {
		}
		dbHelper.close();
		database.close();
		//构造一个城市数组适配器
		CitySpinnerAdapter countyAdapter = new CitySpinnerAdapter(this, list);
		districtSpinner.setAdapter(countyAdapter);
		districtSpinner.setOnItemSelectedListener(new CountySelectListener(this));
	}

	/**
	 * Reads the form, sets the delivery mode, validates, then posts the order; OrderSubmitCallback
	 * continues the flow.
	 */
	public void submitOrder() {
		this.customerName = (this.nameEdit.getText().toString());
		this.customerMobile = (this.phoneEdit.getText().toString());
		this.customerId = (this.cardEdit.getText().toString());
		if (isPickup) {
			// In pickup mode the selected address is the checked point's ca_id, or null when none
			// is checked. In delivery mode it is the typed text.
			this.selectedAddress = getSelectedAddress();
			this.deliveryMode = "1";
		} else {
			this.selectedAddress = this.addressEdit.getText().toString();
			this.deliveryMode = "2";
		}
		// Name, mobile and id text must all be non-empty; otherwise a toast is shown and nothing
		// is sent.
		if (TextUtils.isEmpty(this.customerName)
				|| TextUtils.isEmpty(this.customerMobile)
				|| TextUtils.isEmpty(this.customerId)) {
			ToastUtils.toast(this.context,
					getResources().getString(R.string.toast_info_owner));
			return;
		}
		// Only the length is checked: exactly 11 characters, in any form.
		if (this.customerMobile.length() != 11) {
			ToastUtils.toast(this.context,
					getResources().getString(R.string.toast_reg_mob));
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sn", this.orderSn);
			jsonObject.put("co_customer_name", this.customerName);
			jsonObject.put("co_customer_mobile", this.customerMobile);
			jsonObject.put("co_customer_id", this.customerId);
			jsonObject.put("co_customer_image0", this.customerImage0);
			jsonObject.put("co_customer_image1", this.customerImage1);
			jsonObject.put("co_dmode", this.deliveryMode);
			jsonObject.put("co_region0", provinceCode);
			// Without a county, region1 repeats the province id and region2 is the city id.
			// Example: province P and city C with no county give P, P, C; with county D they give
			// P, C, D.
			if(this.districtSubId == null){
				jsonObject.put("co_region1", provinceCode);
				jsonObject.put("co_region2", this.districtId);
			}else{
				jsonObject.put("co_region1", this.districtId);
				jsonObject.put("co_region2", this.districtSubId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		netClient.request(context, "order.co_order", jsonObject, new OrderSubmitCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is EnterOrderActivity, and completing it closes this screen too.
		if ((requestCode == 0) && (resultCode == RESULT_OK)) {
			finish();
		}
		if ((requestCode == 100) && (resultCode == RESULT_OK)) {
			LogUtil.d("1", "" + Build.MODEL);
			if (data == null) {
				ToastUtils.toast(this.context, "图片没找到");
				return;
			}
			Uri resuri = data.getData();
			String selectImagePath;
			// A content URI with an authority is resolved through MediaStore's DATA column to a
			// file path; otherwise the URI's path is used as the file path.
			if (!TextUtils.isEmpty(resuri.getAuthority())) {
				@SuppressWarnings("deprecation")
				Cursor cursor = getContentResolver().query(resuri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (null == cursor) {
					ToastUtils.toast(this.context, "图片没找到");
					return;
				}
				cursor.moveToFirst();
				selectImagePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
			} else {
				selectImagePath = resuri.getPath();
			}
			loadBitmap(selectImagePath);
			String path = null;
			// The picked file is never uploaded directly: a downsampled copy is saved, and that
			// copy's path is shown and uploaded.
			if (bitmap != null) {
				path = saveBitmap(bitmap);
			}
			if (bitmap != null) {
				bitmap.recycle();
				// In the gallery branch, cameraFileName is overwritten with the picked file's
				// name, which is the text after the last slash.
				cameraFileName = selectImagePath.substring(selectImagePath
						.lastIndexOf("/") + 1);
			}
			if (path == null) {
				ToastUtils.toast(this.context, "图片没找到");
				return;
			}
			if (isPicture1) {
				ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_LOCAL,fileUrlPrefix + path, this.pic1View);
			} else {
				ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_LOCAL,fileUrlPrefix + path, this.pic2View);
			}
			uploadImage(path);
		}
		if ((requestCode == 1000) && (resultCode == RESULT_OK)) {
			// Rebuilds the same location openCamera gave the camera from cameraDir and
			// cameraFileName; the extra slash doubles the separator because cameraDir already ends
			// with one.
			loadBitmap(Environment.getExternalStorageDirectory() + "/" + cameraDir
					+ "/" + cameraFileName);
			String path = null;
			if (bitmap != null) {
				path = saveBitmap(bitmap);
				bitmap.recycle();
			}
			if (path == null) {
				ToastUtils.toast(this.context, "图片没找到");
				return;
			}

			if (isPicture1) {

				ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_LOCAL,fileUrlPrefix + path, this.pic1View);
			} else {

				ImageLoadUtil.displayImage(ImageLoadUtil.TYPE_LOCAL,fileUrlPrefix + path, this.pic2View);
			}
			uploadImage(path);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_car_pick) {
			this.pickLayout.setVisibility(View.VISIBLE);
			this.sendLayout.setVisibility(View.GONE);
			// Returning to pickup clears the old points and requests freight again, but only once
			// a first freight response has created the adapter.
			if ((null != radioAdapter) && (null != addressItems)) {
				addressItems.clear();
				radioAdapter.notifyDataSetChanged();
				requestFreight();
			}
			isPickup = true;
		}
		if (checkedId == R.id.rb_car_send) {
			isPickup = false;
			// Delivery mode hides the empty-list layout, since it only applies to pickup.
			emptyLayout.setVisibility(View.GONE);
			this.pickLayout.setVisibility(View.GONE);
			this.sendLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows each pickup point as a ChoiceListItemView built from its ca_a4s_name and ca_addr
	 * entries; it keeps a reference to the activity's addressItems list, so clearing or refilling
	 * that list changes what it shows.
	 */
	public class RadioAdapter extends BaseAdapter {
		private Context context;
		private ArrayList list;// 父控件ListView所在的数据集合

		public RadioAdapter(Context context, ArrayList list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null and 0 for item and id, so selection code has to go through positions
			// and the parallel addressIds list.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call, because convertView is never reused.
			ChoiceListItemView itemView = new ChoiceListItemView(this.context, null);
			itemView.setName(((HashMap)this.list.get(position)).get("ca_a4s_name").toString());
			itemView.setAddress(((HashMap)this.list.get(position)).get("ca_addr").toString());
			// Every row shows the same activity-wide freight value.
			itemView.setFreight(freight);
			return itemView;
		}

	}

	/**
	 * 证件照上传回调：记下图片地址（第一张或第二张），删除本地压缩图
	 */
	static class UploadCallback extends NetCallback {
		private final SubOrderActivity act;
		private final String path;

		UploadCallback(SubOrderActivity act, String path) {
			this.act = act;
			this.path = path;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			act.progressDialog.dismiss();
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			String url = response.optJSONObject("data").optString("url");
			if (act.isPicture1) {
				act.customerImage0 = url;
			} else {
				act.customerImage1 = url;
			}
			// Only the downsampled copy is deleted; the original gallery or camera file stays
			// where it is.
			deleteImageFile(path);
		}

		@Override
		protected void onNetFailure() {
			act.progressDialog.dismiss();
			ToastUtils.toast(act, "图片上传失败");
		}
	}

	/**
	 * 运费回调：运费、合计和提车点列表
	 */
	static class FreightCallback extends NetCallback {
		private final SubOrderActivity act;

		FreightCallback(SubOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			JSONObject data = response.optJSONObject("data");
			act.freight = data.optString("freight");
			act.total = data.optString("total");
			act.addressItems.clear();
			act.addressIds.clear();
			JSONArray points = data.optJSONArray("points");
			for (int i = 0; points != null && i < points.length(); i++) {
				JSONObject point = points.optJSONObject(i);
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("ca_a4s_name", point.optString("ca_a4s_name"));
				item.put("ca_addr", point.optString("ca_addr"));
				act.addressItems.add(item);
				act.addressIds.add(point.optString("ca_id"));
			}
			// Clearing choices drops the old checked index, which could otherwise point into the
			// new list.
			act.addressListView.clearChoices();
			// The first response creates the adapter and sets single-choice mode; later responses
			// only notify the existing adapter.
			if (act.radioAdapter == null) {
				act.radioAdapter = act.new RadioAdapter(act, act.addressItems);
				act.addressListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				act.addressListView.setAdapter(act.radioAdapter);
			} else {
				act.radioAdapter.notifyDataSetChanged();
			}
			// The empty-list layout shows only when pickup is active and the response had no
			// points, including when the points array is missing.
			act.emptyLayout.setVisibility(act.isPickup && act.addressItems.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, "运费获取失败");
		}
	}

	/**
	 * 提交订单回调：记下下单时间、运费和合计，进入确认订单
	 */
	static class OrderSubmitCallback extends NetCallback {
		private final SubOrderActivity act;

		OrderSubmitCallback(SubOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (response.optInt("code", -1) != 0) {
				ToastUtils.toast(act, response.optString("msg"));
				return;
			}
			JSONObject data = response.optJSONObject("data");
			act.formatTime(data.optString("time"));
			act.freight = data.optString("co_freight", act.freight);
			act.total = data.optString("co_amount", act.total);
			act.startEnterOrder();
		}

		@Override
		protected void onNetFailure() {
			ToastUtils.toast(act, R.string.submit_fail);
		}
	}

	/**
	 * 客服电话
	 */
	static class PhoneClickListener implements View.OnClickListener {
		private final SubOrderActivity act;

		PhoneClickListener(SubOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			// Opens the customer service call screen through ActivityDispatcher.
			ActivityDispatcher.startTEL400Activity(act);
		}
	}

	/**
	 * 照片来源：0 拍照，1 相册
	 */
	static class ImageSourceClickListener implements DialogInterface.OnClickListener {
		private final SubOrderActivity act;

		ImageSourceClickListener(SubOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Index 0 opens the camera; any other index opens the gallery picker with request code
			// 100.
			if (which == 0) {
				act.openCamera();
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				act.startActivityForResult(intent, 100);
			}
		}
	}

	/**
	 * 选择省份：记下省份代码和名称，加载城市
	 */
	static class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {
		private final SubOrderActivity act;

		ProvinceSelectListener(SubOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stores the province id and name, then fills the city spinner with that province's
			// children.
			CityBean province = (CityBean) parent.getItemAtPosition(position);
			act.provinceCode = province.getId();
			act.provinceName = province.getName();
			act.loadCities(province.getId());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			act.provinceCode = null;
			act.provinceName = null;
		}
	}

	/**
	 * 选择城市：记下城市代码和名称，加载区县，重新计算运费
	 */
	static class CitySelectListener implements AdapterView.OnItemSelectedListener {
		private final SubOrderActivity act;

		CitySelectListener(SubOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Clears the county fields before loading counties, so a county from an earlier city
			// is never submitted; freight is then requested for the new city.
			CityBean city = (CityBean) parent.getItemAtPosition(position);
			act.districtId = city.getId();
			act.cityName = city.getName();
			act.districtSubId = null;
			act.countyName = null;
			act.loadCounties(city.getId());
			act.requestFreight();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			act.districtId = null;
			act.cityName = null;
		}
	}

	/**
	 * 选择区县：记下区县代码和名称
	 */
	static class CountySelectListener implements AdapterView.OnItemSelectedListener {
		private final SubOrderActivity act;

		CountySelectListener(SubOrderActivity act) {
			this.act = act;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stores the county id and name; submitOrder sends the county id as region2 once it is
			// set.
			CityBean county = (CityBean) parent.getItemAtPosition(position);
			act.districtSubId = county.getId();
			act.countyName = county.getName();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			act.districtSubId = null;
			act.countyName = null;
		}
	}

}
