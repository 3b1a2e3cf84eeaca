/*
 * Hosts the app's web pages in one WebView and connects them to native screens. Page script calls
 * the `android` bridge, whose calls are posted to the main thread and run only while a page under
 * ConstVal.domain is shown. Those calls open dialogs, the fingerprint activity, the QR or barcode
 * scanners or Hawk storage. Results come back through Handler fields or onActivityResult and are
 * pushed into the page by calling named script functions such as nextStep, chargeStart or
 * addCardNo. A daemon thread compares the store version with the installed versionCode at startup,
 * and the URL router sends custom schemes and store links to outside apps.
 */
package kr.co.garvelia.kspoint_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import kr.co.garvelia.fingerdialog.FingerActivity;
import kr.co.garvelia.kspoint_new.dialog.CardAddDialog;
import kr.co.garvelia.kspoint_new.dialog.CardNickChangeDialog;
import kr.co.garvelia.kspoint_new.dialog.CardOutDialog;
import kr.co.garvelia.kspoint_new.dialog.ChargeDialog;
import kr.co.garvelia.kspoint_new.dialog.DefaultDialog;
import kr.co.garvelia.kspoint_new.dialog.FestWithdrawDialog;
import kr.co.garvelia.kspoint_new.dialog.MemberOutDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordChangeDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordCheckDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordTypeDialog;
import kr.co.garvelia.kspoint_new.dialog.PresentDialog;
import kr.co.garvelia.kspoint_new.dialog.PresentRecvDialog;
import kr.co.garvelia.kspoint_new.dialog.RegRealDialog;
import kr.co.garvelia.kspoint_new.dialog.WithdrawDialog;
import kr.co.garvelia.kspoint_new.util.ConstVal;
import kr.co.garvelia.kspoint_new.util.MarketVersionChecker;
import kr.co.garvelia.kspoint_new.util.SendPushKeyTask;

/**
 * Activity that owns the WebView; every native result path ends by loading or evaluating script in
 * that single view.
 */
public class CashWeb extends AppCompatActivity {

	private BasicApplication application;

	/**
	 * Built once in onCreate, preset to the current day, and reused for every datePicker call from
	 * the page.
	 */
	private DatePickerDialog dateDialog;

	private WebView webView;

	/**
	 * Request codes for onActivityResult; FINGER_CHECK and FINGER_CHECK_NEXT differ only in what
	 * happens after the fingerprint activity returns.
	 */
	private static final int FINGER_CHECK = 0;

	private static final int FINGER_CHECK_NEXT = 1;

	private static final int ISP_CHECK = 2;

	private static final int QR_SCAN = 3;

	/**
	 * Checked in onActivityResult alongside IntentIntegrator.REQUEST_CODE, and both lead to the
	 * same scan-result parsing.
	 */
	public final int CUSTOMIZED_REQUEST_CODE = 0x0000ffff;

	/**
	 * Element id sent by the page in datePicker and passed back as the first argument of setDate
	 * when a day is picked.
	 */
	private String dateId;

	/**
	 * Looper of the version-check thread, published so onDestroy can quit it; volatile because one
	 * thread writes it and the main thread reads it.
	 */
	private volatile Looper versionLooper;

