/*
 * Main menu screen of a GIF-making app. On first launch it shows a privacy consent dialog and
 * keeps the choice in the "yindao" preferences. Once consent is given it starts the menu: the ad
 * splash, a storage cache reset and a once-a-day update and policy check against a remote JSON
 * endpoint. Each menu button first checks storage permissions through isPermission(), which also
 * prepares the cache folders, and then opens a feature activity. Several "firstTime"/"noShow"
 * preference pairs time the tip, rating and update dialogs, and the results are shared with other
 * screens through Publicdata static fields.
 */
package com.lanmeto.dttpzz;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanmeto.dttpzz.cameragif.CameraGifActivity;
import com.lanmeto.dttpzz.guanggao.GGaoActivity;
import com.lanmeto.dttpzz.guanggao.MySplashActivity;
import com.lanmeto.dttpzz.guanggao.SplashActivity;
import com.lanmeto.dttpzz.imageview.ImageGridActivity;
import com.lanmeto.dttpzz.jiawenzi.GudingJiawenziActivity;
import com.lanmeto.dttpzz.jiawenzi.JiawenziActivity;
import com.lanmeto.dttpzz.picturegif.PictureGifActivity;
import com.lanmeto.dttpzz.publics.IO;
import com.lanmeto.dttpzz.publics.ImageTextButton;
import com.lanmeto.dttpzz.publics.ListDialog;
import com.lanmeto.dttpzz.publics.MessageShowDialog;
import com.lanmeto.dttpzz.publics.Utils;
import com.lanmeto.dttpzz.setting.SettingActivity;
import com.lanmeto.dttpzz.videogif.VideoGifActivity;
import com.lanmeto.dttpzz.wxapi.PaynoatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends GGaoActivity, which supplies the ad hooks used here (initChaPing, closeBanner). Every
 * preference file below is opened in MODE_PRIVATE, and each editor writes with commit(), which
 * saves synchronously before the next read.
 */
public class MainActivity extends GGaoActivity {

	/**
	 * Consent store: key "bz" is -1 (absent) until the user agrees, and agreeAndStart() then
	 * writes 1.
	 */
	private SharedPreferences fsYindao=null;
	private SharedPreferences.Editor editorfsYindao=null;

	private SharedPreferences fsGuangGAO = null;
	SharedPreferences.Editor editorfsGuangGAO = null;

	private SharedPreferences fsSetting=null;
	private SharedPreferences.Editor editorfsSetting=null;

	private SharedPreferences fsDashang=null;
	private SharedPreferences.Editor editorfsDashang=null;

	private SharedPreferences fsPingJia=null;
	private SharedPreferences.Editor editorfsPingJia=null;

	private SharedPreferences fsupdate = null;
	private SharedPreferences.Editor editorfsupdate = null;

	/**
	 * Set once a splash launch has been attempted, so startMainLayout() won't start a second
	 * splash while this activity instance lives.
	 */
	boolean isStartSplashActivity=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the framework throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		boolean agree = false;
		fsYindao= getSharedPreferences("yindao", MODE_PRIVATE);
		if (fsYindao!=null)
		{
			editorfsYindao = fsYindao.edit();
			if (editorfsYindao!=null)
			{
				// Consent counts as given only if "bz" has been stored; the getInt default of -1
				// marks it as missing.
				if (fsYindao.getInt("bz",-1)!=-1)
				{
					agree = true;
				}
			}
		}

		if(agree) {
			initGuangGAO();
			Log.e("ggao","agree == true");
		} else {
			Log.e("ggao","agree == false");
		}
		// Paid status is copied into Publicdata before super.onCreate(), so the value is already
		// set when the base class's onCreate runs.
		Publicdata.isPayNoadvertisement = isPayNoadvertisement();
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * A WeChat login counts as present when a non-empty "openid" is stored in "userInfo"; a
	 * missing key reads as "" and gives false.
	 */
	private boolean isLoginWX() {
		boolean right = false;
		String openid = "";
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if (preferences != null) {
			openid = preferences.getString("openid","");
		}
		if (!openid.equals("")) {
			right = true;
		}
		return right;
	}

