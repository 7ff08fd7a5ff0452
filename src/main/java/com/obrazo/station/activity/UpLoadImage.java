/*
 * Lets the user choose the camera or the gallery for an image. The intent is started through the
 * static activity field rather than this screen, so the result goes back to that activity with
 * request code TAKE_PICTURE or TAKE_PHOTO, and this screen finishes right away.
 */
package com.obrazo.station.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

import java.io.File;

public class UpLoadImage extends BaseActivity implements View.OnClickListener {
	private TextView aUpLoadImage_photo, aUpLoadImage_album;
	/**
	 * Must be assigned by the caller before this screen opens, since startActivityForResult is
	 * called on it.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_upload);

		aUpLoadImage_photo = (TextView) findViewById(R.id.aUpLoadImage_photo);
		aUpLoadImage_photo.setOnClickListener(this);
		aUpLoadImage_album = (TextView) findViewById(R.id.aUpLoadImage_album);
		aUpLoadImage_album.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.aUpLoadImage_photo:// 拍照
				if (isClick) {
					isClick = false;
					noClick();
					Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes into imgData under BaseApplication.filePath, in a file
					// named from the imgId extra plus "photoImage.png". Request code TAKE_PICTURE is the
					// camera and TAKE_PHOTO is the album.
					takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BaseApplication.filePath + "imgData/", getIntent().getStringExtra("imgId") + "photoImage.png")));
					// The "isStartCarmera" flag is stored through Utils.setData before the camera
					// opens.
					Utils.setData("isStartCarmera", "true");
					activity.startActivityForResult(takeIntent, BaseConfig.TAKE_PICTURE);
					finish();
				}
				break;
			case R.id.aUpLoadImage_album:// 从相册中选取
				if (isClick) {
					isClick = false;
					noClick();
					File temp = new File(Environment.getExternalStorageDirectory() + "/upLoadImage.png");// 将要保存图片的路径
					// Any earlier upLoadImage.png at the external storage root is removed before
					// the gallery picker opens.
					if (temp.exists()) {
						temp.delete();
					}
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					// The picker is limited to the image/png MIME type.
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
					activity.startActivityForResult(pickIntent, BaseConfig.TAKE_PHOTO);
					finish();
				}
				break;
		}

	}
}
