/*
 * Runs the card game's single Activity. At start it checks its own signing certificate. It then
 * loads settings, battle statistics and check-coded point and donation counts from
 * SharedPreferences, and derives screen scale factors. Screens are switched by recycling the old
 * background bitmap, loading a new one and setting a new content view, while most state lives in
 * public fields that the view classes read and write directly. Network work runs in a fixed order:
 * startNetworkRequest records requestType and raises connecting before starting a thread,
 * performNetworkRequest fills responseJson and resultCode and posts message 99 to uiHandler, and
 * handleNetworkResult reads those same fields to update prefs and the account screen.
 */
package excel.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.umeng.a.a_2;

import excel.pay.AlipayHelper;
import excel.pay.Base64Codec;
import excel.skill.CardRegistry;
import excel.skill.CheckDigits;
import excel.skill.GameState;
import excel.skill.NetClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives point totals through UpdatePointsNotifier: onResume asks AppConnect for points,
 * and the answer arrives in getUpdatePoints or getUpdatePointsFailed.
 */
public class ExcelSGS extends Activity implements
		UpdatePointsNotifier {
	/**
	 * Shared billing instance and order id, set up only in startBeforeChecks and only when
	 * purchaseEnabled is true; startSmsPurchase places orders through them.
	 */
	public static Purchase purchase;
	static String purchaseOrderId;
	/**
	 * These five are filled in onCreate from the first signing certificate: package name, the
	 * Base64 SHA-1 of the certificate bytes, and the X.509 serial number, validity dates as
	 * yyyy-MM-dd and issuer name.
	 */
	public String packageName = "";// 包名
	public String signatureHash = "";// 签名信息
	public String certSerialNumber = "";// 证书序列号
	public String certNotBefore = "";// 证书起始日期
	public String certNotAfter = "";// 证书结束日期
	public String certIssuer = "";// 证书颁发者
	/**
	 * Both folders are relative to sdcardPath. Art is loaded from the drawable folder with a
	 * bundled fallback, and background music only from the raw folder.
	 */
	public final String drawableDirPath = "/ExcelSGS/drawable/";
	public final String rawDirPath = "/ExcelSGS/raw/";
	/**
	 * Short effect player created from R.raw.act in startAfterChecks, started by resumeMusic and
	 * released in onDestroy.
	 */
	private MediaPlayer actSoundPlayer = null; // 动作音效
	NetClient netClient; // 联网类
	public GameState battleField = null;
	public boolean rankLoaded = false;
	/**
	 * availableMemory is the system's free memory at start in megabytes, availMem divided by 1024
	 * twice.
	 */
	public long memoryBefore = 0, availableMemory = 0;
	public long x = 0, y = 0;
	/**
	 * Raw display pixels. On SDK 11 to 13 the height is reduced by 48 before the scales are
	 * derived.
	 */
	public float screenWidth = 0, screenHeight = 0;// 屏幕宽度和高度
	public float canvasWidth = 0, canvasHeight = 0;
	public int maxCanvasSize = 0;
	public Bitmap ornamentBitmap = null;
	public float originX = 0, originY = 0, anchorX = 0;
	/**
	 * Scales against a 480 by 320 design size. On an 800 by 480 screen widthScale is about 1.667
	 * and heightScale is 1.5, and minScale, the smaller of the two, is 1.5.
	 */
	public float widthScale = 0, heightScale = 0;
	public float minScale = 0;
	ProgressDialog progressDialog = null; // 进度条
	public int screenState = 1;
	public int sdkVersion = 0;
	// 测试状态
	public boolean testBuild = false;

	public int shuangjiangFlag = 0;
	public int freePickFlag = 0; // 点将 toggle of the mode screen
	// 用户名、密码
	public String username = "";// 注册,登入使用
	public String password = "";// 注册,登入使用
	// JSon 参数
	public String orderParam = "";// 订单请求参数
	public String requestParam = "";// 请求数据
	public JSONObject responseJson = null;// 返回数据json
	public String resultCode = "";// 返回结果
	// 当前联网请求类型
	public int requestType = 0;
	/**
	 * performNetworkRequest and handleNetworkResult switch on these same values, written there as
	 * the literals 1 to 11, so renumbering one side breaks the other.
	 */
	private final int linkRegister = 1;
	private final int linkSignIn = 2;
	private final int linkLogin = 3;
	private final int linkAutoUpdate = 4;
	private final int linkSync = 5;
	private final int linkMmPay = 6;
	private final int linkRank = 7;
	private final int linkChangePw = 8;
	private final int linkFlowQuery = 9;
	private final int linkVerifyCode = 10;
	private final int linkFreeFlow = 11;
	/**
	 * Message codes for uiHandler. This class posts code61, code62, 10, 11 and 99; what each one
	 * triggers is decided in MessageHandler.
	 */
	public final int code10 = 10;
	public final int code11 = 11;
	public final int code12 = 12;
	public final int code13 = 13;
	public final int code14 = 14;
	public final int code15 = 15;
	public final int code16 = 16;
	public final int code17 = 17;
	public final int code20 = 20;
	public final int code21 = 21;
	public final int code22 = 22;
	public final int code30 = 30;
	public final int code31 = 31;
	public final int code32 = 32;
	public final int code40 = 40;
	public final int code41 = 41;
	public final int code42 = 42;
	public final int code43 = 43;
	public final int code44 = 44;
	public final int code50 = 50;
	public final int code51 = 51;
	public final int code52 = 52;
	public final int code53 = 53;
	public final int code54 = 54;
	public final int code55 = 55;
	public final int code56 = 56;
	public final int code57 = 57;
	public final int code58 = 58;
	public final int code59 = 59;
	public final int code60 = 60;
	public final int code61 = 61;
	public final int code62 = 62;
	public final int code70 = 70;
	public final int code99 = 99;
	public final int code1224 = 1224;
	/**
	 * True while a request thread runs. A second request is refused with a toast, and an
	 * auto-update arriving then is dropped without any message.
	 */
	public boolean connecting = false; // 联网状态
	public String sdcardPath = ""; // SD卡路径
	// 手机设备信息
	public String deviceId = "";
	/**
	 * pointsChecksum and juanzhuChecksum are CheckDigits codes of the point and donation counts,
	 * keyed to deviceId followed by macAddress and saved under numeric pref keys. deviceNumber is
	 * CheckDigits.sumChars of deviceId.
	 */
	public long pointsChecksum = 0, juanzhuChecksum = 0, deviceNumber = 0;
	public String macAddress = "";
	public String idfa = "";
	public String phoneModel = "";
	public String osVersion = "";
	// 游戏记录
	public SharedPreferences prefs = null;
	private final String hashAlgorithm = "SHA-1";
	private final String dateFormat = "yyyy-MM-dd";
	private final String x509Type = "X.509";
	private final String legalityCheckTitle = "合法性检查";
	// 皇历
	public int holidayCode = 0;

	public boolean purchaseEnabled = false; // 购买功能开关

	float payAmountA = (float) 2.8;
	float payAmountB = (float) 6.8;

	// // 积分信息
	public int pointsModulus = 0, rewardMultiplier = 0, jingyanModulus = 0,
			totalModulus = 0;
	/**
	 * Each check value is a count modulo a freshly drawn random modulus: pointsModulus runs 1 to
	 * 100, totalModulus 1 to 97 and jingyanModulus 1 to 96. For example, 250 points with modulus 7
	 * store 5. battleRewardValue is chanceValue times rewardMultiplier, which runs 1 to 9.
	 */
	public int pointsCheckValue = 0, battleRewardValue = 0, jingyanCheckValue = 0,
			totalCheckValue = 0;
	/**
	 * Set to 2 in onCreate when the signature hash matches but the expiry date or serial differs.
	 * refreshJuanzhuState counts donations only while it is 0, and showFightScreen calls a_2.a
	 * with apkSignedKey while it is 2.
	 */
	public int cheatFlag = 0;

	/**
	 * buildPayJson casts this to int, so 2.0 is sent as 2, and a fractional amount such as 2.8
	 * would also be sent as 2.
	 */
	public float orderMoney = 2.0F;
	/**
	 * startAlipay sets 1 and startSmsPurchase sets 3. onDonateSuccess sends the order report to
	 * the server only for 3.
	 */
	public int payType = 0;
	public String orderId = "";
	public String extraText = "";
	/**
	 * startCountdown resets this to 60 before starting CountdownTask.
	 */
	public int countdownSeconds = 0;
	public int spareCount = 0, actFlagValue = 0;
	/**
	 * Makes the code61 warning in updatePointsState fire at most once per run.
	 */
	private boolean alreadyWarned = false;

	public int aiWaitSeconds, meWaitSeconds, ZZnum;
	public String Identity = "";
	public int staminaLevel = 0, newDjCount = 0;
	public String secretKey = "njso5nCoDTSv2PNmite40h1RhR2";

	/**
	 * onCreate compares these with certNotAfter and certSerialNumber, but only after the signature
	 * hash has matched.
	 */
	public final String expiryDate = "2021-07-05";
	public final String expectedSerial = "1310129980";
	public boolean pendingFlag = false;
	public boolean autoFightFlag = false;
	boolean soundEnabled = true;
	/**
	 * Snapshot of activityPaused and inBackground taken by onPause or onStop. stateSaved guards it
	 * so the second callback does not overwrite the first snapshot, and onResume restores it.
	 */
	private boolean savedBackground = false, savedPaused = false,
			stateSaved = false;
	public String hostNoticeDate = "", hostInfoShow = "", hostNews = "",
			diyName = "", diySex = "", diyShili = "", diyJineng1 = "",
			diyJineng2 = "", diyJineng3 = "", diyJineng4 = "";
	public int diyTili = 0;
	/**
	 * fileExists and missingFilePath are changed by checkFileExists on a miss and are not reset by
	 * later hits. bitmapFromDisk and fallbackPath record a failed loadScaledBitmap.
	 */
	public boolean diyFlag = false, fileExists = true, bitmapFromDisk = true;
	public String missingFilePath = "", fallbackPath = "";
	/**
	 * Selects the track in playFightMusic: values 1, 2 and 3 map to fight tracks, and anything
	 * else, including the 0 set at start, maps to the pre-battle track.
	 */
	public int battleStage = 1;
	// //////////音乐状态////////
	MediaPlayer bgMusicPlayer = null;
	/**
	 * Current screen background. Every show method recycles it before loading the next one, so
	 * only one full-canvas background is held at a time.
	 */
	public Bitmap backgroundBitmap = null;
	float defaultScale = 2, maxScale = 5;
	/**
	 * Parent of every view added by the add* helpers. Only screen methods that build an
	 * AbsoluteLayout replace it; showMenuScreen and showFightScreen leave the old one in place.
	 */
	public AbsoluteLayout canvasLayout = null;
	/**
	 * Computed in startAfterChecks; ornamentBitmap is stretched to frameWidth by frameHeight.
	 */
	public float frameWidth = 0, frameHeight = 0, frameX = 0, frameY = 0;
	public int timeLimit = 60;
	/**
	 * maxLevel / 10, which is 10, is the cap on staminaLevel in updatePointsState.
	 */
	public final int maxLevel = 0x64;
	public final int maxEnergy = 0x7d00;
	public final int maxStamina = 10;
	public final int maxSlots = 2;
	/**
	 * maxCount sets the minimum staminaLevel for users with more than one donation. It also gives
	 * the default diyTili: 5 * 3 / 5 = 3.
	 */
	private final int maxCount = 5;
	/**
	 * Thresholds of 200, 500, 1000 and 3000 for the chanceValue ladder, where each donation counts
	 * as 100. thresholdTop is 0, so the first test, pointsTotal < thresholdTop, fails for any
	 * non-negative total.
	 */
	private int threshold200 = 0xC8, threshold500 = 0x1F4,
			threshold1000 = 0x3E8, threshold3000 = 0xBB8;
	private int thresholdTop = 0;

	public final String channelCode = "19";

	/**
	 * Joined as appIdPart1 + appIdSuffix + appIdPart3 to form the AppConnect id. keyPart is
	 * spliced into the expected hash string that onCreate compares against.
	 */
	private String appIdPart1 = "YOUR_WAPS_", keyPart = "gqqpYFpqCoiro",
			appIdPart3 = "ID";
	String birthdayKey = "birthday";
	private String juanzhuKey = "20130501";
	private final String apkSignedKey = "apksigned";
	private final String beenChangedKey = "beenChanged";

	/**
	 * The Base64 SHA-1 of the signing certificate that onCreate expects.
	 */
	public final String expectedSignatureHash = "UK5eBzq9LaEuJEV1xz7WJcxpLBA=";
	public boolean paidUser = false, nightMode = false, autoBiaofan = false;

	/**
	 * Target of every sendEmptyMessage in this class, including message 99 from the request
	 * thread. What each message does is decided in MessageHandler.
	 */
	public Handler uiHandler = new MessageHandler(this);
	final Runnable uiRunnable = new UiRunnable(this);

	// 服务器接口
	public final String regUrl =  "https://android.server.example/reg.php";
	public final String loginUrl =  "https://android.server.example/login.php";
	public final String updateUrl =  "http://android.server.example/update.php";
	public final String changePwUrl =  "https://android.server.example/changepw.php";
	public final String mmPayUrl =  "http://android.server.example/mmpay.php";
	public final String alipayUrl =  "http://android.server.example/alipay.php";
	public final String rankUrl =  "http://android.server.example/rank.php";
	public final String mmGdUrl =  "http://android.server.example/mm10086gd.php";
	public final String mmChkUrl =  "http://android.server.example/mm10086chk.php";
	public final String mmOrderUrl =  "http://android.server.example/mm10086order.php";

	private final String payLabel28 = "支付2.8元";
	private final String payLabel68 = "支付6.8元";
	private final String payLabel20 = "支付2.0元";
	private final String payLabel50 = "支付5.0元";
	private final String regTitle = "用户注册";
	private final String loginTitle = "用户登录";
	private final String syncTitle = "同步数据";
	private final String resetPwTitle = "重置密码";
	private final String rankTitle = "排行榜";
	private final String verifyCodeFailTitle = "获取验证码失败";
	private final String freeFlowSuccessTitle = "领取流量成功";
	private final String freeFlowFailTitle = "领取流量失败";
	private final String freeFlowSuccessMsg = "恭喜您，免费流量领取成功，谢谢您的参与^_^";
	private final String regSuccessMsg = "谢谢您，注册成功，请记得同步数据以保存数据记录^_^";
	private final String deviceRegisteredMsg = "本设备已经注册过（程序错误）";
	private final String nameTakenMsg = "该用户名已经被注册，请换一个名字吧";
	private final String regFailMsg = "注册失败，请稍后再试或与作者联系，谢谢";
	private final String serverNewerMsg = "服务器数据较新，请进行数据同步";
	private final String reloginMsg = "请重新登录以获取您的用户数据";
	private final String syncSuccessMsg = "数据同步成功";
	private final String signSuccessMsg = "签到成功";
	private final String signFailMsg = "签到失败，请稍后再试或与作者联系，谢谢";
	private final String serverNewerRecordMsg = "服务器数据较新，请进入我的战绩页面进行数据同步";
	private final String loginSuccessMsg = "登录成功，恭喜您！";
	private final String loginMismatchMsg = "用户名和密码不匹配，请重试";
	private final String loginFailMsg = "登录失败，请稍后再试或与作者联系，谢谢";
	private final String syncFailMsg = "数据同步失败，请稍后再试或与作者联系，谢谢";
	private final String rankFailMsg = "获取排行榜信息失败，请稍后再试或与作者联系，谢谢";
	private final String resetPwSuccessMsg = "密码重置成功，请牢记您的新密码^_^";
	private final String resetPwDeviceMsg = "密码重置只能在该用户最后一次成功登录的设备上进行，可以尝试同步数据一下，再进行密码重置，必要时请联系作者，谢谢";
	private final String emptyText = "";
	private final String backLabel = "返回";
	private final String smsPayTitle = "【移动短信支付】";
	private final String smsPayText = "1、支付2.80元，开启所有武将，包括新武将、神将、SP武将等\r\n2、支付6.80元，开启所有武将，开启所有模式，包括无尽炼狱KOF等\r\n3、注1：不要使用一些安全软件禁止E杀的权限，否则您的记录将无法保存\r\n4、注2：不要轻易刷机或切换卡槽，以免手机设备识别码发生变化，信息丢失";
	private final String smsPayText2 = "1、支付2.00元，开启所有武将，包括新武将、神将、SP武将等\r\n2、支付5.00元，开启所有武将，开启所有模式，包括无尽炼狱KOF等\r\n3、注1：不要使用一些安全软件禁止E杀的权限，否则您的记录将无法保存\r\n4、注2：不要轻易刷机或切换卡槽，以免手机设备识别码发生变化，信息丢失";
	private final String alipayTitle = "【支付宝支付】";
	String donateLabel = "捐助E杀";
	String donateSuccessMsg = "捐助成功，请进入【数据中心/我的战绩】进行同步，\r\n开启E杀相关功能的权限，谢谢您的支持和厚爱！";
	String donateRewardText = "您的积分、您为E杀做的的宣传和推广，是对E杀最大的支持，谢谢您！\r\n重要：请确保您的手机没有启动某些安全软件，以免影响积分的正常获取！\r\n注意1：下载应用后，可以不马上安装，需保证你的手机有足够的内存，否则内存不足，应用无法启动，将无法获得积分；\r\n注意2：应用安装后，需要让应用自动运行，否则后续再手动运行时，就不会有积分了！\r\n注意3：如果你已经按照上述方式进行操作了，还是无法获取积分，请在应用下载列表下边点击【找回积分】，必须在24小时内操作，过了就无法找回积分了。\r\n注意4：每日下载应用获得积分有上限，如果无法再获取，请隔日再尝试。";
	private String donateQuestion = "是否愿意捐助2元或积累200以上积分来支持E杀？\r\n更多武将，更多模式，更高AI期待您的参与和体验！\r\n谢谢您的大力宣传和推广，有您的支持，我们将走的更远！";
	private String godGeneralHint = "开启神将/SP武将需要有200积分或捐助2元。\r\n积分永不消除，捐助永久存在，优先体验新功能，开启所有功能！\r\n谢谢您的大力宣传和推广，有您的支持，我们将走的更远！";
	private String spGeneralHint = "您的积分不足200，只有有限次的机会使用新武将。\r\n捐助2元或积累200以上积分，可永久开启所有功能，优先体验新武将和模式！\r\n谢谢您的大力宣传和推广，有您的支持，我们将走的更远！";
	public String versionHistory = "重要提示：请不要限制Excel杀权限、篡改Excel杀数据，以免影响游戏体验，谢谢！\r\nM5.6.25A 版本更新履历：\na.更新了武将界姜维（以不同的觉醒方式和结算做区分）\nb.更新了武将界吕蒙\nc.修复了新增武将技能不可用于DIY的bug\r\nd.本版本为阿甲修改增订版，请支持正版，并在24小时将此版本卸载，谢谢。";
	public String versionHistoryHtml = "<font Color=#00FF00>【版本更新履历】</font>"
			+ "<br><font color=yellow>M3.12.21A 三周年纪念版：</font>"
			+ "<br><font color=white>本次制作感谢@用户甲 @用户乙 @用户丙 更新内容：新添武将界姜维（非技能拼凑），详情请看武将信息<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.10.21 国庆紧急修订版：</font>"
			+ "<br><font color=white>1、修正左右双将玩家图片溢出问题、钛备份数据同步失败问题；<br>2、简洁开关默认为开，如果已经安装素材包，需设置为关；<br>3、修正捐助记录获取失败，权限未开的问题。<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.10.01 国庆版：</font>"
			+ "<br><font color=white>1、【我的数据】搬家，迁移到<数据中心>；<br>2、允许特殊武将诸葛恪进入双将；<br>3、修正每日赠送点将次数不正确的错误。<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.09.19 中秋版：</font>"
			+ "<br><font color=white>1、庆祝中秋国庆，新增武将李典、诸葛恪！<br>2、开启左右双将布局，需打开开关并配合素材包V5.0使用，完美体验；<br>3、修正双将的诸多技能错误；<br>4、开启E杀官方微信公众帐号example_account，从此可体验便捷的自动服务，敬请关注。<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.08.28 新UI版：</font>"
			+ "<br><font color=white>调整战斗画面UI（与iOS新版同步），并统一所有图片为png格式，请与最新素材包V4.0同步使用！<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.08.13 七夕版：</font>"
			+ "<br><font color=white>隆重请出刚铁侠高顺，修正BUG和优化部分AI策略！愿大家伙儿七夕快乐！<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.06.14 端午版：</font>"
			+ "<br><font color=white>开启新武将钟会，修正连环伤害、业炎结算等错误，恭祝大家端午节快乐！<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.05.15 移动支付版：</font>"
			+ "<br><font color=white>开通移动短信支付功能，便捷支持E杀，体验更丰富的E杀功能。<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.04.20 谷雨版：</font>"
			+ "<br><font color=white>开启双火神，佑我蜀汉！<br>--------------------------------<br></font>"
			+ "<font color=yellow>M3.02.09 支付宝变更版：</font>"
			+ "<br><font color=white>更换支付宝捐助帐号为examplename@mail.example</font>";
	String syncHint = "请进行数据同步以激活你的积分/权限，切记勿要限制E杀权限";
	private String tamperMsg = "本程序已经被其他人恶意篡改，为保护您的利益和维护E杀的名誉，请您反馈给作者阿乙10000000000，谢谢您！";
	/**
	 * introShown, loaded from the "Jianjie" pref, makes showFightScreen load bgfight02 instead of
	 * bgfight01.
	 */
	public boolean introPending = true, introShown = true, shenjiang = false;
	public boolean firstRun = false;
	public boolean versionChanged = false;

	// //////////用户信息////////
	public String lastUsername = "", maskedPassword = "";
	/**
	 * chanceValue is recomputed in updatePointsState and juanzhuCountValue in refreshJuanzhuState.
	 * birthdayValue is taken from the auto-update response.
	 */
	public int chanceValue = 0, juanzhuCountValue = 0;
	int birthdayValue = 0;
	// //////////程序标记///////
	public boolean activityPaused = false, inBackground = false, loggedIn = false;
	public boolean shouldResetFight = false;
	/**
	 * Time of the last back press on the menu screen. A second press within 2000 ms exits.
	 */
	private long lastBackPressTime = 0;
	// 版本信息
	public String appVersion = "", updateDate = "";
	// 其它
	public int ccPassNumber = 0;
	public int screenState2 = 0;
	/**
	 * All three are yyyy-MM-dd strings. In this fixed-width form, String.compareTo follows
	 * calendar order, which the day-change tests rely on.
	 */
	public String beginDate = "", endDate = "", today = "";
	// 音乐
	public boolean bkSoundOn = false, actSoundOn = false;
	// 武将
	public boolean fengFlag = false, huoFlag = false, linFlag = false,
			shanFlag = false, mayiFlag = false, shenMoFlag = true,
			noName1Flag = false, noName2Flag = false, junFlag = false,
			hiddenFlag = false, yijiangFlag = false, spWujiangFlag = false,
			eMingFlag = false;
	public boolean lrsjFlag = false;

	AccountView menuScreen;
	private MenuView settingsScreen;
	private String appIdSuffix = "APP_";
	private String channelName = "examplename";
	private String juanzhuCountKey = "juanzhucount";
	private String juanzhuBalanceKey = "juanzhubalance";
	// //////////游戏状态////////
	public int hetang, escape, jiangyou, jingyan, extraRecord, wengong, wuxun;
	/**
	 * showFightScreen reads these values. With autoFightFlag, 11 becomes 8; 90 selects the second
	 * music stage; 222 and 22 both become 22, and 222 also sets kofStage 2.
	 */
	public int fightState = 0;
	public int totalBattles = 0;
	public int winTotal = 0;
	public int manWin = 0, womanWin = 0, zhuWin = 0, fanWin = 0, zhongWin = 0,
			neiWin = 0;
	/**
	 * pointsTotal is the AppConnect point balance and lastPoints its clamped copy from
	 * updatePointsState. jifenBalance is sent as "jifen" in request bodies.
	 */
	public int pointsTotal = 0, lastPoints = 0, jifenBalance = 0, regCount = 0;
	/**
	 * Ranking table. Rows 0 to 4 hold the jingyan, zhuWin, zhongWin, neiWin and fanWin lists, and
	 * columns hold the ten places. loadRankEntry fills it from a rank response.
	 */
	public int[][] jingyanGrid = new int[5][10];
	public String[][] usernameGrid = new String[5][10];
	public int moreGameCount = 0;
	public int gzmmFlag = 0;
	/**
	 * Replaced at startup by the "MMEndDate" string when that string is not empty.
	 */
	public String mmEndDate = "2013-12-31";
	/**
	 * Set by getUpdatePointsFailed; no method here clears it again.
	 */
	boolean pointsFailed = false;
	String pointsErrorMessage;
	String actFlagKey = "actflag";
	/**
	 * Created only when purchaseEnabled is true, then passed to purchase.init and purchase.order.
	 */
	PurchaseListener pointsNotifier;
	private DisplayMetrics displayMetrics;

	/**
	 * Wraps an exception's message under "err" so the result side always gets a JSONObject. A
	 * JSONException from put is ignored, leaving the object without the key.
	 */
	private static JSONObject errorToJson(Exception e) {
		JSONObject errorJson = new JSONObject();
		try {
			errorJson.put("err", (Object) e.getMessage());
		} catch (JSONException jsonExc) {
			;
		}
		return errorJson;
	}

	/**
	 * Static entry point so other classes can start a request of a given link type.
	 */
	static void requestNetwork(ExcelSGS sgs, int type) {
		sgs.startNetworkRequest(type);
	}

	/**
	 * Copies a server record over the local statistics. All sixteen values are read before any
	 * field changes, so a missing key throws before the first assignment; local data stays as it
	 * was and only an error alert appears. With verbose set, each differing value becomes a
	 * "server vs client" line; for example, a server total of 120 against a local 100 adds 总局数:120
	 * vs 100.
	 */
	private void applyServerData(JSONObject jsonObj, boolean verbose) {
		String text2 = "";
		try {
			String text1 = jsonObj.getString("firsttime");
			int total = jsonObj.getInt("total");
			int escapeTimes = jsonObj.getInt("escape");
			int focusOilTimes = jsonObj.getInt("jiangyou");
			int winTotalVal = jsonObj.getInt("wintotal");
			int teaTimes = jsonObj.getInt("hetang");
			int zhu = jsonObj.getInt("zhu");
			int manWinVal = jsonObj.getInt("manwin");
			int womanWinVal = jsonObj.getInt("womenwin");
			int zhuWinVal = jsonObj.getInt("zhuwin");
			int zhongWinVal = jsonObj.getInt("zhongwin");
			int neiWinVal = jsonObj.getInt("neiwin");
			int fanWinVal = jsonObj.getInt("fanwin");
			int experience = jsonObj.getInt("jingyan");
			int wengongVal = jsonObj.getInt("wengong");
			int wuxunVal = jsonObj.getInt("wuxun");
			if (verbose) {
				// buildRegisterJson always sends zhu as 0, so any non-zero server value is listed
				// against a fixed 0.
				if (zhu != 0) {
					text2 = text2 + "主公局数:" + String.valueOf(zhu) + " vs " + "0"
							+ "\r\n";
				}
				if (total != totalBattles) {
					text2 = text2 + "总局数:" + String.valueOf(total) + " vs "
							+ String.valueOf(totalBattles) + "\r\n";
				}
				if (focusOilTimes != jiangyou) {
					text2 = text2 + "酱油次数:" + String.valueOf(focusOilTimes)
							+ " vs " + String.valueOf(jiangyou) + "\r\n";
				}
				if (winTotalVal != winTotal) {
					text2 = text2 + "总胜数:" + String.valueOf(winTotalVal) + " vs "
							+ String.valueOf(winTotal) + "\r\n";
				}
				if (teaTimes != hetang) {
					text2 = text2 + "喝汤次数:" + String.valueOf(teaTimes) + " vs "
							+ String.valueOf(hetang) + "\r\n";
				}
				if (manWinVal != manWin) {
					text2 = text2 + "男将胜数:" + String.valueOf(manWinVal) + " vs "
							+ String.valueOf(manWin) + "\r\n";
				}
				if (womanWinVal != womanWin) {
					text2 = text2 + "女将胜数:" + String.valueOf(womanWinVal) + " vs "
							+ String.valueOf(womanWin) + "\r\n";
				}
				if (zhuWinVal != zhuWin) {
					text2 = text2 + "主公胜数:" + String.valueOf(zhuWinVal) + " vs "
							+ String.valueOf(zhuWin) + "\r\n";
				}
				if (zhongWinVal != zhongWin) {
					text2 = text2 + "忠臣胜数:" + String.valueOf(zhongWinVal) + " vs "
							+ String.valueOf(zhongWin) + "\r\n";
				}
				if (neiWinVal != neiWin) {
					text2 = text2 + "内奸胜数:" + String.valueOf(neiWinVal) + " vs "
							+ String.valueOf(neiWin) + "\r\n";
				}
				if (fanWinVal != fanWin) {
					text2 = text2 + "反贼胜数:" + String.valueOf(fanWinVal) + " vs "
							+ String.valueOf(fanWin) + "\r\n";
				}
				if (experience != jingyan) {
					text2 = text2 + "经验:" + String.valueOf(experience) + " vs "
							+ String.valueOf(jingyan) + "\r\n";
				}
				if (wengongVal != wengong) {
					text2 = text2 + "文功:" + String.valueOf(wengongVal) + " vs "
							+ String.valueOf(wengong) + "\r\n";
				}
				if (wuxunVal != wuxun) {
					text2 = text2 + "武勋:" + String.valueOf(wuxunVal) + " vs "
							+ String.valueOf(wuxun) + "\r\n";
				}
				if (!text2.equals("")) {
					showAlert(
							new StringBuilder(
									"服务器数据与本地数据不一致，已将服务器数据覆盖本地数据：\r\n服务器 VS 客户端\r\n")
									.append(text2).toString(), "数据同步", true);
				}
			}
			// escape is copied and saved without ever appearing in the difference list.
			totalBattles = total;
			escape = escapeTimes;
			jiangyou = focusOilTimes;
			winTotal = winTotalVal;
			hetang = teaTimes;
			manWin = manWinVal;
			womanWin = womanWinVal;
			zhuWin = zhuWinVal;
			zhongWin = zhongWinVal;
			neiWin = neiWinVal;
			fanWin = fanWinVal;
			jingyan = experience;
			wengong = wengongVal;
			wuxun = wuxunVal;
			beginDate = text1;
			// Each value gets its own commit. zhongWin is stored under "ZhgWin", the key that
			// startAfterChecks reads back.
			prefs.edit().putString("BeginDate", beginDate).commit();
			prefs.edit().putInt("Total", totalBattles).commit();
			prefs.edit().putInt("WinTotal", winTotal).commit();
			prefs.edit().putInt("ZhuWin", zhuWin).commit();
			prefs.edit().putInt("ZhgWin", zhongWin).commit();
			prefs.edit().putInt("FanWin", fanWin).commit();
			prefs.edit().putInt("NeiWin", neiWin).commit();
			prefs.edit().putInt("Hetang", hetang).commit();
			prefs.edit().putInt("Jingyan", jingyan).commit();
			prefs.edit().putInt("Wengong", wengong).commit();
			prefs.edit().putInt("Wuxun", wuxun).commit();
			prefs.edit().putInt("Jiangyou", jiangyou).commit();
			prefs.edit().putInt("ManWin", manWin).commit();
			prefs.edit().putInt("WomanWin", womanWin).commit();
			prefs.edit().putInt("Escape", escape).commit();
			// New random moduli are drawn so the check values match the totals just overwritten.
			totalModulus = 0x1 + new Random().nextInt(0x61);
			totalCheckValue = totalBattles % totalModulus;
			jingyanModulus = 0x1 + new Random().nextInt(0x60);
			jingyanCheckValue = jingyan % jingyanModulus;
		} catch (Exception exc) {
			showAlert(new StringBuilder(
					"数据处理错误，请稍后再试或与作者联系，谢谢\r\n").append(exc.getMessage())
					.toString(), "数据获取", true);
			return;
		}
	}

	/**
	 * Copies one ranking entry, an object with "username" and "value", into both grids at the
	 * given row and column. A missing object or field returns false and leaves that cell
	 * unchanged; callers ignore the result.
	 */
	private boolean loadRankEntry(JSONObject jsonObj, String key, int rowIndex,
			int colIndex) {
		try {
			JSONObject entry = jsonObj.getJSONObject(key);
			String username = entry.getString("username");
			int jingyan = entry.getInt("value");
			usernameGrid[rowIndex][colIndex] = username;
			jingyanGrid[rowIndex][colIndex] = jingyan;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a canvas-sized ARGB bitmap and stretches the named PNG from the SD card drawable
	 * folder over it. If that throws, the bundled resId is stretched instead. The decode options
	 * scale the image by 240 / 160 = 1.5 before the final stretch to canvasWidth by canvasHeight.
	 */
	private Bitmap loadDrawableBitmap(String fileName, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = 160;
		opts.inTargetDensity = (int) (1.5 * opts.inDensity);
		Bitmap mainBitmap = Bitmap.createBitmap((int) canvasWidth,
				(int) canvasHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mainBitmap);
		try {
			canvas.drawBitmap(
					BitmapFactory.decodeFile(new StringBuilder(String.valueOf(sdcardPath))
							.append(drawableDirPath).append(fileName)
							.toString(), opts), null,
					new Rect(0, 0, (int) canvasWidth, (int) canvasHeight), null);
		} catch (Exception ex) {
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
					resId), null,
					new Rect(0, 0, (int) canvasWidth, (int) canvasHeight), null);
		}
		canvas.save(31);
		return mainBitmap;
	}

	/**
	 * Starts a background request unless the network is down or a request is already running. A
	 * refused auto-update stays silent; other types get a toast. Once accepted, the type goes into
	 * requestType and a progress toast is shown, except for auto-update and MM pay. An unknown
	 * type returns before anything starts.
	 */
	private void startNetworkRequest(int type) {
		new StringBuilder("Link To Host (").append(type).append(")").toString();
		if (!isNetworkAvailable()) {
			if (type != linkAutoUpdate)
				showToast("无法链接网络，请先打开网络链接");
			return;
		}
		// While connecting, a non-auto-update request toasts and returns. An auto-update falls
		// through to the final return, so both are dropped and the running request keeps its
		// requestType.
		if (connecting) {
			if (type != linkAutoUpdate) {
				showToast("正在联网中，请稍候……");
				return;
			}
		} else {
			requestType = type;
			switch (requestType) {
			case linkRegister:
				showToast("注册处理进行中，请稍候……");
				break;
			case linkSignIn:
				showToast("签到进行中，请稍候……");
				break;
			case linkLogin:
				showToast("登录进行中，请稍候……");
				break;
			case linkAutoUpdate:
			case linkMmPay:
				break;
			case linkSync:
				showToast("同步进行中，请稍候……");
				break;
			case linkRank:
				showToast("排行信息获取中，请稍候……");
				break;
			case linkChangePw:
				showToast("重置密码进行中，请稍候……");
				break;
			case linkFlowQuery:
				showToast("流量套餐查询中，请稍候……");
				break;
			case linkVerifyCode:
				showToast("正在获取验证码，请稍候……");
				break;
			case linkFreeFlow:
				showToast("免费流量领取中，请稍候……");
				break;
			default:
				return;
			}
			// The 60-second countdown for a verification code starts before the request thread
			// does, so it runs whether or not the request succeeds.
			if (requestType == linkVerifyCode) {
				startCountdown();
			}
			// Cleared by NetworkRunnable when the request is done; until then requestType stays.
			connecting = true;
			new Thread(new NetworkRunnable(this)).start();
			return;
		}
		return;
	}

	private boolean getBoolPref(String key, boolean defaultVal) {
		return prefs.getBoolean(key, defaultVal);
	}

	private int getIntPref(String key, int defaultVal) {
		return prefs.getInt(key, defaultVal);
	}

	/**
	 * Builds the statistics body shared by several requests. Register passes regType 1 and sends
	 * the typed username and password. Sign-in, auto-update and sync pass any other value and send
	 * lastUsername without a password. The four role-count fields are always 0, type is always 1,
	 * and a JSONException gives an empty string.
	 */
	private String buildRegisterJson(int regType) {
		try {
			JSONObject json = new JSONObject();
			json.put("udid", deviceId);
			json.put("deviceid", deviceNumber);
			json.put("macadd", macAddress);
			json.put("idfa", idfa);
			json.put("system", osVersion);
			json.put("version", appVersion);
			json.put("updatedate", updateDate);
			json.put("channel", channelName);
			json.put("jifen", jifenBalance);
			if (regType == 1) {
				json.put("username", username);
				json.put("password", password);
			} else {
				json.put("username", lastUsername);
			}
			json.put("firsttime", beginDate);
			json.put("lasttime", endDate);
			json.put("total", totalBattles);
			json.put("escape", escape);
			json.put("jiangyou", jiangyou);
			json.put("wintotal", winTotal);
			json.put("hetang", hetang);
			json.put("zhu", 0);
			json.put("zhong", 0);
			json.put("nei", 0);
			json.put("fan", 0);
			json.put("manwin", manWin);
			json.put("womenwin", womanWin);
			json.put("zhuwin", zhuWin);
			json.put("zhongwin", zhongWin);
			json.put("neiwin", neiWin);
			json.put("fanwin", fanWin);
			json.put("jingyan", jingyan);
			json.put("wengong", wengong);
			json.put("wuxun", wuxun);
			json.put("guangka", ccPassNumber);
			json.put("type", 1);
			return json.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Called after a donation payment succeeds. It calls a_2.a with "alipay", sends a linkMmPay
	 * order report only for SMS payment (payType 3), and then shows the thank-you alert.
	 */
	static void onDonateSuccess(ExcelSGS sgs) {
		a_2.a(sgs, "alipay");
		// 短信支付成功后上报订单
		if (sgs.payType == 3) {
			sgs.startNetworkRequest(6);
		}
		sgs.showAlert(sgs.donateSuccessMsg, sgs.donateLabel, true);
	}

	/**
	 * Checks the stored codes, then derives staminaLevel, chanceValue and the battle reward from a
	 * point total. Unless paidUser is set, a points code that no longer matches
	 * CheckDigits.computeCode of the total and the device key posts code62. The donation code is
	 * checked only when that first test does not fire, and a mismatch there also posts code62.
	 */
	private void updatePointsState(int points) {
		if (!paidUser
				&& pointsChecksum != CheckDigits.computeCode(points,
						new StringBuilder(String.valueOf(deviceId)).append(
								macAddress).toString())) {
			uiHandler.sendEmptyMessage(code62);
		} else if (juanzhuChecksum != CheckDigits.computeCode(juanzhuCountValue,
				new StringBuilder(String.valueOf(deviceId)).append(macAddress)
						.toString())) {
			uiHandler.sendEmptyMessage(code62);
		}
		lastPoints = points;
		// Totals above 16000 count as 0. staminaLevel is the number of whole hundreds: 350 points
		// give 3. With more than one donation it rises to at least the donation count and at least
		// 5, so 150 points and 3 donations give 5.
		if (lastPoints > 0x3e80)
			lastPoints = 0;
		staminaLevel = lastPoints / 100;
		if (juanzhuCountValue > 1) {
			if (staminaLevel < juanzhuCountValue) {
				staminaLevel = juanzhuCountValue;
			}

			if (staminaLevel < maxCount) {
				staminaLevel = maxCount;
			}
		}
		// The cap is maxLevel / 10 = 10, so 1234 points give 12, which ends at 10.
		if (staminaLevel > 10) {
			staminaLevel = maxLevel / 10;
		}
		// Copies the field pointsTotal, not the points argument; every caller here passes
		// pointsTotal.
		jifenBalance = pointsTotal;
		// Every branch of the threshold ladder below assigns 8, so battleRewardValue ends between
		// 8 and 72.
		chanceValue = 0x8;
		if (birthdayValue != 0) {
			int birthday = birthdayValue;
			chanceValue = 0x8;
		} else if ((pointsTotal < thresholdTop)
				&& ((100 * juanzhuCountValue) < thresholdTop)) {
			if ((pointsTotal < threshold3000)
					&& ((100 * juanzhuCountValue) < threshold3000)) {
				if ((pointsTotal < threshold1000)
						&& ((100 * juanzhuCountValue) < threshold1000)) {
					if ((pointsTotal < threshold500)
							&& ((100 * juanzhuCountValue) < threshold500)) {
						if ((pointsTotal >= threshold200)
								|| ((100 * juanzhuCountValue) >= threshold200)) {
							chanceValue = 0x8;
						}
					} else {
						chanceValue = 0x8;
					}
				} else {
					chanceValue = 0x8;
				}
			} else {
				chanceValue = 0x8;
			}
		} else {
			chanceValue = 0x8;
		}
		rewardMultiplier = 0x1 + new Random().nextInt(9);
		battleRewardValue = chanceValue * rewardMultiplier;
		// Posts code61 once per run, on a day after the recorded endDate, when chanceValue is not
		// positive and yijiangFlag, spWujiangFlag or shenjiang is on.
		if (today.compareTo(endDate) > 0 && !alreadyWarned) {
			if (chanceValue <= 0
					&& (yijiangFlag || spWujiangFlag || shenjiang)) {
				uiHandler.sendEmptyMessage(code61);
				alreadyWarned = true;
			}
		}
	}

	// 处理联网请求的返回结果
	static void handleNetworkResult(ExcelSGS sgs) {
		// Dispatches on the type stored by startNetworkRequest and the code set by
		// performNetworkRequest. "ok", "up" and "er" recur with handling specific to each case,
		// and "ed" and "nw" appear only for register. Any other code, including "error", takes
		// that case's generic path. Types 6 and 9 have no case. The account cases use menuScreen,
		// which exists only after showRankScreen has run.
		new StringBuilder("Link end (").append(sgs.requestType).append(")").toString();
		switch (sgs.requestType) {
		// Register. On success, the typed name becomes lastUsername, the masked password is saved
		// and regCount is incremented before the account screen returns to page 0.
		case 1:
			if (sgs.resultCode.equalsIgnoreCase("ok")) {
				sgs.showToast(sgs.regSuccessMsg);
				sgs.lastUsername = sgs.username;
				sgs.prefs.edit().putString("UserName2", sgs.lastUsername).commit();
				sgs.savePasswordMasked();
				sgs.regCount = 1 + sgs.regCount;
				sgs.putIntPref("RegCount", sgs.regCount);
				sgs.menuScreen.pageType = 0;
				sgs.menuScreen.refreshView();
				return;
			}
			if (sgs.resultCode.equalsIgnoreCase("ed")) {
				sgs.showToast(sgs.deviceRegisteredMsg);
				return;
			}
			if (sgs.resultCode.equalsIgnoreCase("nw")) {
				sgs.showToast(sgs.nameTakenMsg);
				return;
			}
			sgs.showAlert(sgs.regFailMsg, sgs.regTitle, true);
			return;
		// Sign-in. Both "ok" and "up" refresh donations, store the server's username and set
		// LOGINED. "er" forgets the stored name, so the user has to log in again.
		case 2:
			if (!sgs.resultCode.equalsIgnoreCase("ok")
					&& !sgs.resultCode.equalsIgnoreCase("up")) {
				if (sgs.resultCode.equalsIgnoreCase("er")) {
					sgs.lastUsername = "";
					sgs.putStringPref("UserName2", sgs.lastUsername);
					sgs.showToast(sgs.reloginMsg);
					return;
				}
				sgs.showToast(sgs.signFailMsg);
				return;
			}
			sgs.refreshJuanzhuState();
			if (sgs.resultCode.equalsIgnoreCase("up")) {
				sgs.showToast(sgs.serverNewerRecordMsg);
			} else {
				sgs.showToast(sgs.signSuccessMsg);
			}
			sgs.saveUserName();
			sgs.loggedIn = true;
			sgs.putBoolPref("LOGINED", sgs.loggedIn);
			sgs.menuScreen.setMode(2);
			return;
		// Login. On success, local statistics are overwritten with the server's without the
		// difference alert, and then the stats page is shown.
		case 3:
			if (sgs.resultCode.equalsIgnoreCase("ok")) {
				sgs.showToast(sgs.loginSuccessMsg);
				sgs.lastUsername = sgs.username;
				sgs.prefs.edit().putString("UserName2", sgs.lastUsername).commit();
				sgs.savePasswordMasked();
				sgs.refreshJuanzhuState();
				sgs.applyServerData(sgs.responseJson, false);
				sgs.menuScreen.drawStats();
				sgs.menuScreen.pageType = 2;
				sgs.menuScreen.refreshView();
				return;
			}
			if (sgs.resultCode.equalsIgnoreCase("er")) {
				sgs.showAlert(sgs.loginMismatchMsg, sgs.loginTitle, true);
				return;
			}
			sgs.showAlert(sgs.loginFailMsg, sgs.loginTitle, true);
			return;
		// Auto-update. Failures other than "er" end silently. A response missing "birthday" or
		// "actflag" skips refreshJuanzhuState and keeps the previous donation state.
		case 4:
			if (!sgs.resultCode.equalsIgnoreCase("ok")
					&& !sgs.resultCode.equalsIgnoreCase("up")) {
				if (sgs.resultCode.equalsIgnoreCase("er")) {
					sgs.lastUsername = "";
					sgs.putStringPref("UserName2", sgs.lastUsername);
					sgs.showToast(sgs.reloginMsg);
					return;
				}
				break;
			}
			try {
				sgs.birthdayValue = sgs.responseJson.getInt(sgs.birthdayKey);
				sgs.actFlagValue = sgs.responseJson.getInt(sgs.actFlagKey);
				sgs.refreshJuanzhuState();
			} catch (Exception e) {
			}
			if (sgs.resultCode.equalsIgnoreCase("up")) {
				sgs.showToast(sgs.serverNewerMsg);
			}
			sgs.saveUserName();
			return;
		// Sync. "ok" keeps the local statistics; "up" replaces them with the server's and lists
		// each difference in an alert.
		case 5:
			if (sgs.resultCode.equalsIgnoreCase("ok")) {
				sgs.refreshJuanzhuState();
				sgs.saveUserName();
				sgs.showToast(sgs.syncSuccessMsg);
				sgs.menuScreen.pageType = 2;
				sgs.menuScreen.refreshView();
				return;
			}
			if (sgs.resultCode.equalsIgnoreCase("up")) {
				sgs.refreshJuanzhuState();
				sgs.saveUserName();
				sgs.applyServerData(sgs.responseJson, true);
				sgs.menuScreen.drawStats();
				sgs.menuScreen.pageType = 2;
				sgs.menuScreen.refreshView();
				return;
			}
			if (sgs.resultCode.equalsIgnoreCase("er")) {
				sgs.lastUsername = "";
				sgs.putStringPref("UserName2", sgs.lastUsername);
				sgs.showAlert(sgs.reloginMsg, sgs.syncTitle, true);
				return;
			}
			sgs.showAlert(sgs.syncFailMsg, sgs.syncTitle, true);
			return;
		// Ranking. Fills the 5 by 10 grids from keys "jingyan1" through "fanWin10"; missing
		// entries leave their old cells in place.
		case 7:
			if (sgs.resultCode.equalsIgnoreCase("ok")) {
				JSONObject rankJson = sgs.responseJson;
				sgs.loadRankEntry(rankJson, "jingyan1", 0, 0);
				sgs.loadRankEntry(rankJson, "jingyan2", 0, 1);
				sgs.loadRankEntry(rankJson, "jingyan3", 0, 2);
				sgs.loadRankEntry(rankJson, "jingyan4", 0, 3);
				sgs.loadRankEntry(rankJson, "jingyan5", 0, 4);
				sgs.loadRankEntry(rankJson, "jingyan6", 0, 5);
				sgs.loadRankEntry(rankJson, "jingyan7", 0, 6);
				sgs.loadRankEntry(rankJson, "jingyan8", 0, 7);
				sgs.loadRankEntry(rankJson, "jingyan9", 0, 8);
				sgs.loadRankEntry(rankJson, "jingyan10", 0, 9);
				sgs.loadRankEntry(rankJson, "zhuWin1", 1, 0);
				sgs.loadRankEntry(rankJson, "zhuWin2", 1, 1);
				sgs.loadRankEntry(rankJson, "zhuWin3", 1, 2);
				sgs.loadRankEntry(rankJson, "zhuWin4", 1, 3);
				sgs.loadRankEntry(rankJson, "zhuWin5", 1, 4);
				sgs.loadRankEntry(rankJson, "zhuWin6", 1, 5);
				sgs.loadRankEntry(rankJson, "zhuWin7", 1, 6);
				sgs.loadRankEntry(rankJson, "zhuWin8", 1, 7);
				sgs.loadRankEntry(rankJson, "zhuWin9", 1, 8);
				sgs.loadRankEntry(rankJson, "zhuWin10", 1, 9);
				sgs.loadRankEntry(rankJson, "zhongWin1", 2, 0);
				sgs.loadRankEntry(rankJson, "zhongWin2", 2, 1);
				sgs.loadRankEntry(rankJson, "zhongWin3", 2, 2);
				sgs.loadRankEntry(rankJson, "zhongWin4", 2, 3);
				sgs.loadRankEntry(rankJson, "zhongWin5", 2, 4);
				sgs.loadRankEntry(rankJson, "zhongWin6", 2, 5);
				sgs.loadRankEntry(rankJson, "zhongWin7", 2, 6);
				sgs.loadRankEntry(rankJson, "zhongWin8", 2, 7);
				sgs.loadRankEntry(rankJson, "zhongWin9", 2, 8);
				sgs.loadRankEntry(rankJson, "zhongWin10", 2, 9);
				sgs.loadRankEntry(rankJson, "neiWin1", 3, 0);
				sgs.loadRankEntry(rankJson, "neiWin2", 3, 1);
				sgs.loadRankEntry(rankJson, "neiWin3", 3, 2);
				sgs.loadRankEntry(rankJson, "neiWin4", 3, 3);
				sgs.loadRankEntry(rankJson, "neiWin5", 3, 4);
				sgs.loadRankEntry(rankJson, "neiWin6", 3, 5);
				sgs.loadRankEntry(rankJson, "neiWin7", 3, 6);
				sgs.loadRankEntry(rankJson, "neiWin8", 3, 7);
				sgs.loadRankEntry(rankJson, "neiWin9", 3, 8);
				sgs.loadRankEntry(rankJson, "neiWin10", 3, 9);
				sgs.loadRankEntry(rankJson, "fanWin1", 4, 0);
				sgs.loadRankEntry(rankJson, "fanWin2", 4, 1);
				sgs.loadRankEntry(rankJson, "fanWin3", 4, 2);
				sgs.loadRankEntry(rankJson, "fanWin4", 4, 3);
				sgs.loadRankEntry(rankJson, "fanWin5", 4, 4);
				sgs.loadRankEntry(rankJson, "fanWin6", 4, 5);
				sgs.loadRankEntry(rankJson, "fanWin7", 4, 6);
				sgs.loadRankEntry(rankJson, "fanWin8", 4, 7);
				sgs.loadRankEntry(rankJson, "fanWin9", 4, 8);
				sgs.loadRankEntry(rankJson, "fanWin10", 4, 9);
				sgs.menuScreen.rankTab = 1;
				sgs.menuScreen.refreshView();
				sgs.rankLoaded = true;
				return;
			}
			sgs.showAlert(sgs.rankFailMsg, sgs.rankTitle, true);
			return;
		// Password reset. On success, the masked form of the password field is stored. A failure
		// other than "er" shows an alert with an empty message.
		case 8:
			if (sgs.resultCode.equalsIgnoreCase("ok")) {
				sgs.showAlert(sgs.resetPwSuccessMsg, sgs.resetPwTitle, true);
				sgs.savePasswordMasked();
				sgs.menuScreen.pageType = 0;
				sgs.menuScreen.refreshView();
				return;
			}
			if (sgs.resultCode.equalsIgnoreCase("er")) {
				sgs.showAlert(sgs.resetPwDeviceMsg, sgs.resetPwTitle, true);
				return;
			}
			sgs.showAlert(sgs.emptyText, sgs.resetPwTitle, true);
			return;
		// Verification code. Only a failure is shown, using the server's "msg"; if "msg" is
		// missing too, nothing appears. Success needs nothing here because the countdown started
		// with the request.
		case 10:
			if (!sgs.resultCode.equalsIgnoreCase("ok")) {
				try {
					sgs.showAlert(sgs.responseJson.getString("msg"),
							sgs.verifyCodeFailTitle, true);
					return;
				} catch (Exception e) {
					return;
				}
			}
			break;
		// Free traffic. Success shows a fixed message; failure shows the server's "msg" when
		// present.
		case 11:
			if (sgs.resultCode.equalsIgnoreCase("ok")) {
				sgs.showAlert(sgs.freeFlowSuccessMsg, sgs.freeFlowSuccessTitle, true);
				return;
			}
			try {
				sgs.showAlert(sgs.responseJson.getString("msg"),
						sgs.freeFlowFailTitle, true);
				return;
			} catch (Exception e) {
				return;
			}
		default:
			break;
		}
	}

	/**
	 * Explains how free points are earned. FreePointsHelpListener handles the OK button.
	 */
	static void showFreePointsHelp(ExcelSGS sgs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(sgs);
		builder.setMessage(sgs.donateRewardText);
		builder.setTitle("免费积分获取说明");
		builder.setPositiveButton("确定", new FreePointsHelpListener(sgs));
		builder.create().show();
	}

	/**
	 * Replaces the looping background track with a file from the SD card raw folder, releasing the
	 * old player first so only one exists. A missing file leaves bgMusicPlayer null and is
	 * recorded by checkFileExists. The new track starts at once only when background sound is on,
	 * soundEnabled holds and the app is in front; otherwise onResume can start it later.
	 */
	private void playBackgroundMusic(String fileName) {
		if (bgMusicPlayer != null) {
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
		String fullPath = new StringBuilder(String.valueOf(sdcardPath)).append(rawDirPath)
				.append(fileName).toString();
		if (checkFileExists(fullPath)) {
			try {
				bgMusicPlayer = new MediaPlayer();
				bgMusicPlayer.reset();
				bgMusicPlayer.setDataSource(fullPath);
				bgMusicPlayer.prepare();
				bgMusicPlayer.setLooping(true);
				if (bkSoundOn && soundEnabled && !inBackground) {
					bgMusicPlayer.start();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Shows the AppConnect pop-up ad prepared by initPopAd in startBeforeChecks.
	 */
	static void showPopAd(ExcelSGS sgs) {
		AppConnect.getInstance(sgs).showPopAd(sgs);
	}

	/**
	 * Opens the AppConnect list of more apps.
	 */
	static void showMoreApps(ExcelSGS sgs) {
		AppConnect.getInstance(sgs).showMore(sgs);
	}

	static void showSyncHint(ExcelSGS sgs) {
		sgs.showToast(sgs.syncHint);
	}

	/**
	 * Alipay dialog offering the 2.0 and 5.0 tiers described in smsPayText2. The button listeners
	 * carry out the choice.
	 */
	static void showAlipayDialog(ExcelSGS sgs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(sgs);
		builder.setTitle(sgs.alipayTitle);
		builder.setMessage(sgs.smsPayText2);
		builder.setNegativeButton(sgs.backLabel, new AlipayBackListener(sgs));
		builder.setPositiveButton(sgs.payLabel20, new AlipaySmallListener(sgs));
		builder.setNeutralButton(sgs.payLabel50, new AlipayLargeListener(sgs));
		builder.create().show();
	}

	/**
	 * SMS dialog offering the 2.8 and 6.8 tiers described in smsPayText.
	 */
	static void showSmsPayDialog(ExcelSGS sgs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(sgs);
		builder.setTitle(sgs.smsPayTitle);
		builder.setMessage(sgs.smsPayText);
		builder.setNegativeButton(sgs.backLabel, new SmsPayBackListener(sgs));
		builder.setPositiveButton(sgs.payLabel28, new SmsPaySmallListener(sgs));
		builder.setNeutralButton(sgs.payLabel68, new SmsPayLargeListener(sgs));
		builder.create().show();
	}

	/**
	 * Records today as EndDate, which startAfterChecks compares against on the next start to reset
	 * daily counts, then closes the AppConnect session. onDestroy and both back-key exits call
	 * this.
	 */
	private void saveEndDateAndClose() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String todayDate = sdf.format(Calendar.getInstance().getTime());
		prefs.edit().putString("EndDate", todayDate).commit();
		AppConnect.getInstance(this).close();
	}

	/**
	 * payType 1 is set before paying so that onDonateSuccess skips the SMS order report.
	 */
	static void startAlipay(ExcelSGS sgs) {
		sgs.payType = 1;
		AlipayHelper.pay(sgs);
	}

	/**
	 * Leaves a battle: seat 0 and status 1, locked so back presses are ignored until
	 * showFightScreen unlocks it, pending action and target cleared, and then message 11.
	 */
	final void resetFightState() {
		battleField.currentSeat = 0;
		battleField.status = 1;
		battleField.locked = true;
		battleField.paused = false;
		battleField.pendingAction = 0;
		battleField.pendingTarget = 0;
		uiHandler.sendEmptyMessage(11);
	}

	/**
	 * Starts at 60 seconds and runs CountdownTask on its own thread.
	 */
	final void startCountdown() {
		countdownSeconds = 60;
		new Thread(new CountdownTask(this)).start();
	}

	/**
	 * Takes "username" from the last response. An empty value or the literal "null" becomes "",
	 * and a missing key leaves both lastUsername and the pref unchanged.
	 */
	final void saveUserName() {
		try {
			String userNameStr = responseJson.getString("username");
			lastUsername = (userNameStr != null && !userNameStr.equals("") && !userNameStr
					.equals("null")) ? userNameStr : "";
			prefs.edit().putString("UserName2", lastUsername).commit();
		} catch (Exception ex) {
		}
	}

	/**
	 * payType 3 marks SMS payment so onDonateSuccess later sends the order report. Exceptions from
	 * ordering are only printed.
	 */
	static void startSmsPurchase(ExcelSGS sgs) {
		try {
			sgs.payType = 3;
			purchase.order(sgs, purchaseOrderId, sgs.pointsNotifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the first and last characters around four stars, so "secret12" becomes "s****2".
	 * A password of four characters or fewer is not stored, and the previous masked value stays.
	 */
	final void savePasswordMasked() {
		int pwdLen = password.length();
		if (pwdLen > 4) {
			String maskedPwd = new StringBuilder(password.substring(0, 1))
					.append("****").append(password.substring(pwdLen - 1, pwdLen))
					.toString();
			prefs.edit().putString("Password", maskedPwd).commit();
			maskedPassword = maskedPwd;
		}
	}

	/**
	 * Rebuilds the donation count from a server response. The count is reset to 0 first, so a
	 * response missing "birthday", "juanzhucount" or "juanzhubalance" leaves it at 0 and skips the
	 * rest. The balance counts only when count and balance are positive, cheatFlag is 0 and the
	 * birthday value is not negative.
	 */
	final void refreshJuanzhuState() {
		try {
			juanzhuCountValue = 0;
			int birthdayFlag = responseJson.getInt(birthdayKey);
			int juanzhuCount = responseJson.getInt(juanzhuCountKey);
			int juanzhuBalance = responseJson.getInt(juanzhuBalanceKey);
			if (juanzhuCount > 0 && juanzhuBalance > 0 && cheatFlag == 0
					&& birthdayFlag >= 0) {
				juanzhuCountValue = juanzhuBalance;
			}
			// Counts up to 999 are saved as juanzhuKey followed by five zero-padded digits (a
			// count of 3 adds "00003"), passed through appendCheckDigit. startAfterChecks reads
			// the digits back from positions 8 to 12 of a 14-character string. The device-keyed
			// code is recomputed alongside.
			if (juanzhuCountValue <= 0x3e7) {
				StringBuilder sb = new StringBuilder(String
						.valueOf(juanzhuKey));
				Object[] arrayOfObject = new Object[0x1];
				arrayOfObject[0] = juanzhuCountValue;
				String serializedData = CheckDigits.appendCheckDigit(sb.append(
						String.format("%05d", arrayOfObject)).toString());
				prefs.edit().putString(juanzhuKey, serializedData).commit();
				juanzhuChecksum = CheckDigits.computeCode(juanzhuCountValue,
						new StringBuilder(String.valueOf(deviceId)).append(
								macAddress).toString());
				prefs.edit().putLong("20101223", juanzhuChecksum).commit();
			}
			// Recomputes stamina and chances with the new donation count.
			updatePointsState(pointsTotal);
		} catch (Exception e) {
			return;
		}
	}

	// 在后台线程中执行联网请求
	static void performNetworkRequest(ExcelSGS sgs) {
		// Runs the request chosen by requestType. Types 2, 4 and 5 share updateUrl and the
		// statistics body without a password. Types 9 to 11 send the prepared requestParam, and
		// type 11 also sends orderParam. sendType is 0 for JSON bodies, 1 for the prepared
		// parameter alone and 2 when the order parameter is added.
		int sendType = 0;
		new StringBuilder("Link ing (").append(sgs.requestType).append(")").toString();
		String extraParam = "";
		try {
			String url;
			String data;
			switch (sgs.requestType) {
			case 1:
				url = sgs.regUrl;
				data = sgs.buildRegisterJson(1);
				break;
			case 2:
			case 4:
			case 5:
				url = sgs.updateUrl;
				data = sgs.buildRegisterJson(0);
				sendType = 0;
				break;
			case 3:
				url = sgs.loginUrl;
				data = sgs.buildLoginJson();
				sendType = 0;
				break;
			case 6:
				url = sgs.mmPayUrl;
				data = sgs.buildPayJson();
				sendType = 0;
				break;
			case 7:
				url = sgs.rankUrl;
				data = sgs.buildRankJson();
				sendType = 0;
				break;
			case 8:
				url = sgs.changePwUrl;
				data = sgs.buildChangePwJson();
				sendType = 0;
				break;
			case 9:
				url = sgs.mmGdUrl;
				data = sgs.requestParam;
				sendType = 1;
				break;
			case 10:
				url = sgs.mmChkUrl;
				data = sgs.requestParam;
				sendType = 1;
				break;
			case 11:
				url = sgs.mmOrderUrl;
				data = sgs.requestParam;
				extraParam = sgs.orderParam;
				sendType = 2;
				break;
			// An unknown type returns here without posting 99.
			default:
				return;
			}
			// Any failure, including a response without "result", becomes resultCode "error" plus
			// an "err" object, so handleNetworkResult always finds both fields set.
			sgs.responseJson = sgs.netClient.request(sendType, data, extraParam, url);
			sgs.resultCode = sgs.responseJson.getString("result");
		} catch (Exception e) {
			sgs.responseJson = errorToJson(e);
			sgs.resultCode = "error";
		}
		// Posted for every known type, whether it succeeded or failed.
		sgs.uiHandler.sendEmptyMessage(99);
	}

	/**
	 * Login body: the device fields plus the typed username and password, without statistics.
	 */
	final String buildLoginJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("udid", deviceId);
			json.put("deviceid", deviceNumber);
			json.put("macadd", macAddress);
			json.put("idfa", idfa);
			json.put("system", osVersion);
			json.put("version", appVersion);
			json.put("updatedate", updateDate);
			json.put("channel", channelName);
			json.put("jifen", jifenBalance);
			json.put("username", username);
			json.put("password", password);
			return json.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Opens the AppConnect offer wall.
	 */
	static void showOffers(ExcelSGS sgs) {
		AppConnect.getInstance(sgs).showOffers(sgs);
	}

	/**
	 * Password-change body: only udid plus the typed username and password.
	 */
	final String buildChangePwJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("udid", deviceId);
			json.put("username", username);
			json.put("password", password);
			return json.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * The ranking request needs only the device udid.
	 */
	final String buildRankJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("udid", deviceId);
			return json.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Payment report body: device fields plus payType, orderMoney truncated to whole yuan, and
	 * orderId.
	 */
	final String buildPayJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("udid", deviceId);
			json.put("deviceid", deviceNumber);
			json.put("macadd", macAddress);
			json.put("idfa", idfa);
			json.put("system", osVersion);
			json.put("version", appVersion);
			json.put("updatedate", updateDate);
			json.put("channel", channelName);
			json.put("jifen", jifenBalance);
			json.put("type", payType);
			json.put("money", (int) orderMoney);
			json.put("orderid", orderId);
			return json.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Stretches a bundled drawable to width by height on a new ARGB bitmap, with no SD card
	 * lookup.
	 */
	public final Bitmap loadResourceBitmap(int resId, float width, float height) {
		Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), resId);
		Bitmap resultBitmap = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, (int) width,
				(int) height), null);
		canvas.save(31);
		return resultBitmap;
	}

	/**
	 * Like loadDrawableBitmap but without a bundled fallback. On failure it returns the still
	 * blank, transparent bitmap, sets bitmapFromDisk to false and records the SD card path in
	 * fallbackPath.
	 */
	public final Bitmap loadScaledBitmap(String fileName, float width,
			float height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = 160;
		opts.inTargetDensity = (int) (1.5 * opts.inDensity);
		Bitmap resultBitmap = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		try {
			canvas.drawBitmap(
					BitmapFactory.decodeFile(new StringBuilder(String.valueOf(sdcardPath))
							.append(drawableDirPath).append(fileName)
							.toString(), opts), null,
					new Rect(0, 0, (int) width, (int) height), null);
		} catch (Exception ex) {
			bitmapFromDisk = false;
			fallbackPath = new StringBuilder(String.valueOf(sdcardPath)).append(
					drawableDirPath).append(fileName).toString();
		}
		canvas.save(31);
		return resultBitmap;
	}

	/**
	 * Adds an empty ImageButton to canvasLayout at pixel position (x, y). canvasLayout must belong
	 * to the current screen.
	 */
	public final ImageButton addButton(float minWidth, float minHeight, float x, float y) {
		ImageButton imageButton = new ImageButton(this);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int) minWidth, (int) minHeight, (int) x, (int) y);
		canvasLayout.addView(imageButton, layoutParams);
		return imageButton;
	}

	/**
	 * The background comes from a resource, and a ButtonTouchListener is given the button it
	 * serves.
	 */
	public final ImageButton addButtonWithBackground(int resId, float width,
			float height, float x, float y) {
		ImageButton imageButton = new ImageButton(this);
		imageButton.setBackgroundResource(resId);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int) width, (int) height, (int) x, (int) y);
		canvasLayout.addView(imageButton, layoutParams);
		imageButton.setOnTouchListener(new ButtonTouchListener(this,
				imageButton));
		return imageButton;
	}

	/**
	 * useFirst picks which of the two bitmaps the button shows.
	 */
	public final ImageButton addImageButton(Bitmap bitmap1, Bitmap bitmap2,
			boolean useFirst, float width, float height, float x, float y) {
		ImageButton imageButton = new ImageButton(this);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int) width, (int) height, (int) x, (int) y);
		canvasLayout.addView(imageButton, layoutParams);
		if (useFirst) {
			imageButton.setImageBitmap(bitmap1);
		} else {
			imageButton.setImageBitmap(bitmap2);
		}
		return imageButton;
	}

	/**
	 * Menu screen, state 1 for the back key. The old background is recycled and garbage collection
	 * requested before the new one loads, so two full-canvas bitmaps are not held at once.
	 * canvasLayout is not replaced here, and any exception is shown as an alert.
	 */
	public final void showMenuScreen() {
		try {
			screenState2 = 1;
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			System.gc();
			backgroundBitmap = loadDrawableBitmap("bg00.png", R.drawable.bg00);
			AboutView aboutView = new AboutView(this, this);
			setContentView(aboutView);
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				showAlert(ex.getMessage(), "菜单画面", true);
			} else {
				showAlert("未知错误", "菜单画面", true);
			}
		}
	}

	/**
	 * Type 1 shows godGeneralHint, type 2 spGeneralHint, and any other value donateQuestion. The
	 * free-points button is hidden for paidUser.
	 */
	public final void showDonateTipDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (type) {
		case 1:
			builder.setMessage(godGeneralHint);
			break;
		case 2:
			builder.setMessage(spGeneralHint);
			break;
		default:
			builder.setMessage(donateQuestion);
			break;
		}
		builder.setTitle("欢迎关注，谢谢支持");
		builder.setPositiveButton("进入游戏", new EnterGameListener(this));
		if (!paidUser) {
			builder.setNegativeButton("免费积分", new FreePointsListener(this));
		}
		builder.setNeutralButton(donateLabel, new DonateListener(this));
		builder.create().show();
	}

	/**
	 * Passes its argument as shareContent's first parameter, so a non-empty value is shared as an
	 * image path and no extra text is added.
	 */
	public final void showMessage(String message) {
		shareContent(message, "");
	}

	public final void putIntPref(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public final void shareContent(String imagePath, String message) {
		Intent intent = new Intent("android.intent.action.SEND");
		String modeInfo = "我在玩Excel杀，";
		if (!battleField.modeName.equals("")) {
			modeInfo = new StringBuilder("我在玩Excel杀").append(
					battleField.modeName).append("模式，").toString();
		}
		String shareTitle;
		String shareText = new StringBuilder(modeInfo).append(message)
				.toString();
		if ("".equals(imagePath)) {
			intent.setType("text/plain");
			shareTitle = "分享给你的好友吧！";
		} else {
			intent.setType("image/jpeg");
			shareTitle = new StringBuilder("分享到……(路径:")
					.append(imagePath).append(")").toString();
			Uri imageUri = Uri.parse(new StringBuilder("file:///").append(
					imagePath).toString());
			intent.putExtra("android.intent.extra.STREAM", imageUri);
		}
		intent.putExtra("android.intent.extra.SUBJECT", "来自Excel杀的分享");
		String content = new StringBuilder(shareText)
				.append(" #随时随地体验真正的单机三国杀#，官网地址：http://www.examplename.example @Excel杀官方微博").append("\r\n").toString();
		intent.putExtra("android.intent.extra.TEXT", content);
		startActivity(Intent.createChooser(intent, shareTitle));
	}

	/**
	 * With showOk false the dialog has no button at all.
	 */
	public final void showAlert(String content, String title, boolean showOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle(title);
		if (showOk) {
			builder.setPositiveButton("确定", new AlertOkListener(this));
		}
		builder.create().show();
	}

	public final void putBoolPref(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * setAdjustViewBounds lets the ImageView keep the image's aspect ratio within the given size.
	 */
	public final ImageView addImageView(float minWidth, float minHeight, float x,
			float y) {
		ImageView imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int) minWidth, (int) minHeight, (int) x, (int) y);
		canvasLayout.addView(imageView, layoutParams);
		return imageView;
	}

	/**
	 * Text starts at 18 sp in the given colour.
	 */
	public final TextView addTextView(int color, float width, float height,
			float x, float y) {
		TextView textView = new TextView(this);
		textView.setTextColor(color);
		textView.setTextSize(18.0F);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int) width, (int) height, (int) x, (int) y);
		canvasLayout.addView(textView, layoutParams);
		return textView;
	}

	/**
	 * Points screen, state 5. PhoneVerifyView is built after canvasLayout has become the content
	 * view, and no reference to it is kept here.
	 */
	public final void showPointsScreen() {
		try {
			screenState2 = 5;
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			System.gc();
			backgroundBitmap = loadDrawableBitmap("bg02.png", R.drawable.bg02);
			canvasLayout = new AbsoluteLayout(this);
			setContentView(canvasLayout);
			new PhoneVerifyView(this, this);
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				showAlert(ex.getMessage(), "积分画面", true);
			} else {
				showAlert("未知错误", "积分画面", true);
			}
		}
	}

	/**
	 * Long toast centred on the screen: duration 1 is LENGTH_LONG and gravity 17 is CENTER.
	 */
	public final void showToast(String message) {
		Toast toast = Toast.makeText(this, message, 1);
		toast.setGravity(17, 0, 0);
		toast.show();
	}

	/**
	 * One dialog is reused: title and message are set only when it is first created, so later
	 * calls keep the first text. Each call shows it at 40 percent and starts a new ProgressThread.
	 */
	public final void showProgress(String title, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(0);
			progressDialog.setTitle(title);
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setMessage(message);
		}
		progressDialog.setProgress(40);
		progressDialog.show();
		new ProgressThread(this).start();
	}

	public final EditText addEditText(float minWidth, float minHeight, float x,
			float y) {
		EditText editText = new EditText(this);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int) minWidth, (int) minHeight, (int) x, (int) y);
		canvasLayout.addView(editText, layoutParams);
		editText.setSingleLine();
		// White text and light grey hints, readable on the dark panels that every field lies on.
		editText.setTextColor(-1);
		editText.setHintTextColor(0xffaaaaaa);
		return editText;
	}

	public final String getStringPref(String key, String defaultVal) {
		return prefs.getString(key, defaultVal);
	}

	/**
	 * Mode screen, state 4. Its MenuView is kept in settingsScreen.
	 */
	public final void showModeScreen() {
		try {
			screenState2 = 4;
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			System.gc();
			backgroundBitmap = loadDrawableBitmap("bg01.png", R.drawable.bg01);
			canvasLayout = new AbsoluteLayout(this);
			setContentView(canvasLayout);
			settingsScreen = new MenuView(this, this);
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				showAlert(ex.getMessage(), "模式画面", true);
			} else {
				showAlert("未知错误", "模式画面", true);
			}
		}
	}

	/**
	 * Only a missing file changes state: fileExists becomes false and the path is kept. A later
	 * existing file restores neither.
	 */
	public final boolean checkFileExists(String path) {
		boolean exists = new java.io.File(path).exists();
		if (!exists) {
			fileExists = false;
			missingFilePath = path;
			return false;
		}
		return true;
	}

	/**
	 * Puts a red 16 sp TextView in a vertical LinearLayout inside a non-focusable ScrollView and
	 * returns the TextView. Callers set its text, and the ScrollView scrolls any overflow.
	 */
	public final TextView addScrollText(float minWidth, float minHeight,
			float x, float y) {
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int) minWidth, (int) minHeight, (int) x, (int) y);
		ScrollView scrollView = new ScrollView(this);
		scrollView.setScrollContainer(true);
		scrollView.setFocusable(false);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(1);
		TextView textView = new TextView(this);
		textView.setTextSize(16.0F);
		textView.setTextColor(-65536);
		linearLayout.addView(textView);
		scrollView.addView(linearLayout);
		canvasLayout.addView(scrollView, layoutParams);
		return textView;
	}

	/**
	 * Battle screen, state 2. Unlike the other screens it has no try/catch, so a failure while
	 * loading or building BattleView reaches the caller.
	 */
	public final void showFightScreen() {
		screenState2 = 2;
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		System.gc();
		// introShown picks the second background; both cases fall back to the same bundled image.
		if (introShown) {
			backgroundBitmap = loadDrawableBitmap("bgfight02.png",
					R.drawable.bgfight);
		} else {
			backgroundBitmap = loadDrawableBitmap("bgfight01.png",
					R.drawable.bgfight);
		}
		// Resuming an auto-fight: state 11 with autoFightFlag skips animations and continues at
		// state 8.
		if (fightState == 11 && autoFightFlag) {
			battleField.skipAnimation = true;
			fightState = 8;
			shouldResetFight = false;
		} else {
			battleField.skipAnimation = false;
		}
		// The mode of the new battle is still only in fightState: the BattleManager that copies it
		// into battleField.mode is built later, with the BattleView.
		if (fightState == 90) {
			battleStage = 2;
		} else {
			battleStage = 1;
		}
		// Must come after battleStage is chosen, because battleStage picks the track.
		playFightMusic();
		// resetFightState locks the back key while a battle is left; the new battle takes it again.
		battleField.locked = false;
		battleField.kofStage = 1;
		// Both 222 and 22 run as 22; only 222 starts at kofStage 2.
		if (fightState == 222 || fightState == 22) {
			if (fightState == 222) {
				battleField.kofStage = 2;
			}
			fightState = 22;
		}
		if (shuangjiangFlag == 1) {
			a_2.a(this, "shuangjiang");
		}
		if (cheatFlag == 2) {
			a_2.a(this, apkSignedKey);
		}
		BattleView battleView = new BattleView(this, this);
		setContentView(battleView);
	}

	public final void putStringPref(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public final void showSettingsScreen() {
		try {
			screenState2 = 10;
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			System.gc();
			backgroundBitmap = loadDrawableBitmap("bg02.png", R.drawable.bg02);
			canvasLayout = new AbsoluteLayout(this);
			setContentView(canvasLayout);
			new GeneralSetupView(this, this);
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				showAlert(ex.getMessage(), "设置画面", true);
			} else {
				showAlert("未知错误", "设置画面", true);
			}
		}
	}

	public final void showHelpScreen() {
		try {
			screenState2 = 3;
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			System.gc();
			backgroundBitmap = loadDrawableBitmap("bg02.png", R.drawable.bg02);
			canvasLayout = new AbsoluteLayout(this);
			setContentView(canvasLayout);
			new IntroView(this, this);
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				showAlert(ex.getMessage(), "帮助画面", true);
			} else {
				showAlert("未知错误", "帮助画面", true);
			}
		}
	}

	/**
	 * Account and ranking screen, state 6. It creates menuScreen, which handleNetworkResult
	 * updates, so account results need this screen opened first.
	 */
	public final void showRankScreen() {
		try {
			screenState2 = 6;
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			System.gc();
			backgroundBitmap = loadDrawableBitmap("bg02.png", R.drawable.bg02);
			canvasLayout = new AbsoluteLayout(this);
			setContentView(canvasLayout);
			menuScreen = new AccountView(this, this);
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				showAlert(ex.getMessage(), "排行榜画面", true);
			} else {
				showAlert("未知错误", "排行榜画面", true);
			}
		}
	}

	/**
	 * Receives the point balance from AppConnect after onResume asks for it. A new modulus and
	 * check value are drawn. Totals up to 99999 fit five digits, so they are saved zero-padded
	 * behind their numeric key through appendCheckDigit, together with the device-keyed code;
	 * larger totals only change memory. updatePointsState then recomputes the derived values.
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		pointsTotal = pointTotal;
		pointsModulus = 0x1 + new Random().nextInt(0x64);
		pointsCheckValue = pointsTotal % pointsModulus;
		if (pointsTotal <= 0x1869f) {
			StringBuilder sb = new StringBuilder(
					"20120506");
			Object[] arrayOfObject = new Object[0x1];
			arrayOfObject[0] = pointsTotal;
			String serializedData = CheckDigits.appendCheckDigit(sb.append(
					String.format("%05d", arrayOfObject)).toString());
			prefs.edit().putString("20120506", serializedData).commit();
			pointsChecksum = CheckDigits.computeCode(pointsTotal,
					new StringBuilder(String.valueOf(deviceId)).append(
							macAddress).toString());
			prefs.edit().putLong("20110722", pointsChecksum).commit();
		}
		updatePointsState(pointsTotal);
	}

	/**
	 * Records the failure and its message; points keep their previous values.
	 */
	@Override
	public void getUpdatePointsFailed(String errorMsg) {
		pointsFailed = true;
		pointsErrorMessage = errorMsg;
	}

	/**
	 * Stage 1 plays the normal fight track, stages 2 and 3 the two later tracks, and any other
	 * stage the pre-battle track.
	 */
	public final void playFightMusic() {
		switch (battleStage) {
		case 1:
			playBackgroundMusic("bsfight.ogg");
			return;
		case 2:
			playBackgroundMusic("bshulg1.ogg");
			return;
		case 3:
			playBackgroundMusic("bshulg2.ogg");
			return;
		default:
			playBackgroundMusic("bsbefore.ogg");
			break;
		}
	}

	/**
	 * Plays the short action effect, not the background track, when action sound is on and the app
	 * is in front. actSoundPlayer must still exist, so this cannot run after onDestroy.
	 */
	public final void resumeMusic() {
		if (actSoundOn && !inBackground) {
			actSoundPlayer.start();
		}
	}

	/**
	 * True only when there is an active network and it reports itself available.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks a fixed string with CheckDigits.isValid. On failure it shows tamperMsg and calls
	 * a_2.a with beenChangedKey.
	 */
	public final void checkLegality() {
		String licenseStr = "YOUR_ALIPAY_PARTNER_ID";
		boolean isLegal = CheckDigits.isValid(licenseStr);
		if (isLegal == false) {
			showAlert(tamperMsg, legalityCheckTitle, true);
			a_2.a(this, beenChangedKey);
		}
	}

	/**
	 * Test builds refuse donations. The SMS button appears only when purchaseEnabled is true.
	 */
	public final void showDonationDialog() {
		if (testBuild) {
			showToast("安卓数据迁移内测版，不支持捐助功能");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("【捐助声明】");
		builder.setMessage("*、重要：请不要限制E杀的应用权限，不要篡改E杀，否则后台将无法保存您的捐助信息！\r\n"
				+ "1、谢谢您的厚爱和支持，您的捐助将让E杀团队更有激情和动力，同时您将能体验更多武将和模式！\r\n"
				+ "2、注：支付宝支付需要安装支付宝官方插件，您可以自行下载安装，也可以根据提示进行安装！\r\n"
				+ "3、我们承诺将捐助款项全部用于与Excel杀开发有关的活动中去，并保留捐赠款项支出的记录。\r\n"
				+ "4、我们会坚持继续进行设计和开发，力争不断优化程序，提高玩家体验！\r\n"
				+ "5、我们会在后续的开发中优先解决玩家反映的重要问题和满足玩家需求，并竭尽全力加快游戏完善的进度。\r\n"
				+ "\r\nExcel杀团队\r\n2012-05-01");
		builder.setNegativeButton("返回", new DonateBackListener(this));
		builder.setPositiveButton("支付宝支付", new AlipayListener(this));
		if (purchaseEnabled) {
			builder.setNeutralButton("移动短信支付", new SmsPayListener(this));
		}
		builder.create().show();
	}

	/**
	 * Dismisses without clearing the field, so showProgress reuses the same dialog.
	 */
	public final void dismissProgress() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			return;
		}
		progressDialog.dismiss();
	}

	/**
	 * The new orientation is read, but no layout is rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int o = newConfig.orientation;
	}

	/**
	 * The order matters. startBeforeChecks first sets up prefs, device ids and window flags. The
	 * signature and id checks run next, then startAfterChecks loads data and shows the welcome
	 * screen, and checkLegality runs last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startBeforeChecks();
		try {
			// The first signature's bytes are hashed with SHA-1 and Base64-encoded, and also
			// parsed as an X.509 certificate for its serial number, validity and issuer. Any
			// exception in this block ends the process.
			packageName = getApplication().getPackageName();
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			byte[] signatureBytes = signatures[0].toByteArray();
			MessageDigest messageDigest = MessageDigest
					.getInstance(hashAlgorithm);
			byte[] hashBytes = messageDigest.digest(signatureBytes);
			signatureHash = Base64Codec.encode(hashBytes);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
			CertificateFactory certificateFactory = CertificateFactory
					.getInstance(x509Type);
			X509Certificate x509Certificate = (X509Certificate) certificateFactory
					.generateCertificate(new ByteArrayInputStream(
							signatureBytes));
			certSerialNumber = x509Certificate.getSerialNumber().toString();
			certNotBefore = simpleDateFormat.format(x509Certificate
					.getNotBefore());
			certNotAfter = simpleDateFormat.format(x509Certificate
					.getNotAfter());
			certIssuer = x509Certificate.getIssuerDN().getName();
			boolean signatureMatch = signatureHash
					.equals(expectedSignatureHash);
			// Only a matching hash leads on to the expiry and serial test. A mismatch there sets
			// cheatFlag to 2 instead of exiting.
			if (signatureMatch) {
				boolean expiryMatch = certNotAfter.equals(expiryDate);
				boolean serialMatch = certSerialNumber.equals(expectedSerial);
				if (!expiryMatch || !serialMatch) {
					cheatFlag = 2;
				}
			}
		} catch (Exception ex) {
			System.exit(0);
		}
		// Hashes the joined app id and account strings the same way and exits when the result
		// differs from the expected string built from keyPart. Exceptions in this block are
		// ignored.
		try {
			StringBuilder sb = new StringBuilder(appIdPart1);
			sb.append(appIdSuffix).append(appIdPart3)
					.append("YOUR_ALIPAY_PARTNER_ID")
					.append("examplename@mail.example");
			String inputStr = sb.toString();
			byte[] inputBytes = inputStr.getBytes();
			MessageDigest messageDigest = MessageDigest
					.getInstance(hashAlgorithm);
			byte[] hashBytes = messageDigest.digest(inputBytes);
			String encodedStr = Base64Codec.encode(hashBytes);
			String expectedStr = new StringBuilder("/PA43RINt0Letg").append(
					keyPart).append("=").toString();
			boolean matches = encodedStr.equals(expectedStr);
			if (!matches) {
				System.exit(0);
			}
		} catch (Exception ex) {
		}
		startAfterChecks();
		checkLegality();
	}

	/**
	 * The start up to the integrity checks (analytics, ad and billing set-up, window flags, version
	 * strings, prefs, device ids). Only onCreate calls it, right before the checks.
	 */
	void startBeforeChecks() {
		a_2.c(this);
		memoryBefore = 0;
		ActivityManager activityManager = (ActivityManager) getSystemService("activity");
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// Free memory in megabytes.
		availableMemory = memoryInfo.availMem / 1024 / 1024;
		// AppConnect is initialised with the joined app id and channel before any other AppConnect
		// call, with points caching and crash reports turned off.
		AppConnect.getInstance(new StringBuilder(appIdPart1)
				.append(appIdSuffix).append(appIdPart3).toString(), channelName,
				this);
		AppConnect.getInstance(this).setPointsCache(false);
		AppConnect.getInstance(this).setCrashReport(false);
		AppConnect.getInstance(this).initPopAd(this);
		// Billing is set up only when purchaseEnabled is true. pointsNotifier is built with a
		// DialogMessageHandler and passed to init.
		if (purchaseEnabled) {
			DialogMessageHandler mShowDialogMessageHandler = new DialogMessageHandler(this);
			purchaseOrderId = "";
			pointsNotifier = new PurchaseListener(this,  mShowDialogMessageHandler);
			purchase = Purchase.getInstance();
			try {
				purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
				purchase.init(this, pointsNotifier);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// No title bar, fullscreen (0x400) and screen kept on (128). requestWindowFeature must run
		// before any setContentView.
		requestWindowFeature(1);
		getWindow().setFlags(0x400, 0x400);
		getWindow().addFlags(128);
		appVersion = getString(R.string.app_version);
		updateDate = getString(R.string.app_date);
		// Mode 0 keeps the settings file private to the app.
		prefs = getSharedPreferences("ExcelSGS.Setting", 0);
		String localMac = "";
		String localModel = "";
		String localOsVersion = "";
		String devId = "";
		String subscriberId = "";
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
		try {
			// A failure on any read skips the reads after it; a failure on the device id leaves
			// MAC, model, OS and subscriber all empty.
			devId = telephonyManager.getDeviceId();
			localMac = ((WifiManager) getSystemService("wifi"))
					.getConnectionInfo().getMacAddress();
			localModel = Build.MODEL;
			localOsVersion = Build.VERSION.RELEASE;
			subscriberId = telephonyManager.getSubscriberId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A fresh MAC is saved as "myMacadd". When none can be read, the last saved one is used
		// instead.
		if (localMac != null && !localMac.equals("")) {
			putStringPref("myMacadd", localMac);
		} else {
			localMac = getStringPref("myMacadd", "");
		}
		// deviceId is the telephony id when it is longer than 5 characters, otherwise a MAC longer
		// than 10 characters, otherwise it stays empty, which makes startAfterChecks show the
		// device warning.
		if (devId != null && devId.length() > 5) {
			deviceId = devId;
		} else if (localMac != null && localMac.length() > 10) {
			deviceId = localMac;
		}
		deviceNumber = CheckDigits.sumChars(deviceId);
		if (localMac != null) {
			macAddress = localMac;
		}
		if (localOsVersion != null) {
			osVersion = localOsVersion;
		}
		if (localModel != null) {
			phoneModel = localModel;
		}
		if (subscriberId != null) {
			idfa = subscriberId;
		}
	}

	/**
	 * The start after the signature and id checks: settings, stats, points, screen metrics, game
	 * data, battle state and the splash. Only onCreate calls it, between the checks and
	 * checkLegality.
	 */
	void startAfterChecks() {
		// Creating .nomedia files in both folders keeps the Android media scanner from listing the
		// game's images and sounds. A missing folder makes createNewFile throw, and that is
		// ignored.
		netClient = new NetClient(this);
		sdcardPath = BitmapSaver.getSdCardPath();
		java.io.File noMediaDrawable = new java.io.File(new StringBuilder(
				String.valueOf(sdcardPath)).append(drawableDirPath).append(".nomedia")
				.toString());
		java.io.File noMediaRaw = new java.io.File(new StringBuilder(
				String.valueOf(sdcardPath)).append(rawDirPath).append(".nomedia").toString());
		try {
			boolean exists = noMediaDrawable.exists();
			if (!exists)
				noMediaDrawable.createNewFile();
			exists = noMediaRaw.exists();
			if (!exists)
				noMediaRaw.createNewFile();
		} catch (IOException ex) {
		}
		// Volume keys control the music stream (3).
		setVolumeControlStream(3);
		actSoundPlayer = MediaPlayer.create(this, R.raw.act);
		actSoundPlayer.setLooping(false);
		// Stage 0 selects the pre-battle track for the first playBackgroundMusic.
		battleStage = 0;
		diyName = getStringPref("DIYNAME", "");
		diySex = getStringPref("DIYSEX", "男");
		diyShili = getStringPref("DIYSHILI", "群");
		diyTili = getIntPref("DIYTILI_INT", 3);
		// A stored strength outside 1 to 8 falls back to 3.
		if (diyTili > 8 || diyTili <= 0) {
			diyTili = maxCount * 3 / 5;
		}
		diyJineng1 = getStringPref("DIYJINENG1", "");
		diyJineng2 = getStringPref("DIYJINENG2", "");
		diyJineng3 = getStringPref("DIYJINENG3", "");
		diyJineng4 = getStringPref("DIYJINENG4", "");
		diyFlag = getBoolPref("DIYFLAG", false);
		regCount = getIntPref("RegCount", 0);
		lastUsername = getStringPref("UserName2", "");
		if (lastUsername.equals("null")) {
			lastUsername = "";
		}
		maskedPassword = getStringPref("Password", "");
		actSoundOn = getBoolPref("ActSound", false);
		bkSoundOn = getBoolPref("BKSound", false);
		fengFlag = getBoolPref("Feng", false);
		huoFlag = getBoolPref("Huo", false);
		linFlag = getBoolPref("Lin", false);
		shanFlag = getBoolPref("Shan", false);
		junFlag = getBoolPref("Jun", false);
		mayiFlag = getBoolPref("Mayi", false);
		shenMoFlag = getBoolPref("ShenMo", false);
		noName1Flag = getBoolPref("NoName1", false);
		noName2Flag = getBoolPref("NoName2", false);
		aiWaitSeconds = getIntPref("iAiWait", 0x4b0);
		meWaitSeconds = getIntPref("iMeWait", 0xf);
		ZZnum = getIntPref("iZZnum", 0);
		Identity = getStringPref("Identity", "随机");
		yijiangFlag = getBoolPref("Yijiang", false);
		spWujiangFlag = getBoolPref("SPWujiang", false);
		eMingFlag = getBoolPref("EMing", false);
		autoBiaofan = getBoolPref("AutoBiaofan", false);
		nightMode = getBoolPref("NightMod", false);
		shenjiang = getBoolPref("Shenjiang", false);
		introShown = getBoolPref("Jianjie", true);
		lrsjFlag = getBoolPref("LRSJ", false);
		firstRun = getBoolPref("First", true);
		// "First" reads true only until this start records it as false.
		if (firstRun) {
			putBoolPref("First", false);
		}
		ccPassNumber = getIntPref("CCPassNo", 0);
		newDjCount = getIntPref("NewDJCount", 0);
		loggedIn = getBoolPref("LOGINED", false);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
		today = simpleDateFormat.format(Calendar.getInstance().getTime());
		beginDate = getStringPref("BeginDate", today);
		endDate = getStringPref("EndDate", today);
		// On the first start after a day change, the daily count and the login flag are cleared.
		if (today.compareTo(endDate) > 0) {
			newDjCount = 0;
			putIntPref("NewDJCount", newDjCount);
			loggedIn = false;
			putBoolPref("LOGINED", loggedIn);
		}
		hostNoticeDate = getStringPref("HostNoticeDate", "");
		hostNews = getStringPref("HostNews", "");
		totalBattles = getIntPref("Total", 0);
		winTotal = getIntPref("WinTotal", 0);
		zhuWin = getIntPref("ZhuWin", 0);
		zhongWin = getIntPref("ZhgWin", 0);
		fanWin = getIntPref("FanWin", 0);
		neiWin = getIntPref("NeiWin", 0);
		escape = getIntPref("Escape", 0);
		jiangyou = getIntPref("Jiangyou", 0);
		hetang = getIntPref("Hetang", 0);
		jingyan = getIntPref("Jingyan", 0);
		wengong = getIntPref("Wengong", 0);
		wuxun = getIntPref("Wuxun", 0);
		manWin = getIntPref("ManWin", 0);
		womanWin = getIntPref("WomanWin", 0);
		// A saved point string counts only when CheckDigits accepts it and it has 14 characters.
		// The five digits after the 8-character key are the total; digits "00250" give 250.
		String pointsStr = getStringPref("20120506", "");
		boolean valid = CheckDigits.isValid(pointsStr);
		if (valid && pointsStr.length() == 0xe) {
			pointsTotal = Integer.parseInt(pointsStr.substring(0x8, 0xd));
		} else {
			pointsTotal = 0;
		}
		long expectedChecksum = CheckDigits.computeCode(pointsTotal, new StringBuilder(String.valueOf(deviceId)).append(macAddress).toString());
		// A missing stored code defaults to the expected one and passes. A different code zeroes
		// the points, while pointsChecksum keeps the stored value for updatePointsState to
		// compare.
		pointsChecksum = prefs.getLong("20110722", expectedChecksum);
		if (pointsChecksum != expectedChecksum) {
			pointsTotal = 0;
		}
		pointsModulus = 0x1 + new Random().nextInt(0x64);
		pointsCheckValue = pointsTotal % pointsModulus;
		// Donations are read the same way. A mismatching code is not acted on here; it is kept for
		// updatePointsState to compare.
		String juanzhuStr = getStringPref(juanzhuKey, "");
		valid = CheckDigits.isValid(juanzhuStr);
		if (valid && juanzhuStr.length() == 0xe) {
			juanzhuCountValue = Integer
					.parseInt(juanzhuStr.substring(0x8, 0xd));
		} else {
			juanzhuCountValue = 0;
		}
		long juanzhuCheck = CheckDigits.computeCode(
				juanzhuCountValue,
				new StringBuilder(String.valueOf(deviceId)).append(macAddress)
						.toString());
		juanzhuChecksum = prefs.getLong("20101223", juanzhuCheck);
		updatePointsState(pointsTotal);
		// The role wins must add up to winTotal, and hetang may not exceed it; wins of 3, 2, 4 and
		// 1 require a winTotal of 10. Otherwise most statistics are zeroed in memory, escape and
		// jiangyou are kept, and prefs are not rewritten here.
		if ((winTotal != zhuWin + zhongWin + fanWin + neiWin) || (hetang > winTotal)) {
			jingyan = 0;
			totalBattles = 0;
			winTotal = 0;
			zhuWin = 0;
			zhongWin = 0;
			fanWin = 0;
			neiWin = 0;
			hetang = 0;
			wuxun = 0;
			wengong = 0;
			manWin = 0;
			womanWin = 0;
		}
		totalModulus = 0x1 + new Random().nextInt(0x61);
		totalCheckValue = totalBattles % totalModulus;
		jingyanModulus = 0x1 + new Random().nextInt(0x60);
		jingyanCheckValue = jingyan % jingyanModulus;
		// soundEnabled simply follows bkSoundOn.
		soundEnabled = bkSoundOn ? true : false;
		playBackgroundMusic("bsbefore.ogg");
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// On SDK 11 to 13 the height drops by 48 pixels before the scales are taken.
		if (sdkVersion > 0xa && sdkVersion < 0xe) {
			screenHeight -= 48.0F;
		}
		boolean shouldShowIntro = introPending;
		heightScale = (float) (screenHeight / 320.0F);
		widthScale = (float) (screenWidth / 480.0F);
		minScale = heightScale;
		if (widthScale < minScale)
			minScale = widthScale;
		// The canvas works out to the screen size. maxCanvasSize is 1200 (0x4b0) when both sides
		// exceed 480 by 320, otherwise 480 (0x1e0).
		canvasWidth = (float) (widthScale * 480.0F);
		canvasHeight = (float) (heightScale * 320.0F);
		originX = 0;
		originY = 0;
		if (canvasWidth > 480.0F && canvasHeight > 320.0F) {
			maxCanvasSize = 0x4b0;
		} else {
			maxCanvasSize = 0x1e0;
		}
		// On an 800 by 480 screen, anchorX is 405 and the logo frame is 278 by 142 at (33, 16),
		// because both origins are 0.
		anchorX = (float) (originX + 270.0F * heightScale);
		frameWidth = (int) (167.0F * widthScale);
		frameHeight = (int) (heightScale * 95.0F);
		frameX = (int) (originY + 20.0F * widthScale);
		frameY = (int) (originX + 11.0F * heightScale);
		ornamentBitmap = loadResourceBitmap(R.drawable.vlogo, frameWidth, frameHeight);
		// Warns when no usable device id was found, since the check codes depend on it.
		if (deviceNumber <= 0L || deviceId.length() <= 5) {
			showAlert(
					"无法正常获取您的设备imei，请不要禁止E杀的相关权限，不要篡改E杀的数据，以免影响游戏功能的体验",
					"设备信息获取错误", true);
		}
		// A changed version string is saved at once, so the update history appears only on the
		// first start of a new version.
		String version = getStringPref("version", "");
		if (!version.equals(appVersion)) {
			versionChanged = true;
			putStringPref("version", appVersion);
		}
		String notice = a_2.b(this, "HostInfo");
		// The host notice is an 8-character prefix followed by text. The text is saved and shown
		// once for each new prefix, or whenever no prefix is stored yet.
		if (notice.length() > 8) {
			String notifyDate = notice.substring(0, 8);
			if (!notifyDate.equals(hostNoticeDate) || hostNoticeDate.equals("")) {
				hostNoticeDate = notifyDate;
				hostNews = notice.substring(8);
				if (prefs != null) {
					prefs.edit().putString("HostNoticeDate", notifyDate)
							.commit();
					prefs.edit().putString("HostNews", hostNews).commit();
				}
				showAlert(hostNews, "Excel杀信息", true);
			}
		}
		hostInfoShow = a_2.b(this, "HostInfoShow");
		if (isNetworkAvailable()) {
			String moreGame = a_2.b(this, "MoreGame");
			// The test compares strings, so "5" gives 5 and "12" also passes and gives 12, while
			// "9" is refused.
			if (moreGame.compareTo("0") > 0 && moreGame.compareTo("9") < 0) {
				moreGameCount = Integer.parseInt(moreGame);
			}
		}
		String gzmm = a_2.b(this, "GZMM");
		String mmendDate = a_2.b(this, "MMEndDate");
		if (!mmendDate.equals("")) {
			mmEndDate = mmendDate;
		}
		if (gzmm.compareTo("1") == 0) {
			gzmmFlag = 1;
		}
		if (versionChanged) {
			showAlert(versionHistory, "版本更新履历", true);
		}
		Calendar calendar = Calendar.getInstance();
		// Calendar fields 1, 2 and 5 are year, zero-based month and day, hence the +1. The windows
		// below map dates to holiday codes, and the October window applies in every year.
		int year = calendar.get(1);
		int month = calendar.get(2) + 1;
		int day = calendar.get(5);
		int holiday = 0;
		if (year == 2013 && month == 9 && day >= 18 && day <= 21) {
			holiday = 815;
		} else if (month == 10 && day > 0 && day <= 7) {
			holiday = 1001;
		} else if (year == 2013 && month == 12 && day >= 19) {
			holiday = 1224;
		} else if (year == 2014 && month == 1 && day <= 5) {
			holiday = 101;
		}
		holidayCode = holiday;
		int oldMaxCanvasSize = maxCanvasSize;
		// Card data is registered before GameState is built.
		CardRegistry.init(this);
		battleField = new GameState(this);
		try {
			// Welcome screen, state 0, whose back key exits at once. StartupThread starts after
			// the screen is set.
			screenState2 = 0;
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			System.gc();
			backgroundBitmap = loadResourceBitmap(
					R.drawable.bgwelcome, canvasWidth, canvasHeight);
			GameView gameView = new GameView(this, this);
			setContentView(gameView);
		} catch (Exception exception) {
			if (exception.getMessage() != null) {
				showAlert(exception.getMessage(), "欢迎画面", true);
			} else {
				showAlert("未知错误", "欢迎画面", true);
			}
		}
		new StartupThread(this).start();
	}


	@Override
	protected void onDestroy() {
		// EndDate is saved before the players are released.
		saveEndDateAndClose();
		if (bgMusicPlayer != null) {
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
		if (actSoundPlayer != null) {
			actSoundPlayer.release();
			actSoundPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled per screen. State 0 exits, 1 needs a second press within 2 seconds, and
		// 2 asks before leaving a battle. States 3 to 6 and 10 post message 10, and other states
		// and keys use the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (screenState2) {
			case 0:
				saveEndDateAndClose();
				System.exit(0);
				break;
			case 1: {
				boolean exitNow = true;
				// Presses at 0 ms and 1500 ms exit; with presses at 0 ms and 2500 ms, the second
				// one shows the toast again.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					Toast.makeText(this, "^_^ 再按一次退出E杀 ^_^", 0)
							.show();
					lastBackPressTime = System.currentTimeMillis();
					exitNow = false;
				}
				if (exitNow) {
					saveEndDateAndClose();
					System.exit(0);
				}
				break;
			}
			case 2:
				// Status 0 or 9 asks whether to escape, cancel or restart, and status 5 or -1
				// leaves through resetFightState. While locked, the press is consumed and ignored.
				if ((battleField.status == 0 || battleField.status == 9)
						&& !battleField.locked) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this);
					builder.setTitle("游戏进行中，确认逃离战场？");
					builder.setPositiveButton("确认", new SettingsClickListener(
							this));
					builder.setNegativeButton("取消", new CancelFightListener(
							this));
					builder.setNeutralButton("重来", new RestartFightListener(
							this));
					builder.show();
				} else if ((battleField.status == 5 || battleField.status == -1)
						&& !battleField.locked) {
					resetFightState();
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 10:
				uiHandler.sendEmptyMessage(0xa);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}
			return handled;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The snapshot is taken only by the first of onPause and onStop, so the flags that onPause
		// sets to true do not overwrite it.
		if (!stateSaved) {
			savedPaused = activityPaused;
			savedBackground = inBackground;
			stateSaved = true;
		}
		activityPaused = true;
		inBackground = true;
		if (soundEnabled && bgMusicPlayer != null) {
			bgMusicPlayer.pause();
		}
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		// Restores the flags from before the pause, restarts music when the restored state is in
		// front, and asks AppConnect for points; the answer arrives through getUpdatePoints.
		stateSaved = false;
		activityPaused = savedPaused;
		inBackground = savedBackground;
		if (!inBackground && (soundEnabled && bgMusicPlayer != null)) {
			bgMusicPlayer.start();
		}
		AppConnect.getInstance(this).getPoints(this);
		super.onResume();
		a_2.b(this);
	}

	@Override
	protected void onStop() {
		// Same snapshot and music pause as onPause, in case onStop runs first or alone.
		if (!stateSaved) {
			savedPaused = activityPaused;
			savedBackground = inBackground;
			stateSaved = true;
		}
		activityPaused = true;
		inBackground = true;
		if (soundEnabled && bgMusicPlayer != null) {
			bgMusicPlayer.pause();
		}
		super.onStop();
	}

}
