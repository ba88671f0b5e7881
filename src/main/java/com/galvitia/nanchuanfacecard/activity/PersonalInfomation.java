/*
 * Shows and edits the signed-in member's profile: on creation it reads the member id from
 * preferences, posts a signed request for the stored name, gender, birthday and avatar, and fills
 * the views and the userName, userGender and birthday fields. Nickname and gender are edited in
 * child activities that hand values back through onActivityResult, and the birthday comes from a
 * date picker dialog. A new avatar comes from the camera or the gallery, goes through a square
 * crop, is shown and then uploaded through a Handler message. When the activity is destroyed, the
 * three profile fields are posted back with a fresh signature if all of them are set.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.galvitia.nanchuanfacecard.util.Sign;
import com.galvitia.nanchuanfacecard.util.SignPut;
import com.galvitia.nanchuanfacecard.util.ToastUtils;
import com.galvitia.nanchuanfacecard.util.UpLoadPic;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 个人信息
 * 
 */
public class PersonalInfomation extends Activity {
	private static String requestURL = "http://member.service.example/app/member/upload_img";
	private RelativeLayout personal_layout2, personal_layout3,
			personal_layout4, personal_layout5;
	private ImageView go_back;
	private ImageView header;
	/**
	 * The name is stamped once when the activity instance is constructed, so every camera shot
	 * taken in this instance writes to the same file in the external storage root.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	private File phoneFile;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 4;// 从相册中选择
	/**
	 * Gallery and crop use 4 and 5, which are apart from the 2 used by the gender page. Only the
	 * camera's 1 clashes with the nickname page.
	 */
	private static final int PHOTO_REQUEST_CUT = 5;// 结果
	Bitmap bitmap;
	private TextView nickName, time, gender;
	// 年月日
	private int mYear, mMonth, mDay;
	String userName, userGender, birthday;
	String memberid;

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// 当 DatePickerDialog控件被调整改变后，调用此方法
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// 修改日历控件的年，月，日
			// 这里的 monthOfYear +1 是因为 DatePicker转态是的月份是从0开始的
			// 所以要+1
			mYear = year;
			// The month stays zero-based here so that onCreateDialog can pass mMonth straight back
			// to the picker.
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// No zero padding is added: month index 0 with day 9 yields a string ending in "-1-9".
			birthday = mYear + "-" + (mMonth + 1) + "-" + mDay;
			time.setText(birthday);
		}
	};

	Bitmap photo;

	/**
	 * Message 1 is sent by setPicToView once the cropped bitmap is stored in photo, so the upload
	 * reads a filled field. The Handler binds to the looper of the thread that constructs the
	 * activity.
	 */
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				UpLoadPic.reg(PersonalInfomation.this, photo, memberid);

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_infomation);
		initView();
	}

	private void initView() {
		memberid = PreferencesUtils.getString(PersonalInfomation.this,
				"member_id");
		go_back = (ImageView) findViewById(R.id.personal_goback);
		header = (ImageView) findViewById(R.id.personal_header);
		nickName = (TextView) findViewById(R.id.personal_infomation_nickname);
		time = (TextView) findViewById(R.id.personal_time);
		gender = (TextView) findViewById(R.id.personal_infomation_gender);
		personal_layout2 = (RelativeLayout) findViewById(R.id.personal_layout2);
		personal_layout3 = (RelativeLayout) findViewById(R.id.personal_layout3);
		personal_layout4 = (RelativeLayout) findViewById(R.id.personal_layout4);
		personal_layout5 = (RelativeLayout) findViewById(R.id.personal_layout5);
		// The fields are appended in ascending key order (appid, id), the same order in which the
		// TreeMap built in get() holds the posted params.
		String str = "";
		str = SignPut.put("appid", "YOUR_APP_ID");
		str += SignPut.put("id", memberid);
		String sign = Sign.sign(str);

		get(memberid, sign);

		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Setting this listener makes the row long-clickable. Menu item ids 1 and 2 are matched in
		// onContextItemSelected to open the camera or the gallery.
		personal_layout2.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("进行以下操作");
				menu.add(1, 1, 10, "拍照");
				menu.add(1, 2, 20, "上传本地照片");
			}
		});
		personal_layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfomation.this,
						PersonalNickName.class);
				// PersonalNickName answers with result code 1 and a "nickname" extra. A back press
				// returns RESULT_CANCELED (0), which onActivityResult ignores.
				startActivityForResult(intent, 1);
			}
		});
		personal_layout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfomation.this,
						PersonalGender.class);
				// onActivityResult accepts the answer to request 2 only when it also carries
				// result code 2 and reads the "gender" extra.
				startActivityForResult(intent, 2);
			}
		});
		personal_layout5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Activity.showDialog calls onCreateDialog only on the first call for this id and
				// reuses that dialog afterwards. Later openings start from the date the picker
				// last held, not from a newly computed date.
				showDialog(DATE_DIALOG_ID);
			}
		});
		// Seeds the picker with today's date. This runs after get() has started, but the profile
		// response arrives later and does not change these three ints.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	static final int DATE_DIALOG_ID = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DATE_DIALOG_ID returns null, so no dialog is shown for it.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is told apart by its result code: the nickname page returns 1, and a
		// successful camera returns RESULT_OK (-1), which falls through to the switch below.
		if (requestCode == 1 && resultCode == 1) {
			userName = data.getExtras().getString("nickname");
			nickName.setText(userName);

		} else if (requestCode == 2 && resultCode == 2) {
			gender.setText(data.getExtras().getString("gender"));
			userGender = data.getExtras().getString("gender");
		}
		// Photo chain: the camera or the gallery leads to startPhotoZoom, whose crop result comes
		// back as PHOTO_REQUEST_CUT and is handed to setPicToView.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// 请求码 1 与昵称页共用，只在拍照成功时裁剪
			if (resultCode == RESULT_OK) {
				// The camera wrote the full image to tempFile (see EXTRA_OUTPUT), so the crop
				// reads it from there. A size of 150 asks for a 150 by 150 output.
				startPhotoZoom(Uri.fromFile(tempFile), 150);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// A cancelled gallery pick delivers null data, and then no crop is started.
			if (data != null) {
				startPhotoZoom(data.getData(), 150);
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null)
				setPicToView(data);
			break;
		}
	}

	/**
	 * Requests a square crop with aspect 1:1 and an output of size by size pixels. With
	 * return-data set, the cropped bitmap comes back in the "data" extra that setPicToView reads.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Does nothing when the crop result has no extras. Otherwise it shows the bitmap at once and
	 * queues the upload.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			header.setImageBitmap(photo);
			handler.sendEmptyMessage(1);

		}
	}

	@Override
	protected void onDestroy() {
		// The signature covers five fields in ascending key order (appid, birthday, gender, id,
		// name), which matches the TreeMap built in request().
		super.onDestroy();
		// 资料未取到时不提交，免得空值盖掉服务器上的资料
		if (userName == null || userGender == null || birthday == null)
			return;
		// 2 性别 3 昵称 4 生日 5 账号 6 签名
		String str = "";
		str = SignPut.put("appid", "YOUR_APP_ID");
		str += SignPut.put("birthday", birthday);
		str += SignPut.put("gender", userGender);
		str += SignPut.put("id", memberid);
		str += SignPut.put("name", userName);

		String sign = Sign.sign(str);
		request(userGender, userName, birthday, PreferencesUtils.getString(
				PersonalInfomation.this, "member_id"), sign);
	}

	/**
	 * 上下文菜单项的单击事件,提供调用系统照相机和图库的功能
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 1:
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera saves to tempFile instead of returning a bitmap in
			// the result intent.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempFile));
			startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
			break;
		case 2:
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
			intentFromGallery.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unused")
	private String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 hh时mm分ss秒");
		String date = sdf.format(new Date());
		return date;
	}

	/**
	 * Posts the edited profile. Success is silent, and the user sees a toast only when the server
	 * answers status "n" or the request fails.
	 */
	private void request(String gender, String userName, String birthday,
			String memberid, String sign) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", "YOUR_APP_ID");
		params.put("gender", gender);
		params.put("name", userName);
		params.put("birthday", birthday);
		params.put("id", memberid);
		params.put("sign", sign);

		CusHttpUtil.post("http://member.service.example/app/member/add_member",
				params, new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject rootJson) {
						try {
							// optString returns "" for a missing key, so an answer without a
							// status counts as success.
							if (rootJson.optString("status").equals("n")) {
								ToastUtils.show(PersonalInfomation.this,
										"提交资料失败");
							}
						} catch (Exception e) {
						}
					}

					public void onFailure(Throwable error) {
						ToastUtils.show(PersonalInfomation.this, "提交资料失败");
					}

					@Override
					public void onFinish(String url) {
					}
				});
	}

	/**
	 * Fetches the stored profile. On any status other than "n" it fills both the fields and the
	 * views. Any exception is swallowed, and then the fields stay null and onDestroy skips the
	 * submit.
	 */
	private void get(String memberid, String sign) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", "YOUR_APP_ID");
		params.put("id", memberid);
		params.put("sign", sign);

		CusHttpUtil.post("http://member.service.example/app/member/member_data",
				params, new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject rootJson) {
						try {
							if (!rootJson.optString("status").equals("n")) {
								// "member" is read with optString and parsed again, which accepts
								// either a nested object or a JSON string.
								JSONObject obj = new JSONObject(
										rootJson.optString("member"));
								// optString gives "" for absent keys, so after a successful load
								// these fields are non-null even when empty, and onDestroy will
								// submit them.
								userName = obj.optString("name");
								userGender = obj.optString("gender");
								birthday = obj.optString("birthday");
								nickName.setText(userName);
								gender.setText(userGender);
								time.setText(birthday);
								ImageUtil
										.displayImageUseDefOptions(
												"http://member.service.example/member_header/"
														+ obj.optString("head_img"),
												header);
								// The full avatar URL is stored under "User_Header" so that other
								// screens can read it from preferences.
								PreferencesUtils
										.putString(
												PersonalInfomation.this,
												"User_Header",
												"http://member.service.example/member_header/"
														+ obj.optString("head_img"));
							}
						} catch (Exception e) {
						}
					}

					public void onFailure(Throwable error) {
						ToastUtils.show(PersonalInfomation.this, "网络异常");
					}

					@Override
					public void onFinish(String url) {
					}
				});
	}
}
