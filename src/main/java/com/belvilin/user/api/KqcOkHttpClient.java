/*
 * Builds and starts the app's HTTP requests through the OkHttpUtils request builders. One shared
 * instance, obtained with getInstance, computes a default header map when it is constructed. The
 * post, postFile and get factories attach that map and, when a stored token exists, an
 * access_token parameter. Each endpoint method takes one of those builders, sets a fixed URL and
 * its parameters, builds a RequestCall, starts it with the caller's Callback and returns it. The
 * cookie store is created once, alongside the shared instance, and is given a reference back to
 * it.
 */
package com.belvilin.user.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.belvilin.bundle.util.PackageUtils;
import com.belvilin.user.api.cookie.KqcCookieStore;
import com.belvilin.user.utils.L;
import com.belvilin.user.utils.SettingUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFileBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class KqcOkHttpClient {

	/**
	 * setDefaultHeaders joins these keys and values into a single accept header value.
	 * VERSION_CODE is also sent as checkVersion's version parameter, independent of the installed
	 * app version.
	 */
	private static final String ACCEPT = "accept";
	private static final String VERSION = "version";
	private static final String VERSION_CODE = "1.0.0";
	private static final String CLIENT_TYPE = "client_type";
	private static final String CLIENT_OS_VERSION = "client_os_version";
	private static final String APP_VERSION = "app_version";
	private static final String LAT = "lat";
	private static final String LNG = "lng";
	private static final String DEVICE_KEY = "device_key";
	private static final String DEVICE_KEY_value = "123331";
	private static final String CLIENT_TYPE_VALUE = "mobile_android";
	/**
	 * These join the pairs into the key=value&key=value form of the default header value.
	 */
	private static final String KEY_DELIMITER_VALUE = "=";
	private static final String DELIMITER = "&";

	/**
	 * Returns the static store, which stays null until getInstance has run at least once.
	 */
	public KqcCookieStore getCookieStore() {
		return cookieStore;
	}

	// cookie存储
	private static KqcCookieStore cookieStore = null;

	/**
	 * token 参数名
	 */
	public static final String ACCESS_TOKEN = "access_token";

	public static final String TOKEN_CACHE = "bijia_cookie_cache";

	// okhttp单例
	private static KqcOkHttpClient mKqcOkHttpClient = null;

	/**
	 * Lazily creates the single client on the first call. The Context passed on that call is the
	 * only one used to build the default headers; later Contexts have no effect here. The cookie
	 * store is created inside the same lock, after the client, because it is handed that client.
	 */
	public static KqcOkHttpClient getInstance(Context context) {
		if (mKqcOkHttpClient == null) {
			synchronized (KqcOkHttpClient.class) {
				if (mKqcOkHttpClient == null) {
					mKqcOkHttpClient = new KqcOkHttpClient(context);
				}

				// This runs only inside the outer null check, so the store is built together with
				// the first client and is never replaced afterwards.
				if (cookieStore == null) {
					cookieStore = new KqcCookieStore();
					cookieStore.setKqcOkHttpClient(mKqcOkHttpClient);
				}

			}
		}

		return mKqcOkHttpClient;
	}

	/**
	 * Reads the token on every call instead of caching it, so a token saved or cleared through
	 * SettingUtils applies to the next request that is built.
	 */
	public String getAccessToken(Context context) {
		return SettingUtils.getAccessToken(context);
	}

	/**
	 * Holds a single entry, accept, whose value packs all client metadata. The constructor fills
	 * it once and every builder shares it.
	 */
	private HashMap<String, String> mHeaders;

	/**
	 * This constructor is public, so callers can create extra instances outside getInstance; those
	 * instances do not get a cookie store.
	 */
	public KqcOkHttpClient(Context context) {
		setDefaultHeaders(context);
	}

	/**
	 * For OS release 13 and app version name 2.1, the value starts with
	 * version=1.0.0&client_type=mobile_android&client_os_version=13&app_version=2.1&lat=0&lng=0
	 * and ends with the device_key pair. Lat and lng are always 0, and both the OS version and the
	 * app version are captured only once, at construction.
	 */
	private void setDefaultHeaders(Context context) {
		mHeaders = new HashMap<String, String>();
		StringBuilder headersBuilder = new StringBuilder();
		headersBuilder.append(VERSION).append(KEY_DELIMITER_VALUE).append(VERSION_CODE).append(DELIMITER)
				.append(CLIENT_TYPE).append(KEY_DELIMITER_VALUE).append(CLIENT_TYPE_VALUE).append(DELIMITER)
				.append(CLIENT_OS_VERSION).append(KEY_DELIMITER_VALUE).append(android.os.Build.VERSION.RELEASE)
				.append(DELIMITER).append(APP_VERSION).append(KEY_DELIMITER_VALUE)
				.append(PackageUtils.getVersionName(context)).append(DELIMITER).append(LAT).append(KEY_DELIMITER_VALUE)
				.append("0").append(DELIMITER).append(LNG).append(KEY_DELIMITER_VALUE).append("0").append(DELIMITER)
				.append(DEVICE_KEY).append(KEY_DELIMITER_VALUE).append(DEVICE_KEY_value);
		// The whole query-style string is sent as the value of the accept header, not as URL
		// parameters.
		mHeaders.put(ACCEPT, headersBuilder.toString());
	}

	/**
	 * Returns the live map, not a copy, so any change a caller makes affects every later request.
	 */
	public HashMap<String, String> getDefaultHeaders() {
		return mHeaders;
	}

	/**
	 * Starts a form POST with the default headers. The token goes into the form only when it is
	 * non-empty, so logged-out requests carry no access_token field at all.
	 */
	public PostFormBuilder post(Context context) {
		PostFormBuilder postFormBuilder = OkHttpUtils.post();
		postFormBuilder = postFormBuilder.headers(getDefaultHeaders());
		String access_token = getAccessToken(context);
		if (!TextUtils.isEmpty(access_token)) {
			postFormBuilder.addParams(ACCESS_TOKEN, access_token);
		}
		return postFormBuilder;
	}

	/**
	 * Uses the same token rule as post, for a request whose body is a single file.
	 */
	public PostFileBuilder postFile(Context context) {
		PostFileBuilder postFileBuilder = OkHttpUtils.postFile();
		postFileBuilder = postFileBuilder.headers(getDefaultHeaders());
		String access_token = getAccessToken(context);
		if (!TextUtils.isEmpty(access_token)) {
			postFileBuilder.addParams(ACCESS_TOKEN, access_token);
		}
		return postFileBuilder;
	}

	/**
	 * For GET the token is added alongside the other parameters, so it ends up in the request URL.
	 */
	public GetBuilder get(Context context) {
		GetBuilder getBuilder = OkHttpUtils.get();
		getBuilder = getBuilder.headers(getDefaultHeaders());
		String access_token = getAccessToken(context);
		if (!TextUtils.isEmpty(access_token)) {
			getBuilder.addParams(ACCESS_TOKEN, access_token);
		}
		return getBuilder;
	}

	/**
	 * Unlike the other factories, it takes no Context and never adds an access token; only the
	 * default headers are applied.
	 */
	public OtherRequestBuilder put() {
		OtherRequestBuilder otherRequestBuilder = OkHttpUtils.put();
		return otherRequestBuilder.headers(getDefaultHeaders());
	}

	// 用户登录
	public RequestCall saleLogin(String loginKey, String verifyCode, Callback callback, Context context) {
		String url = "https://api.carsale.example/user/login";
		// Tagged with its own URL, as several calls here are, so the request can be found by that
		// tag later.
		RequestCall call = post(context).url(url).tag(url).addParams("mobile", loginKey)
				.addParams("verify_code", verifyCode).build();
		// Every endpoint ends this way: the built call is started with the caller's callback, and
		// the RequestCall returned is the one already started.
		call.execute(callback);
		return call;
	}

	// 用户登出
	public RequestCall saleLoginOut(Callback callback, Context context) {
		String url = "https://api.carsale.example/user/logout";
		// Logout sends no parameters of its own; the stored token added by get is the only
		// identifying value.
		RequestCall call = get(context).url(url).tag(url).build();
		call.execute(callback);
		return call;
	}

	// getSms
	public RequestCall getSms(String mobile, String phrase, Callback callback, Context context) {
		// Mobile and phrase are passed through unchanged; nothing here validates them.
		RequestCall call = get(context).url("https://api.carsale.example/common/mobile_sms_send").addParams("mobile", mobile)
				.addParams("phrase", phrase).build();
		call.execute(callback);
		return call;
	}

	// getMobileImg
	public RequestCall getGraphic(Callback callback, String url, Context context) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "https://" + url;
		}
		RequestCall call = get(context).url(url).build();
		call.execute(callback);
		return call;
	}

	// getMobileVoice
	public RequestCall getVoiceCode(Callback callback, String mobile, Context context) {
		RequestCall call = get(context).url("https://api.carsale.example/common/mobile_voice_send").addParams("mobile", mobile).build();
		call.execute(callback);
		return call;
	}

	// 获取我的订单信息
	public RequestCall getMyOrder(Callback callback, Context context) {
		String url = "https://api.carsale.example/order/my";
		RequestCall call = get(context).url(url).build();
		call.execute(callback);
		return call;
	}

	// 获取个人信息
	public RequestCall getUserInfo(Callback callback, Context context) {
		String url = "https://api.carsale.example/user/get_userinfo";
		RequestCall call = get(context).url(url).build();
		call.execute(callback);
		return call;
	}

	// 上传头像
	public RequestCall uploadAvatarFile(File file, Callback callback, Context context) {
		// 设置目标图片的url
		String targetUrl = "https://api.carsale.example/user/upload_avatar_form";
		// Sends the file as the whole request body through postFile, unlike the image uploads
		// below, which send it as a multipart form field.
		RequestCall build = postFile(context).url(targetUrl).tag(targetUrl).file(file).build();
		build.execute(callback);
		return build;
	}

	// 活动分类列表
	public RequestCall getActiveList(Callback callback, Context context) {
		String targetUrl = "https://api.carsale.example/activity/category";
		RequestCall build = get(context).url(targetUrl).build();
		build.execute(callback);
		return build;
	}

	// 修改订单状态
	public RequestCall changeOrderState(Callback callback, String sn, String state, String customerRemake,
			Context context) {
		String targetUrl = "https://api.carsale.example/order/change_statu";
		// The order is identified by sn under the orderid key, and customerRemake is sent as
		// c_remark.
		RequestCall build = post(context).url(targetUrl).addParams("orderid", sn)
				.addParams("state", state).addParams("c_remark", customerRemake).build();
		build.execute(callback);
		return build;
	}

	// 订单详情
	public RequestCall orderDetail(Callback callback, String order_sn, Context context) {
		String url = "https://api.carsale.example/order/detail";
		RequestCall call = get(context).url(url).tag(url).addParams("sn", order_sn).build();
		call.execute(callback);
		return call;
	}

	// 订单验证时上传图片
	public RequestCall idCardImg(Callback callback, File file, Context context) {
		String url = "https://api.carsale.example/image/image_upload";
		// Multipart upload: the file is attached under imgData with its own file name, type is
		// fixed to 1, and format is sent empty.
		RequestCall call = post(context).url(url).tag(url).addParams("type", "1")
				.addParams("format", "").addFile("imgData", file.getName(), file)
				.build();
		call.execute(callback);
		return call;
	}

	// 拍照上传图片
	public RequestCall uploadAvatarForm(File file, Callback callback, Context context) throws IOException {
		// 设置目标图片的url
		String targetUrl = "https://api.carsale.example/image/image_upload";
		// Same request as idCardImg, except that type is sent empty.
		RequestCall build = post(context).url(targetUrl).tag(targetUrl).addParams("type", "")
				.addParams("format", "").addFile("imgData", file.getName(), file).build();
		build.execute(callback);
		return build;
	}

	/**
	 * 以base64形式上传图片
	 *
	 * @param file
	 * @param type
	 *            图片类型
	 * @param format
	 *            图片格式
	 * @param callback
	 * @return
	 * @throws IOException
	 */
	public RequestCall uploadImg(File file, String type,
			String format, Callback callback, Context context) throws IOException {
		// Reads the whole file into memory so it can be sent as text. The form then carries the
		// image as a base64 data URL rather than as a multipart file, so every 3 bytes of image
		// become 4 characters.
		FileInputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		// 读入数据文件
		fis.read(buffer);
		fis.close();
		// 设置目标图片的url
		String targetUrl = "https://api.carsale.example/image/image_upload";
		// The prefix always says image/png whatever the format argument holds. Base64.DEFAULT also
		// inserts line breaks into long encoded output.
		RequestCall build = post(context).url(targetUrl).tag(targetUrl).addParams("type", type)
				.addParams("format", format).addParams("imgData", "data:image/png;base64,"+Base64
						.encodeToString(buffer, Base64.DEFAULT)).build();
		build.execute(callback);
		return build;
	}

	// 提交支付
	public RequestCall pay(Callback callback, String order_sn, String payTypeId, Context context) {
		String url = "https://api.carsale.example/pay/submit";
		// Payment is submitted with GET, so sn and pay_type_id travel in the URL together with the
		// token.
		RequestCall call = get(context).url(url).tag(url).addParams("sn", order_sn)
				.addParams("pay_type_id", payTypeId).build();
		call.execute(callback);
		return call;
	}

	// 下单
	public RequestCall orderCreate(Callback callback, String carId, String name, String idNum, String phone,
			String name_card_idfront, String name_card_idback, String loanId, String payment, String cityId,
			String remarks, Context context) {
		String url = "https://api.carsale.example/order/create";
		// Maps arguments to server keys: phone to mobile, the front and back ID card images to
		// id_img0 and id_img1, and remarks to remark.
		RequestCall call = post(context).url(url).tag(url).addParams("car_id", carId)
				.addParams("name", name).addParams("id_num", idNum).addParams("mobile", phone)
				.addParams("id_img0", name_card_idfront).addParams("id_img1", name_card_idback)
				.addParams("loan_id", loanId).addParams("payment", payment)
				.addParams("city_id", cityId).addParams("remark", remarks).build();
		call.execute(callback);
		return call;
	}

	// 汽车分类
	public RequestCall getCarCatorgy(Callback callback, Context context){
		RequestCall call = get(context).url("https://api.carsale.example/car/category").build();
		call.execute(callback);
		return call;
	}

	// 二级
	public RequestCall getCarCatorgyRes(String carType,Callback callback, Context context){
		RequestCall call = get(context).url("https://api.carsale.example/car/category_res").addParams("pid", carType).build();
		call.execute(callback);
		return call;
	}

	// 获取热门关键词
	public RequestCall getHotKeywords(Callback callback,Context context){
		RequestCall call = get(context).url("https://api.carsale.example/common/hot_keyword").build();
		call.execute(callback);
		return call;
	}

	// 搜索
	public RequestCall searchCarList(Callback callback, String query, String type, String desc, String typeKey, String brandId, String carSeriesId, int page,Context context) {
		// Logs every search argument through L before sending. Page becomes text through page+"",
		// so page 2 is sent as "2".
		L.d("searchCarList","---keyword-"+query+"---type-"+type+"---desc-"+desc+"---cs_type-"+typeKey+"---brand_id-"+brandId+"---car_series_id-"+carSeriesId+"----page"+page);
		RequestCall call = get(context).url("https://api.carsale.example/common/search").addParams("keyword",query).addParams("type",type).addParams("desc",desc)
				.addParams("cs_type",typeKey).addParams("brand_id",brandId).addParams("car_series_id",carSeriesId).addParams("page",page+"").build();
		call.execute(callback);
		return call;
	}

	// 车详情
	public RequestCall getCarDetail(String productId,Callback callback,Context context){
		RequestCall call = get(context).url("https://api.carsale.example/app/productInfo").addParams("car_type_id",productId).build();
		call.execute(callback);
		return call;
	}

	// 汽车费率
	public RequestCall getCarRate(String carId,Callback callback,Context context){
		RequestCall call = get(context).url("https://api.carsale.example/common/rate_params").addParams("car_id",carId).build();
		call.execute(callback);
		return call;
	}

	// 汽车分期
	public RequestCall getLoanCalc(String carId,Callback callback,Context context){
		RequestCall call = get(context).url("https://api.carsale.example/loan/get_first_loan").addParams("car_id",carId).build();
		call.execute(callback);
		return call;
	}

	// 汽车最新成交
	public RequestCall getCarDeal(String car_type_id, String car_id, Callback callback, Context context){
		RequestCall call = get(context).url("https://api.carsale.example/app/dealRecord").addParams("car_type_id",car_type_id).addParams("car_id",car_id).build();
		call.execute(callback);
		return call;
	}

	// 社区列表
	public RequestCall getCommunityList(String category_id,String page,String limit, Callback callback,
										Context context) {
		// Page and limit arrive already as strings and are forwarded unchanged; only limit is
		// logged.
		Log.i("tag","getCommunityList()--->"+limit);
		RequestCall call = get(context).url("https://api.carsale.example/article/getCategoryByType").addParams("category_id",category_id).addParams("page",page).addParams("limit",limit).build();
		call.execute(callback);
		return call;
	}

	//意见反馈
	public RequestCall getFeedback(String content,
										Callback callback, Context context) {
		// Feedback content is sent with GET, so the whole text becomes a URL query parameter.
		RequestCall call = get(context).url("https://api.carsale.example/common/feedback").addParams("content",content).tag("https://api.carsale.example/common/feedback")
				.build();
		call.execute(callback);
		return call;
	}

	//修改昵称
	public RequestCall modifyNickName(String nickName,Callback callback,Context context) {
		// Adds access_token explicitly on top of what post adds, so the field is present even when
		// no token is stored.
		String access_token = getAccessToken(context);
		RequestCall call = post(context).url("https://api.carsale.example/user/change_nick").tag("https://api.carsale.example/user/change_nick").addParams("access_token", access_token).addParams("nickname",nickName)
				.build();
		call.execute(callback);
		return call;
	}

	//订单确认
	public RequestCall getOrderInfo(Context context,String carId,String cityId,String payment,String loanId,Callback callback) {
		// Context comes first and callback last here, unlike most methods in this class.
		RequestCall call = get(context).url("https://api.carsale.example/order/gen").tag("https://api.carsale.example/order/gen").addParams("car_id",carId).addParams("city_id",cityId).addParams("loan_id",loanId)
				.addParams("payment",payment).build();
		call.execute(callback);
		return call;
	}

	// 获取全国地区
	public RequestCall getNetwork(Callback callback, Context context) {
		UserAgentUtil.getUserAgent(context);
		// client_type is sent as a query parameter as well as inside the default accept header.
		RequestCall call = get(context).url("https://api.carsale.example/region/cities").addParams("client_type", "mobile_android").build();
		call.execute(callback);
		return call;
	}

	/**
	 * 购车合同获取
	 */
	public RequestCall getBuyCarContract(Context context,Callback callback,String orderId) {
		// orderId is sent under the sn key.
		RequestCall call = get(context).url("https://api.carsale.example/contract/my_agreement").addParams("sn", orderId).build();
		call.execute(callback);
		return call;
	}

	/**
	 * 检查此版本更新
	 * @param pCallback
	 */
	public RequestCall checkVersion(Context pContext, Callback pCallback) {
		// Reports the constant VERSION_CODE, not the installed version name, and sends the OS
		// release under client_os_type.
		RequestCall call = get(pContext).url("https://api.carsale.example/app/check_version")
				.addParams("version", VERSION_CODE)
				.addParams("client_type", CLIENT_TYPE_VALUE)
				.addParams("client_os_type",android.os.Build.VERSION.RELEASE)
				.build();
		call.execute(pCallback);
		return call;
	}

	// 增值服务
	public RequestCall addService(Context context, Callback pCallback, String sn, String service) {
		// service is sent as service_number and sn identifies the order.
		RequestCall call = get(context).url("https://api.carsale.example/order/addservice")
				.tag("https://api.carsale.example/order/addservice").addParams("service_number", service)
				.addParams("sn", sn)
				.build();
		call.execute(pCallback);
		return call;
	}
	//判断用户是否为新用户
	public RequestCall isNewUser(String phone,Callback callback,Context context) {
		RequestCall call = get(context).url("https://api.carsale.example/buy/judge")
				.addParams("mobile",phone)
				.build();
		call.execute(callback);
		return call;
	}
	//判断验证码是否正确
	public RequestCall checkValidateCode(String phone,String code,Callback callback,Context context) {
		// Uses the same verify_code key as the login form, but with GET.
		RequestCall call = get(context).url("https://api.carsale.example/buy/judge_sms")
				.addParams("mobile",phone)
				.addParams("verify_code",code)
				.build();
		call.execute(callback);
		return call;
	}
	//获取意向车的价格
	public RequestCall getLowerPrice(String phone,String title,String id,Callback callback,Context context) {
		// The title argument is sent under the intent key.
		RequestCall call = get(context).url("https://api.carsale.example/buy/intent")
				.addParams("mobile",phone)
				.addParams("intent",title)
				.addParams("id",id)
				.build();
		call.execute(callback);
		return call;
	}

	/**
	 * 获取支付方式
	 * @param callback
	 * @param context
	 * @return
	 */
	public RequestCall getPayType(Callback callback, Context context){
		RequestCall call = get(context).url("https://api.carsale.example/pay/pay_way").build();
		call.execute(callback);
		return call;
	}
}
