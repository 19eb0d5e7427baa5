/*
 * Shows the ad-removal offer. When WxPay.pay reports success, it records the paid flag both in the
 * "userInfo" prefs, so it holds on later launches, and in Publicdata, so it takes effect at once.
 * A failed payment keeps the screen open with a toast.
 */
package com.lanmeto.dttpzz.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmeto.dttpzz.Publicdata;
import com.lanmeto.dttpzz.R;

import wxpay.WxPay;

/**
 * 打赏去广告: paying through WeChat removes the ads for good.
 */
public class PaynoatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paynoat);
		((TextView) findViewById(R.id.info)).setText("打赏后永久去掉本应用的全部广告（开屏、横幅和插屏广告），您的支持是我们最大的动力！");
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WxPay.pay(PaynoatActivity.this)) {
					// Stored where MainActivity.saveDingdanPay() keeps it.
					getSharedPreferences("userInfo", MODE_PRIVATE).edit().putBoolean("isPayNoadvertisement", true).commit();
					Publicdata.isPayNoadvertisement = true;
					Toast.makeText(PaynoatActivity.this, "支付成功，广告已去掉", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(PaynoatActivity.this, "支付未完成", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
