package wxpay;

import android.app.Activity;

/**
 * Stand-in for WeChat pay, which can't be had here: no payment is ever made, so it answers
 * unpaid. Only a test's own call to setPaid may make it answer paid.
 */
public class WxPay {

	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean pay(Activity activity) {
		return paid;
	}
}
