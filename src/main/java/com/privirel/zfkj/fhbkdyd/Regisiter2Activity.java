/*
 * Collects a registrant's photo, name, ID number, company and city, then sends the text fields and
 * uploads the photo at the same time before moving to the next registration step. A camera result
 * saves the returned bitmap to a private file named after the phone number, and the upload reads
 * that path. Two flags, save and update, record success of the profile request and of the upload.
 * Each success calls nextActivity, which proceeds only once both are set, so whichever finishes
 * second opens Regisiter3Activity with the same phone and finishes this screen.
 */
package com.privirel.zfkj.fhbkdyd;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.HttpURLClient;
import com.privirel.zfkj.fhbkdyd.utils.PD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Regisiter2Activity extends Activity implements View.OnClickListener {

	private Button mBtn_Next, mBtn_photo;

	private EditText mEdit_Name, mEdit_firm, mEdit_idCard , etCity;
	private ImageView mImage;
	private Bitmap bitmap;
	/**
	 * fileName is the path of the saved JPEG and is set only in onActivityResult; phone comes from
	 * the launching intent and also forms the file name.
	 */
	private String fileName, phone;
	/**
	 * save marks an "ok" reply to the profile request and update an "ok" upload result; both are
	 * cleared on every click and both must be true for nextActivity to advance.
	 */
	private boolean save, update;
	private ServiceContext serviceContext = ServiceContext.getServiceContext();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regisiter2);
		initView();
		phone = getIntent().getStringExtra("phone");
		mBtn_photo.setOnClickListener(this);
		mBtn_Next.setOnClickListener(this);
	}

	/**
	 * Called from both completion callbacks, which both run on the main thread; the first to
	 * arrive finds the other flag still false and does nothing.
	 */
	protected void nextActivity() {
		if(save&&update){
			Intent intent = new Intent(Regisiter2Activity.this,Regisiter3Activity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			finish();
		}
	}

	private void initView() {
		mEdit_Name = (EditText) findViewById(R.id.edit_name);
		mEdit_firm = (EditText) findViewById(R.id.edit_company);
		mEdit_idCard = (EditText) findViewById(R.id.edit_identity);
		etCity=(EditText) findViewById(R.id.edit_city);
		mImage = (ImageView) findViewById(R.id.image_pic);
		mBtn_photo = (Button) findViewById(R.id.btn_photo);
		mBtn_Next = (Button) findViewById(R.id.btn_next);
		addListenerEtCity();
	}

	/**
	 * Each time the city field gains focus it is overwritten with MainActivity.city minus
	 * semicolons, replacing any earlier edit, and the cursor is moved to the end so typing
	 * appends.
	 */
	private void addListenerEtCity() {
		etCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					etCity.setText(MainActivity.city.replace(";", "").trim());
				    CharSequence text = etCity.getText();
			        if (text instanceof Spannable) {
			            Spannable spanText = (Spannable)text;
			            Selection.setSelection(spanText, text.length());
			        }
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Clearing both flags on every click means a retry needs both the profile request and the
		// upload to succeed again; a true left over from an earlier attempt cannot advance the
		// screen.
		save = false;
		update = false;
		switch (v.getId()) {
		case R.id.btn_photo:
			// No output URI is passed, so the camera returns only the small bitmap in the "data"
			// extra that onActivityResult reads.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, GlobalConst.PHOTOHRAPH);
			break;
		case R.id.btn_next:
			sendmsg();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order (photo, name, ID number, company) and stop at the first failure with a
	 * toast; city is not checked. A true result from PD.shefeizheng is treated as a bad ID number.
	 */
	protected void sendmsg() {
		if(bitmap == null){
			Toast.makeText(Regisiter2Activity.this, "请务必上传本人头像照片", Toast.LENGTH_SHORT).show();
			return;
		}
		final String name = mEdit_Name.getText().toString().trim();
		if(name==null||name.equals("")){
			Toast.makeText(Regisiter2Activity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final String idcard = mEdit_idCard.getText().toString().trim();
		if(PD.shefeizheng(idcard)){
			Toast.makeText(Regisiter2Activity.this, "您输入的身份证号码有误", Toast.LENGTH_SHORT).show();
			return;
		}
		final String firm = mEdit_firm.getText().toString().trim();
		if(firm==null||firm.equals("")){
			Toast.makeText(Regisiter2Activity.this, "公司名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The profile request runs on a plain thread while the photo upload starts at the same
		// time. Its reply reaches the handler as HANDLER_REGIST_MSG.
		new Thread(){
			public void run() {
				String result = serviceContext.sendMy(name, idcard, firm,phone,etCity.getText().toString().trim());
				Message msg = new Message();
				msg.what=GlobalConst.HANDLER_REGIST_MSG;
				msg.obj=result;
				handler.sendMessage(msg);
			};
		}.start();
		// Starts the upload without waiting for the profile thread, so the two can finish in
		// either order.
		updatePic();
	}

	/**
	 * Any exception from the upload becomes "error", which shows a failure toast; a result that is
	 * neither "ok" nor "error" leaves update false with no message.
	 */
	private void updatePic() {
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				String result = "error" ;
				try {
					result = HttpURLClient.uploadFile(fileName, 2);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if(result.equals("ok")){
					update = true;
					nextActivity();
				}else if(result.equals("error")){
					Toast.makeText(Regisiter2Activity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(fileName);
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may show
	 * toasts and start activities. Any reply other than "ok" is shown as the toast text.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String res=(String)msg.obj;
			switch (msg.what) {
			case GlobalConst.HANDLER_REGIST_MSG:
				if(res.equals("ok")){
					save=true;
					nextActivity();
				}else{
					Toast.makeText(Regisiter2Activity.this, res, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A cancel returns before the super call. A camera result keeps the bitmap in the field that
	 * sendmsg checks, writes it as a quality-100 JPEG to myImage under the files directory, and
	 * shows it; phone 123 gives 123a.jpg.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GlobalConst.PHOTOHRAPH: // 使用相机拍照图片
				// When external storage is not mounted, the result is dropped and the method
				// returns without calling super, leaving bitmap and fileName as they were.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String str = phone + "a.jpg";
					Toast.makeText(Regisiter2Activity.this, str, Toast.LENGTH_LONG).show();
					Bundle extras = data.getExtras();
					bitmap = (Bitmap) extras.get("data");
					FileOutputStream fileOutStream = null;
					File destDir = new File(getFilesDir(), "myImage");
					// mkdirs does nothing when the directory exists, and the name depends only on
					// phone, so each capture overwrites the same file.
					destDir.mkdirs();
					fileName = new File(destDir, str).getPath();
					try {
						fileOutStream = new FileOutputStream(fileName);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								fileOutStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (fileOutStream != null) {
							try {
								fileOutStream.flush();
								fileOutStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					mImage.setImageBitmap(bitmap);
					break;
				}
				return;
			// Decodes the picked image through MediaStore and writes it to the same path a camera
			// capture uses.
			case GlobalConst.PHOTOALBUM:
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				Bitmap bm = null;
				FileOutputStream fileOutStream = null;
				try {
					bm = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					File destDir = new File(getFilesDir(), "myImage");
					destDir.mkdirs();
					String name = phone + "a.jpg";
					fileName = new File(destDir, name).getPath();
					fileOutStream = new FileOutputStream(fileName);
					bm.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if (fileOutStream != null) {
						try {
							fileOutStream.flush();
							fileOutStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				mImage.setImageBitmap(bm);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