	private String getOpenid() {
		String openid = "";
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if (preferences != null) {
			Log.e("TAG", "getOpenid: "+preferences.getString("openid",""));
			openid = preferences.getString("openid","");
		}
		return openid;
	}

	/**
	 * Saves the paid flag under "userInfo" and mirrors it into Publicdata. isPayNoadvertisement()
	 * reads the same key on the next onCreate. Publicdata is updated only if an editor was
	 * obtained.
	 */
	final void saveDingdanPay(boolean isPayNoadvertisement) {

		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			if (edit!=null) {
				edit.putBoolean("isPayNoadvertisement", isPayNoadvertisement);
				edit.commit();
				Publicdata.isPayNoadvertisement = isPayNoadvertisement;
			}
		}
	}

	/**
	 * The tip-to-remove-ads entry opens PaynoatActivity and is visible only when at least one of
	 * the ad flags (isShowAd, isShowMyAd) is true.
	 */
	final void initDsqggButton() {
		TextView dsqgg=findViewById(R.id.dsqgg);
		dsqgg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, PaynoatActivity.class);
				startActivity(intent);
			}
		});
		if (!(Publicdata.isShowAd||Publicdata.isShowMyAd))
		{
			dsqgg.setVisibility(View.GONE);
		}
		else {
			dsqgg.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	private void init() {
		TextView setting=findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SettingActivity receives this activity through a static field before it starts.
				SettingActivity.mainActivity=MainActivity.this;
				Intent intent=new Intent();
				intent.setClass(MainActivity.this,SettingActivity.class);
				startActivityForResult(intent,0);
			}
		});

		ImageTextButton tb1=findViewById(R.id.tb1);
		ImageTextButton tb2=findViewById(R.id.tb2);
		ImageTextButton tb3=findViewById(R.id.tb3);
		ImageTextButton tb4=findViewById(R.id.tb4);
		ImageTextButton tb5=findViewById(R.id.tb5);
		ImageTextButton tb6=findViewById(R.id.tb6);

		tb1.setOnImageTextButtonClickListener(new ImageTextButton.OnImageTextButtonClickListener() {
			@Override
			public void onImageTextButtonClick() {
				// Every feature button goes through the same gate: missing storage permission
				// shows an explanation dialog and returns false, and a true result from
				// Utils.isFastClick(1000) suppresses the launch.
				if (isPermission()) {
					if (!Utils.isFastClick(1000)) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PictureGifActivity.class);
						startActivityForResult(intent,0);
					}
				}
			}
		});

		tb2.setOnImageTextButtonClickListener(new ImageTextButton.OnImageTextButtonClickListener() {
			@Override
			public void onImageTextButtonClick() {
				if (isPermission()) {
					if (!Utils.isFastClick(1000)) {

						Intent intent = new Intent();
						intent.setClass(MainActivity.this, CameraGifActivity.class);
						startActivityForResult(intent,0);
					}
				}
			}
		});
		tb3.setOnImageTextButtonClickListener(new ImageTextButton.OnImageTextButtonClickListener() {
			@Override
			public void onImageTextButtonClick() {
				if (isPermission()) {
					if (!Utils.isFastClick(1000)) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, VideoGifActivity.class);
						startActivityForResult(intent,0);
					}
				}
			}
		});
		tb4.setOnImageTextButtonClickListener(new ImageTextButton.OnImageTextButtonClickListener() {
			@Override
			public void onImageTextButtonClick() {
				if (isPermission()) {
					if (!Utils.isFastClick(1000)) {
						// Asks which text mode to use. Position 0 opens the fixed-text editor and
						// position 1 the per-frame editor. Each target's static bz is reset to 0
						// before launch, and the dialog is dismissed whatever position was chosen.
						final ListDialog listDialog = new ListDialog(MainActivity.this, ListDialog.LinearLayoutType, 0);
						listDialog.setTitle("请选择添加模式");
						listDialog.setButtonCancelName("取消");
						List<String> listDatas = new ArrayList<>();
						listDatas.add("添加固定不变的文字");
						listDatas.add("选择帧图添加不同的文字");
						listDialog.setDatas(listDatas);
						listDialog.setListDialogListener(new ListDialog.OnListDialogListener() {
							@Override
							public void onListDialogSelect(int position) {
								if (position==0) {
									GudingJiawenziActivity.bz=0;
									Intent intent = new Intent();
									intent.setClass(MainActivity.this, GudingJiawenziActivity.class);
									startActivityForResult(intent,0);
								} else
									if(position==1) {
										JiawenziActivity.bz=0;
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, JiawenziActivity.class);
										startActivityForResult(intent,0);
									}
								listDialog.dismiss();
							}
							@Override
							public void onButtonCancel() {
								listDialog.dismiss();
							}
						});
						listDialog.show();
					}
				}
			}
		});
		tb5.setOnImageTextButtonClickListener(new ImageTextButton.OnImageTextButtonClickListener() {
			@Override
			public void onImageTextButtonClick() {
				if (isPermission()) {
					if (!Utils.isFastClick(1000)) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, ImageGridActivity.class);
						startActivityForResult(intent,0);
					}
				}
			}
		});
		tb6.setOnImageTextButtonClickListener(new ImageTextButton.OnImageTextButtonClickListener() {
			@Override
			public void onImageTextButtonClick() {
				// The last button closes the menu activity instead of opening a feature.
				finish();
			}
		});

		fsSetting= getSharedPreferences("Setting", MODE_PRIVATE);
		if (fsSetting!=null)
		{
			editorfsSetting = fsSetting.edit();
			if (editorfsSetting!=null)
			{
				// First run stores a default quality of 2. Later runs load the stored value. When
				// the preference file or editor is null, 2 is used without being saved.
				if (fsSetting.getInt("ZhiLiang",-1)==-1)
				{
					editorfsSetting.putInt("ZhiLiang", 2);
					editorfsSetting.commit();
					Publicdata.ZhiLiang=2;
				}
				else
				{
					Publicdata.ZhiLiang=fsSetting.getInt("ZhiLiang",2);
				}
			}
			else
			{
				Publicdata.ZhiLiang=2;
			}
		}
		else
		{
			Publicdata.ZhiLiang=2;
		}


		// The tip-to-remove-ads reminder is skipped entirely for paid users.
		if (!Publicdata.isPayNoadvertisement)
        {
			fsDashang= getSharedPreferences("Dashang", MODE_PRIVATE);
			if (fsDashang!=null)
			{
				editorfsDashang = fsDashang.edit();
				if (editorfsDashang!=null)
				{
					// On first run, firstTime is set to now and noShow to false. After that,
					// noShow reads true only if the user picked "don't show again" or the key is
					// missing.
					if (fsDashang.getLong("firstTime",-1)<0)
					{
						editorfsDashang.putLong("firstTime",System.currentTimeMillis());
						editorfsDashang.commit();
						editorfsDashang.putBoolean("noShow",false);
						editorfsDashang.commit();
					}
					if (!fsDashang.getBoolean("noShow",true)) {
						if (fsDashang.getLong("firstTime",0)>0)
						{
							// Shows the reminder only once a full day has passed: firstTime T
							// gives a threshold of T + 86,400,000 ms. The reminder then reappears
							// on every launch until the user dismisses it permanently or pays.
							if (System.currentTimeMillis() > fsDashang.getLong("firstTime", 0) + 24L * 60L * 60L * 1000L)
							{
								final MessageShowDialog messageShowDialog = new MessageShowDialog(this);
								messageShowDialog.setTitle("打赏去广告");
								messageShowDialog.setMessage("打赏即可去掉广告，您的支持是我们最大的动力！若你打赏过，登录你的微信就可继续去广告");
								messageShowDialog.setButton1Name("不再提示");
								messageShowDialog.setButton2Name("打赏去广告");
								messageShowDialog.setMessageShowDialogListener(new MessageShowDialog.OnMessageShowDialogListener() {
									@Override
									public void onButton1Click() {
										editorfsDashang.putBoolean("noShow", true);
										editorfsDashang.commit();
										messageShowDialog.dismiss();
									}

									@Override
									public void onButton2Click() {
										Intent intent=new Intent(MainActivity.this, PaynoatActivity.class);
										startActivity(intent);
										messageShowDialog.dismiss();
									}
								});
								messageShowDialog.show();
							}

						}
					}
				}
			}
        }


		// The rating prompt's preference file is named after the version code, so each new version
		// starts with a fresh file, a new firstTime and noShow false.
		String version= IO.getVersionCode(this)+"";
		fsPingJia= getSharedPreferences("PingjiaV"+version, MODE_PRIVATE);

		if (fsPingJia!=null)
		{
			editorfsPingJia = fsPingJia.edit();
			if (editorfsPingJia!=null)
			{
				if (fsPingJia.getLong("firstTime",-1)<0)
				{
					editorfsPingJia.putLong("firstTime",System.currentTimeMillis());
					editorfsPingJia.commit();
					editorfsPingJia.putBoolean("noShow",false);
					editorfsPingJia.commit();
				}
				if (!fsPingJia.getBoolean("noShow",true)) {
					if (fsPingJia.getLong("firstTime",0)>0)
					{
						// Same scheme as the reminder, but with a two-day wait: T + 172,800,000
						// ms.
						if (System.currentTimeMillis() > fsPingJia.getLong("firstTime", 0) + 2L * 24L * 60L * 60L * 1000L)
						{
							final MessageShowDialog messageShowDialog = new MessageShowDialog(this);
							messageShowDialog.setTitle("提示");
							messageShowDialog.setMessage("亲给个五星好评吧！您的支持是我们优化应用的最大的动力！");
							messageShowDialog.setButton1Name("不再提示");
							messageShowDialog.setButton2Name("去评价");
							messageShowDialog.setMessageShowDialogListener(new MessageShowDialog.OnMessageShowDialogListener() {
								@Override
								public void onButton1Click() {
									editorfsPingJia.putBoolean("noShow", true);
									editorfsPingJia.commit();
									messageShowDialog.dismiss();
								}

								@Override
								public void onButton2Click() {
									try {
										// Opens the store page through a market: URI. If no app
										// can handle it, startActivity throws, and the catch shows
										// a toast instead.
										Uri uri = Uri.parse("market://details?id=" + getPackageName());
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									} catch (Exception e) {
										Toast.makeText(MainActivity.this,"到手机应用商店搜索本应用就可以评价了，谢谢支持！",Toast.LENGTH_LONG).show();
										e.printStackTrace();
									}
									messageShowDialog.dismiss();
								}
							});
							messageShowDialog.show();
						}

					}
				}
			}
		}

		int version2 = IO.getVersionCode(this);
		// agree stays true only when consent was already stored. Every other branch clears it, so
		// the update check below runs only for users who had agreed on an earlier launch.
		boolean agree = true;
		if (fsYindao!=null)
		{
			editorfsYindao = fsYindao.edit();
			if (editorfsYindao!=null)
			{
				if (fsYindao.getInt("bz",-1)==-1)
				{
					agree = false;
				}

				if (agree) {//同意
					startMainLayout(); //可以启动程序功能
				} else {//不同意的
					final MessageShowDialog messageShowDialog = new MessageShowDialog(this);
					// The consent dialog can't be cancelled, so the user must choose one of its
					// buttons.
					messageShowDialog.setCancelable(false);
					messageShowDialog.setTitle("隐私政策和用户协议");
					messageShowDialog.setHtmlMessage("欢迎使用动态图片制作。在您使用本应用前，请仔细阅读并理解<a href='http://gifmaker.example/privacy.html'>《隐私政策》</a> 和 <a href='http://gifmaker.example/yhxy.html'>《用户协议》</a>。点击“同意并继续”按钮代表您同意前述协议以及下述约定。<br>为提供基本功能，在使用过程中的相关场景里，会通过弹窗向您申请如下权限："+
							"<br> 1.读写储存空间（用于读取图片、视频以提供图片、视频转动态图片，用于保存图片，用于下载和缓存相关文件）"+
							"<br>2.相机拍摄（用于视频录制以提供视频转动态图片，用于拍摄照片以提供为图片编辑的功能）<br>");
					messageShowDialog.setButton1Name("不同意");
					messageShowDialog.setButton2Name("同意并继续");
					messageShowDialog.setMessageShowDialogListener(new MessageShowDialog.OnMessageShowDialogListener() {
						@Override
						public void onButton1Click() {
							// Declining opens a second non-cancelable dialog. From there the user
							// can either exit the activity or agree after all, and the first
							// dialog is dismissed once the second one is shown.
							final MessageShowDialog messageShowDialog1 = new MessageShowDialog(MainActivity.this);
							messageShowDialog1.setCancelable(false);
							messageShowDialog1.setTitle("温馨提示");
							messageShowDialog1.setHtmlMessage("需同意<a href='http://gifmaker.example/privacy.html'>《隐私政策》</a> 和 <a href='http://gifmaker.example/yhxy.html'>《用户协议》</a>后我们才能继续为你提供服务");
							messageShowDialog1.setButton1Name("放弃使用");
							messageShowDialog1.setButton2Name("同意并继续");
							messageShowDialog1.setMessageShowDialogListener(new MessageShowDialog.OnMessageShowDialogListener() {
								@Override
								public void onButton1Click() {
									finish();
								}

								@Override
								public void onButton2Click() {
									agreeAndStart();
									messageShowDialog1.dismiss();
								}
							});
							messageShowDialog1.show();
							messageShowDialog.dismiss();
						}

						@Override
						public void onButton2Click() {
							// Agreeing starts the app immediately, but this launch still skips the
							// update check because agree was set false below.
							agreeAndStart();
							messageShowDialog.dismiss();
						}
					});
					messageShowDialog.show();
					agree = false;
				}
			} else {
				startMainLayout();
				agree = false;
			}
		}else {
			startMainLayout();
			agree = false;
		}
		if (agree) {
			// Update state is kept per version code, so an upgrade resets checkTime, noShowVersion
			// and the stored policy version.
			fsupdate = getSharedPreferences("updateCheckV" + version2, MODE_PRIVATE);
			if (fsupdate != null) {
				editorfsupdate = fsupdate.edit();
				if (editorfsupdate != null) {
					// noShowVersion starts at the installed version code, so only a server
					// versioncode above it can raise the dialog. For example, installed 12 stores
					// 12, and the server must report 13 or more.
					if (fsupdate.getInt("noShowVersion", 0) == 0) {
						editorfsupdate.putInt("noShowVersion", version2);
						editorfsupdate.commit();
					}
					// Limits requests to one per day: with checkTime T, a launch at T + 3 h skips
					// the request and a launch at T + 25 h sends it. A checkTime of 0 (never set)
					// always requests.
					if (fsupdate.getLong("checkTime", 0) != 0 && System.currentTimeMillis() <= (fsupdate.getLong("checkTime", 0) + 24L * 60L * 60L * 1000L)) {
						Log.e("TAG", "gengxin不到时间先不请求");
					} else {
						Request request = new Request.Builder()
								.url("http://gifmaker.example/update/update.php")
								.build();
						// enqueue runs the request on an OkHttp background thread. The callbacks
						// therefore don't touch views directly, and dialogs are posted with
						// runOnUiThread.
						okHttpClient.newCall(request).enqueue(new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {

								Log.i("TAG", "onFailure_请求失败");
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								if (response.isSuccessful()) {
									try {
										// All four fields are required: a missing key or a
										// malformed body throws JSONException, which is caught
										// below, and then no dialog is shown.
										JSONObject object = new JSONObject(response.body().string());
										Log.i("TAG", object.toString());
										final int versioncode = object.getInt("versioncode");
										final String versionname = object.getString("versionname");
										final int isforceupdate = object.getInt("isforceupdate");
										final int yinsi_version = object.getInt("yinsi_version");

										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (fsupdate.getLong("checkTime", 0) == 0) {
													// The first response at time T only records
													// checkTime = T, and the test below keeps the update
													// dialog hidden until a check after T + 86,400,000 ms.
													editorfsupdate.putLong("checkTime", System.currentTimeMillis());
													editorfsupdate.commit();
												}
												if (versioncode > fsupdate.getInt("noShowVersion", 0)) {
													if (System.currentTimeMillis() > (fsupdate.getLong("checkTime", 0) + 24L * 60L * 60L * 1000L)) {
														final MessageShowDialog messageShowDialog = new MessageShowDialog(MainActivity.this);
														messageShowDialog.setTitle("版本更新");
														messageShowDialog.setButton2Name("应用商店更新");
														// isforceupdate 0 gives a dismissable prompt whose
														// first button mutes this server version. Any other
														// value gives a non-cancelable prompt whose first
														// button closes the activity.
														if (isforceupdate == 0) {
															messageShowDialog.setCancelable(true);
															messageShowDialog.setMessage("发现新版本：" + versionname + "，建议更新");
															messageShowDialog.setButton1Name("不再提示");
														} else {
															messageShowDialog.setCancelable(false);
															messageShowDialog.setMessage("发现新版本：" + versionname + "，必须更新才能继续使用");
															messageShowDialog.setButton1Name("退出");
														}
														messageShowDialog.setMessageShowDialogListener(new MessageShowDialog.OnMessageShowDialogListener() {
															@Override
															public void onButton1Click() {
																if (isforceupdate == 0) {
																	// Muting moves noShowVersion up to the server's
																	// versioncode and restarts the one-day window, so
																	// only a later, higher versioncode prompts again.
																	editorfsupdate.putLong("checkTime", System.currentTimeMillis());
																	editorfsupdate.commit();
																	editorfsupdate.putInt("noShowVersion", versioncode);
																	editorfsupdate.commit();
																	messageShowDialog.dismiss();
																} else {
																	finish();
																}
															}

															@Override
															public void onButton2Click() {
																try {
																	Uri uri = Uri.parse("market://details?id=" + getPackageName());
																	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
																	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	startActivity(intent);
																} catch (Exception e) {
																	Toast.makeText(MainActivity.this, "应用商店搜索动态图片制作下载", Toast.LENGTH_LONG).show();
																	e.printStackTrace();
																}
																// In forced mode the dialog stays up after the store
																// opens, so returning to the app still blocks use.
																if (isforceupdate == 0) {
																	messageShowDialog.dismiss();
																}
															}
														});
														messageShowDialog.show();
													}
												}
												// The first response records the server's policy
												// version without prompting. A later, higher value
												// shows a non-cancelable dialog whose choices are to
												// exit or to accept, and accepting stores the new
												// version.
												int yinsi_version1 = fsupdate.getInt("yinsi_version", 0);
												if (yinsi_version1 == 0) {
													editorfsupdate.putInt("yinsi_version", yinsi_version);
													editorfsupdate.commit();
												} else if (yinsi_version > yinsi_version1) {
													final MessageShowDialog messageShowDialog = new MessageShowDialog(MainActivity.this);
													messageShowDialog.setCancelable(false);
													messageShowDialog.setTitle("隐私政策和用户协议更新提示");
													messageShowDialog.setHtmlMessage("我们已经更新<a href='http://gifmaker.example/privacy.html'>《隐私政策》</a> 和 <a href='http://gifmaker.example/yhxy.html'>《用户协议》</a>。");
													messageShowDialog.setButton1Name("退出");
													messageShowDialog.setButton2Name("同意并继续");
													messageShowDialog.setMessageShowDialogListener(new MessageShowDialog.OnMessageShowDialogListener() {
														@Override
														public void onButton1Click() {
															finish();
														}

														@Override
														public void onButton2Click() {
															editorfsupdate.putLong("checkTime", System.currentTimeMillis());
															editorfsupdate.putInt("yinsi_version", yinsi_version);
															editorfsupdate.commit();
															messageShowDialog.dismiss();
														}
													});
													messageShowDialog.show();
												}
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Log.i("TAG", "onResponse_请求失败");
									// Only this branch closes the response explicitly. The success
									// path reads the body with string().
									response.close();
								}
							}
						});
					}
				}
			}
			Log.e("gengxin","agree == true");
		} else {
			Log.e("gengxin","agree == false");
		}

	}

	/**
	 * Order matters: the app-level setup and the menu start run first, and "bz" = 1 is committed
	 * last, so the next onCreate treats consent as given and skips the dialog.
	 */
	private void agreeAndStart() {//同意
		App app = (App) getApplication();
		initGuangGAO();
		app.initPictureSelector();
		startMainLayout(); //可以启动广告和相关功能
		if (fsYindao!=null)
		{
			editorfsYindao = fsYindao.edit();
			editorfsYindao.putInt("bz",1);
			editorfsYindao.commit();
		}
	}

	//判断是否有动态申请权限
	private boolean isPermission()
	{
		// Both storage permissions must be granted. If either is missing, an explanation dialog is
		// shown and the caller's launch is cancelled, whatever button the user picks.
		if (ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(MainActivity.this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			final MessageShowDialog messageShowDialog=new MessageShowDialog(this);
			messageShowDialog.setTitle("提示");
            messageShowDialog.setMessage("该功能需要开启读写储存空间权限才能正常使用，否则本应用就不能获得手机相册图片、视频来进行制作和保存。"+"\n"+"\n"+"读写储存空间（用于获取手机相册图片、视频来进行制作编辑和保存）");
			messageShowDialog.setButton1Name("取消授权");
			messageShowDialog.setButton2Name("开始授权");
			messageShowDialog.setMessageShowDialogListener(new MessageShowDialog.OnMessageShowDialogListener() {
				@Override
				public void onButton1Click() {
					messageShowDialog.dismiss();
				}

				@Override
				public void onButton2Click() {
				    requestPermission();//去申请权限
					messageShowDialog.dismiss();
				}
			});
			messageShowDialog.show();
			return false;
		}

		// With permission granted, the cache folders are reset on every successful feature click,
		// before the feature activity starts.
		makedirs();
		return true;
	}

	//判断权限是否授权成功
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// An empty results array passes this check, because the loop finds no PERMISSION_DENIED
		// entry.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 1024 matches the request code used in requestPermission(). A denial, or any other
		// request code, leads to the dialog that sends the user to system settings.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults))
		{
			makedirs();
		} else
		{
			Permissiondialog();
		}
	}

	private void Permissiondialog() {
		final MessageShowDialog messageShowDialog = new MessageShowDialog(this);
		messageShowDialog.setTitle("提示");
		messageShowDialog.setMessage("你已关闭了本应用的读写储存空间权限，需要去手机设置对本应用打开读写储存空间权限才能正常使用该功能"+"\n"+"\n"+"读写储存空间（用于获取手机相册图片和视频来进行制作编辑和保存）");
		messageShowDialog.setButton1Name("取消");
		messageShowDialog.setButton2Name("打开权限");
		messageShowDialog.setMessageShowDialogListener(new MessageShowDialog.OnMessageShowDialogListener() {
			@Override
			public void onButton1Click() {
				messageShowDialog.dismiss();
			}

			@Override
			public void onButton2Click() {
				Toast.makeText(MainActivity.this,"请点击\"权限\"，打开所需要的权限。",Toast.LENGTH_LONG).show();
				// Opens this app's system details page, where permissions can be turned on by
				// hand.
				Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.parse("package:" + getPackageName());
				intent.setData(uri);
				startActivity(intent);
				messageShowDialog.dismiss();
			}
		});
		messageShowDialog.show();
	}

	private void requestPermission() {
		ArrayList<String> requestPermissionList = new ArrayList<>();

	    // Only the permissions still missing are requested. isPermission() calls this only when at
	    // least one is missing, so the array is not empty there.
	    if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	    {
			requestPermissionList.add(WRITE_EXTERNAL_STORAGE);
	    }
		if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissionList.add(READ_EXTERNAL_STORAGE);
		}

		String[] permissionArray = new String[requestPermissionList.size()];
	    requestPermissionList.toArray(permissionArray);

		requestPermissions(permissionArray, 1024);
	}

	private void makedirs() {
		// On Android Q and above, only the app-specific external "huancun" folder is handled, and
		// it is removed together with its contents.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
			File file_huancun=getExternalFilesDir("huancun");
			if (file_huancun.exists())
			{
				deleteFiles(file_huancun);
			}
		} else {
			// Below Q, the code works in a folder at the root of shared storage. It ensures the
			// picture folder exists, deletes the cache folder with everything inside it, and
			// recreates the cache folder empty.
			String path = Environment.getExternalStorageDirectory().getPath();
			if (path != null) {
				if (!path.equals("")) {
					File file_Tupian = new File(path + "/动态图片制作/图片/");
					if (!file_Tupian.exists()) {
						file_Tupian.mkdirs();
					}
					File file_huancun = new File(path + "/动态图片制作/huancun/");
					if (file_huancun.exists()) {
						deleteFiles(file_huancun);
					}

					File file_huancun1 = new File(path + "/动态图片制作/huancun/");
					if (!file_huancun1.exists()) {
						file_huancun1.mkdirs();
					}
				}
			}
		}
	}

	/**
	 * Prepares folders only when permissions are already granted, because at this point no
	 * permission dialog is shown. It then syncs the tip button with the ad flags and tries the
	 * splash once.
	 */
	private void startMainLayout() {
		if (ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(MainActivity.this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			makedirs();
		}
		initDsqggButton();
		if (!isStartSplashActivity)
    		startSplashActivity();
	}

	final void startSplashActivity() {

		// Paid users never see a splash. With isShowAd set, the third-party path runs initChaPing
		// and marks the splash as attempted even when isShowKaiPing is false.
		if (!Publicdata.isPayNoadvertisement)
		{
			if (Publicdata.isShowAd)
			{
				isStartSplashActivity = true;
				initChaPing();
				if (Publicdata.isShowKaiPing) {
					SplashActivity.isChangeAd =false;
					Intent intent = new Intent();
					intent.setClass(this, SplashActivity.class);
					startActivityForResult(intent, 0);
				}
			}
			else {
				// waitTime is -1, so the time test passes for any clock reading after the epoch,
				// and the own-ad splash depends only on the isShowKaiPing and isShowMyAd flags.
				long waitTime = -1;
				long m = System.currentTimeMillis();
				if (Publicdata.isShowKaiPing && Publicdata.isShowMyAd && m > waitTime) {

					isStartSplashActivity = true;
					if (Publicdata.isShowKaiPing) {
						Intent intent = new Intent();
						intent.setClass(this, MySplashActivity.class);
						startActivityForResult(intent, 0);
					}
				}
			}
		}
	}

	/**
	 * Reads the paid flag that saveDingdanPay() writes. A missing key counts as not paid.
	 */
	private boolean isPayNoadvertisement() {
		boolean payNoadvertisement = false;
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if (preferences != null) {
			payNoadvertisement = preferences.getBoolean("isPayNoadvertisement", false);
		}
		return payNoadvertisement;
	}

	private void initGuangGAO() {
	}

	/**
	 * Deletes depth-first, because File.delete() fails on a non-empty directory, so the children
	 * go first. If listFiles() returns null, the directory is left in place.
	 */
	private void deleteFiles(File file_huancun) {
		if (file_huancun.exists()) {
			if (file_huancun.isFile()) {
				file_huancun.delete();
			} else if (file_huancun.isDirectory()) {
				File[] files = file_huancun.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFiles(files[i]);
					}
					file_huancun.delete();
				}
			}
		}
	}

	/**
	 * Built by a field initializer, which runs before onCreate, so the client already exists when
	 * init() sends the update request.
	 */
	private OkHttpClient okHttpClient =new OkHttpClient.Builder().build();


	@Override
	protected void onResume() {
		super.onResume();
		// Hides the banner on every resume once the user has paid, including a payment made in an
		// activity opened from this one.
		if (Publicdata.isPayNoadvertisement)
		{
			closeBanner();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
