/*
 * Final registration step: the user photographs an ID document, the image is saved as a JPEG named
 * after the phone number with a "b" suffix, and it is uploaded with the argument 3. On an "ok"
 * upload the phone number is written to Preference and the screen closes. The bm field links the
 * two halves: onActivityResult fills it and sendmsg refuses to upload while it is null.
 */
package com.privirel.zfkj.fhbkdyd;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.HttpURLClient;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Regisiter3Activity extends Activity implements View.OnClickListener{

	private Button mBtn_photo,mBtn_Finish;
	private ImageView photo;
	private String phone;
	private String fileName;
	
	public static final String IMAGE_UNSPECIFIED = "image/*";	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regisiter3);
		phone=getIntent().getStringExtra("phone");
		initView();
		mBtn_photo.setOnClickListener(this);
		mBtn_Finish.setOnClickListener(this);
	}
	
	private void initView() {
		mBtn_photo =(Button) findViewById(R.id.btn_photo);
		mBtn_Finish =(Button) findViewById(R.id.btn_finish);
		photo = (ImageView) findViewById(R.id.image_pic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo:
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, GlobalConst.PHOTOHRAPH);
			break;
			
		case R.id.btn_finish:
			sendmsg();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Only the presence of bm is checked; the upload reads the file at fileName, which is set in
	 * the same branches. An exception becomes "error" and a toast. On "ok", Preference receives
	 * the phone with a null second value and the activity finishes; Regisiter2Activity finished
	 * itself when it opened this screen, so it is not returned to.
	 */
	private void sendmsg() {
		if(bm == null){
			Toast.makeText(Regisiter3Activity.this, "请务必上传本人照身份证照片", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				String result = "error" ;
				try {
					 result = HttpURLClient.uploadFile(fileName, 3);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if(result.equals("ok")){
					Preference pf = new Preference(Regisiter3Activity.this);
					pf.getPreference();
					pf.save(phone, null);
					finish();
				}else if(result.equals("error")){
					Toast.makeText(Regisiter3Activity.this, "身份证照片上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(fileName);
		
	}
	/**
	 * Holds the latest captured or picked image for the preview and as sendmsg's presence check.
	 */
	Bitmap bm = null;
	/**
	 * Follows the same flow as the previous step's handler, with a "b" suffix in the file name
	 * (phone 123 gives 123b.jpg); portrait camera images are also rotated for display.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
		    switch (requestCode) {
		    case GlobalConst.PHOTOHRAPH: // 使用相机拍照图片
		    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String name = phone + "b" + ".jpg";
					Toast.makeText(Regisiter3Activity.this, name, Toast.LENGTH_LONG).show();
					Bundle extras = data.getExtras();
					bm = (Bitmap) extras.get("data");
					FileOutputStream fileOutStream = null;
					File destDir = new File(getFilesDir(), "myImage");
					destDir.mkdirs();
					fileName = new File(destDir, name).getPath();
					try {
						fileOutStream = new FileOutputStream(fileName);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStream);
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
					// The JPEG is already written before this check, so only the preview is
					// rotated and the uploaded file keeps the camera's orientation; a 120x160
					// image, taller than wide, is shown as 160x120.
					if(bm.getWidth() < bm.getHeight()){
						bm = botation(bm);
					}
					photo.setImageBitmap(bm);
					break;
				}
		        return;
		      case GlobalConst.PHOTOALBUM:
		    	    ContentResolver resolver = getContentResolver();
	        	    FileOutputStream fileOutStream = null;
					Uri originalUri = data.getData();
					try {
						bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						File destDir = new File(getFilesDir(), "myImage");
						destDir.mkdirs();
						String name = phone + "b" + ".jpg";
						fileName = new File(destDir, name).getPath();
						fileOutStream = new FileOutputStream(fileName);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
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
					photo.setImageBitmap(bm);
		    	break;
		    }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * postScale(1, 1) leaves the size unchanged; rotating by -90 degrees turns the image
	 * counter-clockwise and swaps width and height, and the filter flag smooths the resampled
	 * pixels.
	 */
	private Bitmap botation(Bitmap bm) {
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		matrix.postRotate(-90); // 旋转-90度
		Bitmap dstbmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		return dstbmp;
	}

}
