/*
 * Shows an example photo and numbered shooting instructions for one of three document-photo cases,
 * chosen by an integer index. lanuchActivity puts the index under the "postion" extra and starts
 * the screen. innitData reads that extra back and fills the image and up to five message rows. It
 * writes to the bound view fields, so onCreate's binding must have run before it touches them.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvotor.wm.R;

public class ImageExampleActivity extends BaseActivity {

	@BindView(R.id.iv_showExample)
	ImageView imageView;
	@BindView(R.id.message1)
	TextView message1;
	@BindView(R.id.message2)
	TextView message2;
	@BindView(R.id.message3)
	TextView message3;
	@BindView(R.id.message4)
	TextView message4;
	@BindView(R.id.message5)
	TextView message5;
	/**
	 * Index of the example to show: 0, 1 or 2 select the three cases in innitData.
	 */
	private int postion=0;




	public static void lanuchActivity(Activity activity,int postion) {
		Intent t = new Intent(activity,ImageExampleActivity.class);
		t.putExtra("postion",postion);
		activity.startActivity(t);
	}

	@Override
	public void innitData() {
		setBack();
		setTitle("示例");
		// A missing extra falls back to 0, so the first case is shown.
		postion =getIntent().getIntExtra("postion",0);
		// Any value other than 0, 1 or 2 matches no case, and the views keep their layout
		// defaults.
		switch (postion){
			case 0:
				imageView.setImageResource(R.mipmap.id_font);
				message1.setText("1. 请用证件原件进行拍摄");
				message2.setText("2. 请保持照片清晰");
				message3.setText("3. 请用后置摄像头拍摄，避免镜面照");
				message4.setText("4. 请保证照片内容和填写信息，内容一致");
				// Cases 0 and 1 have only four rules, so the fifth row is hidden.
				message5.setVisibility(View.GONE);
				break;
			case 1:
				imageView.setImageResource(R.mipmap.id_back);
				message1.setText("1. 请用证件原件进行拍摄");
				message2.setText("2. 请保持照片清晰");
				message3.setText("3. 请用后置摄像头拍摄，避免镜面照");
				message4.setText("4. 请保证照片内容和填写信息，内容一致");
				message5.setVisibility(View.GONE);
				break;
			case 2:
				imageView.setImageResource(R.mipmap.id_hand);
				message1.setText("1. 请用证件原件进行拍摄");
				message2.setText("2. 请保持照片清晰");
				message3.setText("3. 请用后置摄像头拍摄，避免镜面照");
				message4.setText("4. 请保证拍摄照片头部、面部和证件在一起");
				message5.setText("5. 请保证拍摄时不遮挡额头、五官（不可戴帽子、墨镜、口罩等）");
				// The fifth row is made visible here so that case 2 shows it whatever the layout's
				// default visibility is.
				message5.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}
	@Override
	public int innitLayout() {
		return R.layout.activity_image_example;
	}
}