	/**
	 * Runs on its own thread. Looper.prepare is required there because an AlertDialog is built on
	 * this thread, and Looper.loop at the end keeps the thread serving that dialog until onDestroy
	 * quits the looper.
	 */
	private Runnable appVersionRunnable = () -> {
		Looper.prepare();
		versionLooper = Looper.myLooper();
		try {
			Map<String, String> map = new HashMap<>();
			map.put("app_id", ConstVal.app_id);
			map.put("app_os", "android");
			String version = MarketVersionChecker.getAppVersion(ConstVal.push_domain + "/getVersion.do", map);
			int versionCode = CashWeb.this.getPackageManager().getPackageInfo(CashWeb.this.getPackageName(), 0 ).versionCode;

			Log.d("version Check",version + ";" + versionCode);

			// The server value must parse as an integer greater than the installed code; for
			// example "42" against versionCode 41 shows the prompt, while a non-numeric reply
			// throws NumberFormatException and is only logged.
			if(version != null && (versionCode > 0) && (Integer.parseInt(version) > versionCode)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CashWeb.this);

				builder.setMessage(Html.fromHtml("<FONT color=#04B404> 업데이트 </FONT><BR>신규버젼이 등록되었습니다.<BR>업데이트 하시겠습니까?"));
				// Both buttons finish this activity, and setCancelable(false) stops the prompt
				// from being dismissed any other way.
				builder.setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=" +  CashWeb.this.getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						CashWeb.this.finish();
					}
				});
				builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CashWeb.this.finish();
					}
				});

				builder.setCancelable(false);
				builder.show();
			}
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			e.printStackTrace();
		}
		Looper.loop();

	};

	/**
	 * The picker's month is zero-based, as Calendar.set expects, so month 0 formats as "01" in the
	 * yyyy-MM-dd string handed to setDate.
	 */
	private DatePickerDialog.OnDateSetListener listener =
		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				cal.set(year, month, dayOfMonth);
				SimpleDateFormat form = new SimpleDateFormat ("yyyy-MM-dd");
				webView.loadUrl("javascript:setDate('" + dateId + "', '" + form.format(cal.getTime()) + "')");
			}
		};

	/**
	 * Order matters here: the bridge and both clients are attached before any URL is loaded, so
	 * the first page can already call `android`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cash_web);

		application = (BasicApplication) getApplicationContext();

		Calendar c = Calendar.getInstance();

		this.dateDialog = new DatePickerDialog(this, this.listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		webView = findViewById(R.id.webkit);
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		webView.setWebChromeClient(kSPayWebChromeClient);
		webView.setWebViewClient(new KSPayWebViewClient());

		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);

		mWebSettings.setGeolocationEnabled(true);
		mWebSettings.setBuiltInZoomControls(false);

		mWebSettings.setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Cookies, including third-party ones, are accepted for this WebView, and mixed http
			// content is blocked on API 21 and above.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		// A stored NAME picks the login path with NAME (URL-encoded as EUC-KR) and HP1 to HP3 as
		// query values; without it the other start page is loaded.
		if (Hawk.contains("NAME")) {
			Log.d("NAME = ", Hawk.get("NAME"));
			try {
				// Any exception from encoding or loading is only printed, leaving the WebView
				// blank.
				webView.loadUrl(ConstVal.domain + "/ma3/membership/login.jsp?name=" + URLEncoder.encode(Hawk.get("NAME"), "EUC-KR") + "&hp1=" + Hawk.get("HP1") + "&hp2=" + Hawk.get("HP2") + "&hp3=" + Hawk.get("HP3") );
				new SendPushKeyTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			webView.loadUrl(ConstVal.domain + "/ma3/membership/mem_req.jsp");
		}

		// Daemon thread, so the looping version check never keeps the process alive on its own.
		Thread thread = new Thread(appVersionRunnable);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends Looper.loop in the version-check thread; it stays null if that thread has not
		// reached Looper.myLooper yet.
		if (versionLooper != null) {
			versionLooper.quit();
		}
	}

	/**
	 * The two URL patterns close the activity outright; elsewhere back steps through WebView
	 * history, and with no history the press is consumed and nothing happens.
	 */
	@Override
	public void onBackPressed() {
		if( webView.getUrl().indexOf("/membership/mem_req.jsp") > -1) {
			finish();
		} else if( webView.getUrl().indexOf("/mypoint") > -1 ) {
			finish();
		} else if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	/**
	 * Chrome client that turns page alerts, confirms and window.close into native behaviour.
	 */
	WebChromeClient kSPayWebChromeClient = new WebChromeClient() {

		// window.close from script ends the whole activity.
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			finish();
		}

		// The popup's settings are applied to the existing view and that same view is handed back
		// through the transport.
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
					  boolean isUserGesture, Message resultMsg) {

			WebSettings settings = view.getSettings();

			settings.setDomStorageEnabled(true);

			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setAllowContentAccess(true);
			view.setWebChromeClient(this);

			// the new window is shown in the same view
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(view);

			resultMsg.sendToTarget();

			return false;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Every origin is granted geolocation, and the grant is not remembered.
			callback.invoke(origin, true, false);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			// Returning true without confirming leaves the script dialog unanswered while the
			// activity is finishing, instead of showing a window on a dying activity.
			if (isFinishing()) return true;

			new android.app.AlertDialog.Builder(CashWeb.this)
				.setTitle(getString(R.string.app_name))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								result.confirm();
							}})
				.setCancelable(false)
				.create()
				.show();
			return true;
		}
		// OK maps to result.confirm (script receives true) and Cancel to result.cancel (false);
		// the dialog is not cancelable, so one of the two always runs.
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   final JsResult result) {
			if (isFinishing()) return true;

			new android.app.AlertDialog.Builder(CashWeb.this)
				.setTitle(getString(R.string.app_name))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
				.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
				.setCancelable(false)
				.create()
				.show();
			return true;
		}
	};

	private class KSPayWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			Toast.makeText(getApplicationContext(), url, Toast.LENGTH_LONG);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("about:blank")) { return true; }

			// The ispmobile scheme is opened for a result under ISP_CHECK; without a handler app,
			// a toast is shown and a download page opens in an outside viewer.
			if (url.startsWith("ispmobile")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivityForResult(intent, ISP_CHECK);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(CashWeb.this, "ISP인증 모듈을 설치하시기 바랍니다.", Toast.LENGTH_SHORT).show();
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp"));
					startActivity(downloadIntent);
				}
				return true;
			}


			// Matching is by substring anywhere in the URL, so a short token such as "cpy" matches
			// any URL that contains those three letters.
			if (url.contains("market://")
					|| url.contains("intent://")
					|| url.endsWith(".apk")
					|| url.contains("http://market.android.com")
					|| url.contains("vguard")
					|| url.contains("v3mobile")
					|| url.contains("ansimclick")
					|| url.contains("smhyundaiansimclick://")
					|| url.contains("smshinhanansimclick://")
					|| url.contains("smshinhancardusim://")
					|| url.contains("hanaansim://")
					|| url.contains("citiansimmobilevaccine://")
					|| url.contains("droidxantivirus")
					|| url.contains("market://details?id=com.shcard.smartpay")
					|| url.contains("shinhan-sr-ansimclick://")
					|| url.contains("lottesmartpay")
					|| url.contains("com.ahnlab.v3mobileplus")
					|| url.contains("v3mobile")
					|| url.contains("mvaccine")
					|| url.contains("cpy")
					|| url.contains("http://m.ahnlab.com/kr/site/download")
					|| url.contains("com.lotte.lottesmartpay")    //롯데사파 설치
					|| url.contains("com.lcacApp")
					|| url.contains("lotteappcard://") // 롯데카드
					|| url.contains("kb-acp")
					|| url.contains("kftc-bankpay")
					|| url.contains("smartxpay-transfer")
					|| url.contains("eftpay")
					|| url.contains("cloudpay")) {
				Log.e("CALL URL ==>", url);

				Intent intent = null;

				try {
					try {
						Log.e("URL ==>", url);
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						Log.e("get Scheme ==>", intent.getScheme());
						Log.e("get Scheme ==>", intent.getDataString());


					} catch (URISyntaxException ex) {
						Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
					}

					// The srCode query value is copied into a new URL for that scheme; if starting
					// it throws, a store page for the card app is opened instead.
					if (url.contains("kb-acp")) {
						Log.e("kb-acp url ==>", url);
						try {
							Uri urlParse = Uri.parse(url);
							String signValue = urlParse.getQueryParameter("srCode");
							Intent kbPayIntent = new Intent(Intent.ACTION_VIEW);
							kbPayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							kbPayIntent.setData(Uri.parse("kb-acp://pay?srCode=" + signValue +"&kb-acp://"));
							startActivity(kbPayIntent);
						}catch (Exception e){
							e.printStackTrace();

							try{
								Intent kbPayIntent = new Intent(Intent.ACTION_VIEW);
								kbPayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								kbPayIntent.setData(Uri.parse("market://details?id=com.kbcard.kbkookmincard"));
								startActivity(kbPayIntent);

							}catch (Exception e1){
								e1.printStackTrace();
							}

						}
						return true;
					} else if (url.startsWith("intent")) { // 실행될 앱이 없으면 구글플레이에서 검색
						Log.e("intent url ==>", url);

						// When no installed activity resolves the parsed intent and it names a
						// package, a store search for that package is opened instead of the app.
						if (getPackageManager().resolveActivity(intent, 0) == null) {
							String packagename = intent.getPackage();
							if (packagename != null) {
								Uri uri = Uri.parse("market://search?q=pname:" + packagename);
								Intent intentStore = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intentStore);
								return true;
							}
						}
						// Otherwise only the intent's data string is reopened as a plain
						// ACTION_VIEW, dropping the package and extras.
						Uri uri = Uri.parse(intent.getDataString());
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(viewIntent);
					} else {    // 일반적인 market:// 처리.
						Uri uri = Uri.parse(url);
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(viewIntent);
					}
				} catch (android.content.ActivityNotFoundException anfe) {
					Log.e("ERROR==>", anfe.getMessage());
					anfe.printStackTrace();
					// Returning false lets the WebView try to load the URL itself when no activity
					// can take it.
					return false;
				}

				return true;
			} else if( url.contains("method://")) {
				String path = url.split("//")[1].trim();

				if(path.equals("alarm")) {
					Intent intent = new Intent(CashWeb.this, LoginGate.class);
					startActivity(intent);
					finish();
				}
			} else if(url.contains("mksims://")) {
				Uri uri = Uri.parse("http://apps.portal.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else {
				// Loading here and returning true keeps every other link inside this WebView.
				view.loadUrl(url);
			}

			return true;
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both scanner request codes share the ZXing result path; the custom one also shows a
		// toast with the code.
		if (requestCode == CUSTOMIZED_REQUEST_CODE || requestCode == IntentIntegrator.REQUEST_CODE) {
			if (requestCode == CUSTOMIZED_REQUEST_CODE) {
				Toast.makeText(this, "REQUEST_CODE = "+requestCode, Toast.LENGTH_LONG).show();
			}

			IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);

			if (scanResult.getContents() != null) {

				String code = scanResult.getContents();

				Log.d("barcode", code);
				// JSONObject.quote escapes the scanned text into a quoted script string, so quotes
				// or backslashes in the code cannot break the addCardNo call.
				webView.evaluateJavascript("addCardNo(" + JSONObject.quote(code) + ")", null);
			}
		} else if (requestCode == FINGER_CHECK) {
			// Fingerprint setup succeeded: the stored PASSWORD is deleted and FINGER_LOGIN_USE is
			// set, which popup("password_check") later tests for presence.
			if (resultCode == RESULT_OK) {
				Hawk.delete("PASSWORD");
				Hawk.put("FINGER_LOGIN_USE", true);

				Toast.makeText(getApplicationContext(), "지문사용설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();

				webView.loadUrl("javascript:nextStep()");
			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled fingerprint setup returns the user to the password type chooser.
				new PasswordTypeDialog(this, passTypeHandler).show();
			}
		}  else if (requestCode == FINGER_CHECK_NEXT) {
			if (resultCode == RESULT_OK) {
				Log.d("onActivityResult" , "nextStep");

				webView.loadUrl("javascript:nextStep()");

			}
		} else if (requestCode == QR_SCAN) {
			if (resultCode == RESULT_OK) {
				// Both extras are read only on RESULT_OK, and both are quoted in order as the
				// amount and code arguments of selfPayment.
				String code = data.getStringExtra("QRCODE");
				String amount = data.getStringExtra("AMOUNT");

				Log.d("AMOUNT", amount);
				Log.d("QRCODE", code);

				webView.evaluateJavascript("selfPayment(" + JSONObject.quote(amount) + ", " + JSONObject.quote(code) + ")", null);
			}

		}
	}

	/**
	 * Dialog callbacks share one convention: what == 0 means success and continues the page, other
	 * values choose a fallback.
	 */
	public Handler passwordHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				webView.loadUrl("javascript:nextStep()");
			} else if (msg.what == 1) {
				new PasswordTypeDialog(CashWeb.this, passTypeHandler).show();
			}
		}
	};

	/**
	 * msg.obj must be a String; it is placed between single quotes in the script call without any
	 * escaping.
	 */
	public Handler chargeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String value = (String)msg.obj;
				Log.d("value", value);
				webView.loadUrl("javascript:chargeStart('" + value + "')");
			}
		}
	};

	public Handler cardAddHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String value = (String)msg.obj;
				Log.d("value", value);
				webView.loadUrl("javascript:cardAdd('" + value + "')");
			}
		}
	};

	public Handler presentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String value = (String)msg.obj;
				Log.d("value", value);
				webView.loadUrl("javascript:presentStart('" + value + "')");
			}
		}
	};

	public Handler presentRecvHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String value = (String)msg.obj;
				Log.d("value", value);
				webView.loadUrl("javascript:present_recv_action('" + value + "')");
			}
		}
	};

	public Handler withdrawHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String value = (String)msg.obj;
				Log.d("value", value);
				webView.loadUrl("javascript:withdrawStart('" + value + "')");
			}
		}
	};

	public Handler nickChange = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String value = (String)msg.obj;
				Log.d("value", value);
				webView.loadUrl("javascript:nickChange('" + value + "')");
			}
		}
	};

	public Handler regRealChange = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String value = (String)msg.obj;
				Log.d("value", value);
				webView.loadUrl("javascript:regReal('" + value + "')");
			}
		}
	};

	/**
	 * Chooser result comes in arg1, not what: 0 opens the password dialog and 1 starts the
	 * fingerprint activity under FINGER_CHECK.
	 */
	public Handler passTypeHandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			if (type == 0) {
				new PasswordDialog(CashWeb.this, passwordHandler).show();
			} else if (type == 1) {

				Intent intent = new Intent(CashWeb.this, FingerActivity.class);
				startActivityForResult(intent, FINGER_CHECK);

			}
		}
	};

	/**
	 * Used by the confirm-style dialogs; a success only tells the page to continue with nextStep.
	 */
	public Handler defaultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Log.d("defaultHandler", "nextStep");
				webView.loadUrl("javascript:nextStep()");
			}
		}
	};

	/**
	 * Exposed to page script as `android`; its methods run on a WebView background thread, so each
	 * posts its work to the main-thread handler.
	 */
	class AndroidBridge {
		// runs the page's calls only while a page of the app's own domain is shown
		private final Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// The URL is read inside dispatchMessage, on the main thread, so the page shown
				// when the work runs is the one tested, not the page at call time.
				String url = webView.getUrl();
				if (url != null && url.startsWith(ConstVal.domain + "/")) {
					super.dispatchMessage(msg);
				}
			}
		};
		/**
		 * Counts sendMessage calls for the bridge's lifetime and is echoed back in the
		 * returnMessage text.
		 */
		private int clickCnt = 0;

		@JavascriptInterface
		public void callAndroid(final String arg) {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(CashWeb.this, arg, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public void logout() {
			handler.post(new Runnable() {
				public void  run() {
					// Clears every Hawk entry, including NAME, so the next start takes the no-NAME
					// page.
					Hawk.deleteAll();
					Intent intent = new Intent(CashWeb.this, SplashActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}

		/**
		 * Stores the values that onCreate later reads to build the login URL on the next start.
		 */
		@JavascriptInterface
		public void saveInfo(final String name, final String hp1, final String hp2, final String hp3, final String member_seq) {
			handler.post(new Runnable() {
				public void run() {
					Hawk.put("NAME", name);
					Hawk.put("HP1", hp1);
					Hawk.put("HP2", hp2);
					Hawk.put("HP3", hp3);
					Hawk.put("MEMBER_SEQ", member_seq);

					new SendPushKeyTask().execute();
				}
			});
		}

		@JavascriptInterface
		public void sendMessage() {
			handler.post(new Runnable() {
				public void run() {
					clickCnt++;
					webView.loadUrl("javascript:returnMessage('Android Call rerutnMessage" + clickCnt +"')");
				}
			});
		}

		/**
		 * Maps a page keyword to a native screen; "present" shows nothing, and any unknown keyword
		 * falls back to DefaultDialog with the charge handler.
		 */
		@JavascriptInterface
		public void popup(final String arg) {
			handler.post(new Runnable() {
				public void run() {
					Dialog dialog = null;

					if (arg.equals("password")) {
						dialog = new PasswordDialog(CashWeb.this, passwordHandler);
					} else if (arg.equals("password_type")) {
						dialog = new PasswordTypeDialog(CashWeb.this, passTypeHandler);
					} else if (arg.equals("password_check")) {
						// Once fingerprint use is stored, the check goes to the fingerprint
						// activity instead of a password dialog, and nextStep follows only on
						// RESULT_OK.
						if (Hawk.contains("FINGER_LOGIN_USE")) {
							Intent intent = new Intent(CashWeb.this, FingerActivity.class);
							startActivityForResult(intent, FINGER_CHECK_NEXT);

							return;
						} else {
							dialog = new PasswordCheckDialog(CashWeb.this, defaultHandler);
						}
					} else if (arg.equals("charge")) {
						dialog = new ChargeDialog(CashWeb.this, chargeHandler);
					} else if (arg.equals("present")) {

					} else if (arg.equals("password_change")) {
						dialog = new PasswordChangeDialog(CashWeb.this, passwordHandler);
					} else if (arg.equals("card_add")) {
						dialog = new  CardAddDialog(CashWeb.this, cardAddHandler);
					} else if (arg.equals("reg_real")) {
						dialog = new  RegRealDialog(CashWeb.this, regRealChange);
					} else if (arg.equals("qr_read")) {
						// Both scan keywords return early because their results arrive later in
						// onActivityResult, not through a dialog.
						Intent intent = new Intent(CashWeb.this, PaymentActivity.class);
						startActivityForResult(intent, QR_SCAN);
						return;
					} else if (arg.equals("qr_add")) {
						new IntentIntegrator(CashWeb.this)
								.setCaptureActivity(ToolbarCaptureActivity.class).setPrompt("Payment Code Scan")
								.initiateScan();
						return;
					} else {
						dialog = new DefaultDialog(CashWeb.this, chargeHandler);
					}

					if (dialog != null) {
						dialog.show();
					}
				}
			});
		}

		/**
		 * Like popup, but hands the page's value into the chosen dialog; an unknown keyword shows
		 * nothing.
		 */
		@JavascriptInterface
		public void popup2(final String arg1, final String value) {
			handler.post(new Runnable() {
				public void run() {
					Dialog dialog = null;

					Log.d("arg1 = ", arg1);

					if (arg1.equals("card_out")) {
						dialog = new CardOutDialog(CashWeb.this, defaultHandler, value);
					} else if (arg1.equals("member_out")) {
						dialog = new MemberOutDialog(CashWeb.this, defaultHandler, value);
					} else if (arg1.equals("withdraw")) {
						dialog = new WithdrawDialog(CashWeb.this, withdrawHandler, value);
					} else if (arg1.equals("fest_withdraw")) {
						dialog = new FestWithdrawDialog(CashWeb.this, withdrawHandler, value);
					} else if (arg1.equals("present")) {
						dialog = new PresentDialog(CashWeb.this, presentHandler, value);
					} else if (arg1.equals("present_recv")) {
						dialog = new PresentRecvDialog(CashWeb.this, presentRecvHandler, value);
					} else if (arg1.equals("nick_change")) {
						dialog = new CardNickChangeDialog(CashWeb.this, nickChange, value);
					}

					if (dialog != null) {
						dialog.show();
					}

				}
			});
		}

		@JavascriptInterface
		public void datePicker(String value) {
			// Assigned on the calling thread before posting, so dateId changes even when the
			// domain check later drops the dialog.
			dateId = value;

			handler.post(new Runnable() {
				public void run() {
					dateDialog.show();
				}
			});
		}
		/**
		 * Opens the privacy page in an outside viewer rather than in this WebView.
		 */
		@JavascriptInterface
		public void privacy() {
			handler.post(new Runnable() {
				public void run() {
					Uri uri = Uri.parse("https://cash.portal.example/board/view_privacy.jsp");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
		}

	}
}
