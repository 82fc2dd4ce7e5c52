/*
 * Hosts one WebView whose title and page are chosen by the launch intent's type extra, loading
 * only if the network was reachable when the screen started. initData reads the extras, then
 * initViews configures the settings and installs a chrome client and a web client before picking
 * the page. The chrome client shows JavaScript alerts as app dialogs; the web client keeps
 * navigation inside the view and handles SSL and load errors. loadPage shows a progress dialog
 * that onPageFinished dismisses, and arms a long-press handler that offers to fetch a pressed
 * image through the presenter, which reports back via downloadListener. The back-type extra
 * decides whether leaving returns to MainActivity with the activity stack cleared.
 */
package com.jk.shoushua.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.HintPresenter;
import com.jk.shoushua.presenter.TicketImagePresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.AppInitializer;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {

	public static final String LOG_TAG = CommonWebViewActivity.class.getSimpleName();
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TYPE_BACK = "type_back";
	public static final String EXTRA_WEBVIEW_TITLE = "webview_title";
	public static final String EXTRA_HTML_URI = "html_uri";

	public static final int TYPE_SERVICE_PROTOCOL = 1;
	public static final int TYPE_AUTH_PROTOCOL = 2;
	public static final int TYPE_CUSTOM_URL = 100;
	public static final int BACK_TO_HOME = 3;
	public static final int BACK_DEFAULT = 4;

	/**
	 * Any value other than BACK_TO_HOME, including the BACK_DEFAULT used when the extra is absent,
	 * just finishes this screen.
	 */
	private int backType; // 为了区分是否要跳转到主页
	public static final int TYPE_RECOMMEND_HOME = 10;
	public static final int TYPE_RECOMMEND_A = 11;
	public static final int TYPE_RECOMMEND_B = 12;
	public static final int TYPE_RECOMMEND_C = 13;
	public static final int TYPE_RECOMMEND_D = 14;
	public static final int TYPE_RECOMMEND_E = 15;

	// 网页页面
	private WebView webView;
	private String title;
	private ImageView imageBack;
	private TextView titleView;
	/**
	 * Defaults to 0 when the extra is missing, which falls into the switch's default branch, so no
	 * title is set and nothing loads.
	 */
	private int type;
	private TextView actionButton; // 协议使用
	private String htmlUri;
	private HintPresenter downloader;
	/**
	 * Sampled once in initData and never rechecked; when false no page is loaded and no progress
	 * dialog appears.
	 */
	private boolean networkOk;

	@Override
	protected void initData() {
		networkOk = NetworkUtil.isNetworkAvailable(mContext);
		type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		backType = getIntent().getIntExtra(EXTRA_TYPE_BACK, BACK_DEFAULT);
		title = getIntent().getStringExtra(EXTRA_WEBVIEW_TITLE);
		htmlUri = getIntent().getStringExtra(EXTRA_HTML_URI);
		Logger.debug("html_Uri: " + htmlUri);
		// Must run after the extras are read, because its switch uses type, title and htmlUri.
		initViews();
		downloader = new TicketImagePresenter(mContext, downloadListener);
	}


	private void initViews(){
		imageBack = (ImageView) findViewById(R.id.image_back);
		titleView = (TextView) findViewById(R.id.text_title);
		webView = (WebView)findViewById(R.id.notice);
		configureSettings(webView.getSettings());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// A non-empty message is shown in a one-button app dialog and the JsResult is
				// confirmed at once, so the page's script resumes without waiting for the user's
				// tap; a null or empty message returns false and leaves the alert to WebView's
				// default handling.
				if (message != null && message.length() > 0) {
					DialogHelper.showSingleButtonDialog(
							mContext,
							ResourceUtil.getString(mContext, R.string.dialog_title_text),
							message,
							ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
							true, true, new DialogHelper.SingleButtonCallback() {
								@Override
								public void onClick(ConfirmDialog2 dialog) {
									dialog.dismiss();
								}
							});
					result.confirm();
					return true;
				}
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
											SslError error) {
				String packageName = mContext.getPackageName();
				PackageManager pm = mContext.getPackageManager();
				try {
					ApplicationInfo appinfo = pm.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
					// On a debuggable build any certificate error cancels the load; otherwise, or
					// if the package info lookup throws, the default WebViewClient handling
					// applies.
					if ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
						handler.cancel();
					} else {
						super.onReceivedSslError(view, handler, error);
					}
				} catch (PackageManager.NameNotFoundException e) {
					super.onReceivedSslError(view, handler, error);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including in-view navigations, so it also closes
				// the progress dialog opened by loadPage.
				super.onPageFinished(view, url);
				DialogHelper.dismissProgressDialog();
				AppInitializer.refresh();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				String errorHtml = ResourceUtil.getString(mContext, R.string.net_error);
				// Uses JavaScript (enabled in configureSettings) to replace the page body with the
				// net_error text, and also shows the same text in a message dialog.
				view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
    	        DialogHelper.showMessageDialog(mContext,errorHtml,null);
			}
		});

		actionButton = (TextView) findViewById(R.id.common_action_btn);
		// Each case sets the title and, only when networkOk is true, loads a fixed page; for
		// example, type 16 behaves exactly like TYPE_SERVICE_PROTOCOL.
		switch (type) {
			case TYPE_SERVICE_PROTOCOL:
				titleView.setText(getResources().getString(R.string.notice_service_title));
				if(networkOk) {
					loadPage("https://app.example//app_admin/registProtocol.html");
				}
				break;
			case TYPE_AUTH_PROTOCOL:
				titleView.setText(getResources().getString(R.string.notice_auth_title));
				if(networkOk) {
					loadPage("https://app.example//app_admin/authProtocol.html");
				}
				// The action button stays hidden even though its text and listener are set, and
				// its branch in onClick does nothing.
				actionButton.setVisibility(View.GONE);
				actionButton.setText(getResources().getString(R.string.sign_confirm));
				actionButton.setOnClickListener(this);
				break;
			case 20:
				titleView.setText("即刷即到协议");
				if(networkOk) {
					loadPage("https://app.example//app_admin/isBrushProtocol.html");
				}
				break;
			case TYPE_RECOMMEND_HOME:
				titleView.setText(getResources().getString(R.string.home_new_recommend));
				if(networkOk) {
					loadPage("https://creditcard." +
							"cmbc.com.cn/wsonline/recommend/managerhome.jhtml?recommendInfo=Ao2L9fGxt280DMKd3EdZhyYv%2fK%2bSgIlPQfux3y4DtNu%2bkoWz9W5vUE6dzEjA6oXzyHtfnwL2uLmCK8dS8IdrZKPi27C%2frvFdR7zrZyVFugaT50gUu1Dv8bwAL7J2Lsgj6M%2fL%2f%2bdYP6%2b%2b8iGOcfyxhVZWbr9dBKp65fd5SJaitzTCHG8y%2beTRKoC4Kxmyh8mp9yRbFivoVtsmOQLYkyb2dfJc%2bHW5fbCfvDj15%2bBGzZqVadASSofqCSYE2UExIxe3FWqmIigIJm50GJTPqZAr7FALmKsigZ%2fQzJEBrwOeBUm79DrIMMqCkPrXyr1M8g2VTe1iXlR4aV5ZS3dsxCZPYg%3d%3d&from=timeline&isappinstalled=0");
				}
				break;
			case TYPE_RECOMMEND_A:
				titleView.setText(getResources().getString(R.string.recommend_a));
				if(networkOk) {
					loadPage("https://mbank.spdbccc.com.cn/creditcard/indexActivity.htm?data=P685343");
				}
				break;
			case TYPE_RECOMMEND_B:
				titleView.setText(getResources().getString(R.string.recommend_b));
				if(networkOk) {
					loadPage("https://wm.cib.com.cn/application/cardapp/Fast/TwoBar/view?id=a7191649730b40d3ad71ea8bee4a8bb6");
				}
				break;
			case TYPE_RECOMMEND_C:
				titleView.setText(getResources().getString(R.string.recommend_c));
				if(networkOk) {
					loadPage("https://creditcard.cmbc.com.cn/wsonline/recommend/managerhome.jhtml?recommendInfo=Ao2L9fGxt280DMKd3EdZhyYv%2fK%2bSgIlPQfux3y4DtNu%2bkoWz9W5vUE6dzEjA6oXzyHtfnwL2uLmCK8dS8IdrZKPi27C%2frvFdR7zrZyVFugaT50gUu1Dv8bwAL7J2Lsgj6M%2fL%2f%2bdYP6%2b%2b8iGOcfyxhVZWbr9dBKp65fd5SJaitzTCHG8y%2beTRKoC4Kxmyh8mp9yRbFivoVtsmOQLYkyb2dfJc%2bHW5fbCfvDj15%2bBGzZqVadASSofqCSYE2UExIxe3FWqmIigIJm50GJTPqZAr7FALmKsigZ%2fQzJEBrwOeBUm79DrIMMqCkPrXyr1M8g2VTe1iXlR4aV5ZS3dsxCZPYg%3d%3d&from=timeline&isappinstalled=0");
				}
				break;
			case TYPE_RECOMMEND_D:
				titleView.setText(getResources().getString(R.string.recommend_d));
				if(networkOk) {
					loadPage("http://creditcard.ecitic.com/h5/shenqing/shanghu/index.html?sid=SJUQZRH1");
				}
				break;
			case TYPE_RECOMMEND_E:
				titleView.setText(getResources().getString(R.string.recommend_e));
				if(networkOk) {
					loadPage("https://ecentre.spdbccc.com.cn/creditcard/loanYoung.htm?rate=HlVVstUSeF4=&channel=NCQXDJR");
				}
				break;
			case 16:
				titleView.setText(getResources().getString(R.string.notice_service_title));
				if(networkOk) {
					loadPage("https://app.example//app_admin/registProtocol.html");
				}
				break;
			// The only case whose title and address both come from the caller, via
			// EXTRA_WEBVIEW_TITLE and EXTRA_HTML_URI.
			case TYPE_CUSTOM_URL:
				titleView.setText(title);
				if(networkOk) {
					loadPage(htmlUri);
				}
				break;
			default:
				break;
		}
	}

	private void loadPage(final String url) {
		// The dialog is closed in onPageFinished.
		DialogHelper.showProgressDialog(mContext, getResources().getString(R.string.loading));
		webView.loadUrl(url);
		// Installed on each call, replacing any earlier long-click listener.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				final WebView.HitTestResult hitTestResult = ((WebView)v).getHitTestResult();
				//长按图片时询问是否下载
				if (hitTestResult == null) {
					return false;
				}
				// Only IMAGE_TYPE is handled; any other hit type returns false, so WebView's own
				// long-press behaviour continues.
				int type = hitTestResult.getType();
				Logger.debug("Type: "+type);
				if (type == WebView.HitTestResult.IMAGE_TYPE) {
					// The first callback passes the hit test's extra, which holds the image
					// address, to downloader; the second only dismisses the dialog. Returning true
					// consumes the long press.
					DialogHelper.showCustomDialog(mContext,
							ResourceUtil.getString(mContext, R.string.dialog_title_text),
							ResourceUtil.getString(mContext, R.string.order_page),
							ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
							ResourceUtil.getString(mContext, R.string.dialog_button_cancle),
							true, true, new DialogHelper.CancelCallback() {

								@Override
								public void onClick(ConfirmDialog dialog) {
									// downloader is read when the dialog button is tapped, by
									// which time initData has assigned it after initViews.
									Logger.debug("地址是====="+hitTestResult.getExtra());
									downloader.loadTicketImage(hitTestResult.getExtra());
									}
							}, new DialogHelper.ConfirmCallback() {

								@Override
								public void onClick(ConfirmDialog dialog) {
									dialog.dismiss();
								}
							});
					return true;
				}
				return false;
			}
		});
	}

	private void configureSettings(WebSettings settings) {
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Needed for the alert dialogs and for the error-page replacement in onReceivedError.
		settings.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		settings.setBuiltInZoomControls(true);
		// 不显示缩放工具
		settings.setDisplayZoomControls(false);
		settings.setSupportZoom(true);
		// 开启DOM存储API
		settings.setDomStorageEnabled(true);
		// 开启数据库存储API
		settings.setDatabaseEnabled(true);
	}

	@Override
	protected void initListeners() {
		imageBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// For BACK_TO_HOME, MainActivity is started first and then the whole stack is finished,
		// followed by this activity; otherwise only this screen closes.
		switch (v.getId()) {
			case R.id.image_back:
				if (backType == BACK_TO_HOME) {
					ActivityStack.getInstance().start(MainActivity.class);
					ActivityStack.getInstance().finishAll();
					finish();
				} else {
					finish();
				}
				break;
			case R.id.common_action_btn:
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default handling runs first, then the same BACK_TO_HOME branch as the back image.
		super.onBackPressed();
		if (backType == BACK_TO_HOME) {
			ActivityStack.getInstance().start(MainActivity.class);
			ActivityStack.getInstance().finishAll();
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the TYPE_RECOMMEND_HOME page steps back through WebView history on the hardware
		// back key; other types, or an empty history, fall through to the default, which ends in
		// onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(type == TYPE_RECOMMEND_HOME)) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A field initializer, so it exists before initData passes it to TicketImagePresenter. Success
	 * shows a fixed toast and ignores the response text; an error shows the error code itself.
	 */
	HintPresenter.HintView downloadListener = new HintPresenter.HintView() {
		@Override
		public void onTicketImageLoaded(String hintResponse) {
			ToastUtil.show(mContext, "下载成功", Toast.LENGTH_LONG);
		}

		@Override
		public void onTicketImageError(String errorCode) {
			ToastUtil.show(mContext, errorCode, Toast.LENGTH_LONG);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_web;
	}
}
