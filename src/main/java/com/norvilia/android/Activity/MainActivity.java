/*
 * Hosts the Egret native game view and bridges it to the yyuc channel SDK. onCreate configures and
 * starts the engine, registers the JS-callable interfaces and the SDK notifiers, and only then
 * initializes the SDK. Each lifecycle callback is forwarded to Sdk. Messages from JS arrive as
 * JSON with "event" and "params" and are dispatched to role reporting, payment or the real-name
 * check. SDK results go back to JS through SendToJS. Login starts only once both SDK init has
 * succeeded and JS has asked for it, whichever comes second, tracked by hasInit, hasCheckLogin and
 * isLogining.
 */
package com.norvilia.android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norvilia.android.R;
import com.norvilia.android.utils.PhoneCheckUtils;
import com.norvilia.android.utils.Settings;
import com.yyuc.BaseCallBack;
import com.yyuc.Extend;
import com.yyuc.Payment;
import com.yyuc.Platform;
import com.yyuc.Sdk;
import com.yyuc.User;
import com.yyuc.entity.GameRoleInfo;
import com.yyuc.entity.OrderInfo;
import com.yyuc.entity.UserInfo;
import com.yyuc.notifier.ExitNotifier;
import com.yyuc.notifier.InitNotifier;
import com.yyuc.notifier.LoginNotifier;
import com.yyuc.notifier.LogoutNotifier;
import com.yyuc.notifier.PayNotifier;
import com.yyuc.notifier.SwitchAccountNotifier;

import java.io.File;
import java.util.Date;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	private final String TAG = "MainActivity";

    private EgretNativeAndroid nativeAndroid;
	private int channelType;
    /**
     * True when PhoneCheckUtils reports a screen notch; it only affects useCutout, and only on
     * Android 9 and later.
     */
    private boolean isLiuHai = false;
	/**
	 * Set by InitNotifier.onSuccess; the JS login request checks it before calling login().
	 */
	private boolean hasInit = false;
	/**
	 * Set when JS calls "sendToNativeLogin"; InitNotifier.onSuccess checks it, so a request that
	 * arrives before init finishes is not lost.
	 */
	private boolean hasCheckLogin = false;
	/**
	 * Guards against a second concurrent login. It is set just before login() and cleared by every
	 * LoginNotifier outcome: success, cancel and failure.
	 */
	private boolean isLogining = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelType = Extend.getInstance().getChannelType();
        nativeAndroid = new EgretNativeAndroid(this);

        // Without GL ES 2.0, onCreate returns before any content view, JS interface, notifier or
        // SDK init is set up.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * Configure the native engine.
         *
         * 初始化Native平台。
         */
        nativeAndroid.config.showFPS = false;                                   /*是否显示FPS，可选。*/
        nativeAndroid.config.fpsLogTime = 30;                                   /*FPS打印间隔帧数，可选。*/
        nativeAndroid.config.disableNativeRender = false;                       /*禁用原生模式的渲染输出，可选。*/
        nativeAndroid.config.clearCache = false;                                /*初始化时清除WebView缓存。*/
        nativeAndroid.config.loadingTimeout = 0;                                /*资源加载超时时间。*/
        nativeAndroid.config.immersiveMode = true;                              /*设置为沉静式状态栏*/
        isLiuHai = PhoneCheckUtils.hasNotchInScreen(this);                      /*判断是否有刘海屏*/
        // useCutout ends up true only when both conditions hold: API 28 or higher and a detected
        // notch. Every other case sets it to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isLiuHai) {
                /*Android 9.0 刘海屏适配*/
                nativeAndroid.config.useCutout = true;
            } else {
                nativeAndroid.config.useCutout = false;
            }
        } else {
            nativeAndroid.config.useCutout = false;
        }
		// The JS interfaces are registered before the engine is initialized.
		setExternalInterfaces();
		Context context = this.getApplicationContext();
		// The path is built as <external files dir>/update/http/<package_name><platform>/. The two
		// string resources are joined with no separator between them.
		nativeAndroid.config.preloadPath = context.getExternalFilesDir(null).getPath() + File.separator
				+ "update" + File.separator + "http" + File.separator + getString(R.string.package_name)
				+ getString(R.string.platform) + "/";
        // If initialization fails, onCreate returns after the toast. No content view, notifiers or
        // SDK init are set up.
        if (!nativeAndroid.initialize("http://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());
        // Tells the platform layer that the game runs in portrait orientation.
        Platform.getInstance().setIsLandScape(false);

        // The notifiers are installed before Sdk.init below, so the init result has a listener
        // when it is reported.
        QuickInitNotifier();

        /*
        SDK初始化，需在 MainActivity onCreate() 中调用
        */
        Sdk.getInstance().init(this,Settings.productCode,Settings.productKey);

        Sdk.getInstance().onCreate(this);
    }

    @Override
	protected void onStart() {
		super.onStart();
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
    protected void onPause() {
        super.onPause();
        // The engine is paused before the SDK is told. onResume resumes them in the same order.
        nativeAndroid.pause();
		Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        Sdk.getInstance().onResume(this);
    }

	@Override
	protected void onStop() {
		super.onStop();
		Sdk.getInstance().onStop(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super is not called and false is returned, so the default back
		// handling does not run here. exit() decides whether the game closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
	 * 注册供JS调用的原生接口
	 * */
	private void setExternalInterfaces() {
        // 接收JS发来的消息
		nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				Log.d(TAG, "Get message: " + message);
				try {
					// The message must be a JSON object with both "event" and "params". params is
					// passed on as text and parsed again by the chosen handler. A missing key or
					// bad JSON throws JSONException, which is printed, and the message is dropped.
					JSONObject jsonObject = new JSONObject(message);
					String JsonInstruction = jsonObject.getString("event");
					String params = jsonObject.getString("params");
					switch (JsonInstruction){
						// "Quick.InitNotifier", "Quick.Agreement.Refuses" and any unknown event
						// are accepted but do nothing.
						case "Quick.InitNotifier":
							break;
						case "Quick.SendRoleInfo.Create":
							/*发送游戏角色创建信息*/
							SendGameRoleInfo(params,true);
							break;
						case "Quick.SendRoleInfo.Update":
							/*发送游戏角色更新信息*/
							SendGameRoleInfo(params,false);
							break;
						case "Quick.PayInfo":
							/*发起支付*/
							Pay(params);
							break;
						case "Quick.Agreement.Refuses":
							break;
						// After JS reports a successful login, the channel's real-name function is
						// queried.
						case "Quick.Login.Success":
							verifyRealName();
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
        //获取引擎状态回调
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });

        //获取错误信息回调
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });

        //获取js错误信息回调
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });

		// JS login request. It always records the request, but calls login() only if SDK init has
		// already succeeded and no login is pending. Otherwise InitNotifier.onSuccess starts the
		// login once init completes.
		nativeAndroid.setExternalInterface("sendToNativeLogin", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				Log.e(TAG, "Get @onJSError: " + message);
				hasCheckLogin = true;
				if (hasInit && !isLogining) {
					isLogining = true;
					login();
				}
			}
		});
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Sdk.getInstance().onDestroy(this);
	}

	/**
	 * 向JS发送消息
	 * */
	public void SendToJS(String instruction, String[] Parameter) {
		Log.v("发送消息给JS",instruction + "|" +Parameter);
		// Each parameter is followed by "/". For example, "Quick.Login.Success" with {"42","abc"}
		// sends "Quick.Login.Success|42/abc/". An empty array sends "Quick.Login.Success|". null
		// sends the bare instruction with no "|".
		if (Parameter != null) {
			String allParameter = "";
			for (int i = 0; i < Parameter.length; i++){
                allParameter += Parameter[i] + "/";
			}
			nativeAndroid.callExternalInterface("sendToJS", instruction + "|" + allParameter);
		}else {
			nativeAndroid.callExternalInterface("sendToJS", instruction);
		}

	}

	/**
     * 注册SDK回调 .
     * */
	private void QuickInitNotifier() {
        // Init success is reported to JS first, and then the deferred login starts if JS has
        // already asked for it.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                SendToJS("Quick.InitNotifier.Success", null);
				hasInit = true;
                if (hasCheckLogin && !isLogining) {
                    isLogining = true;
                    login();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                SendToJS("Quick.InitNotifier.Failed", new String[]{code,msg});
                // On failure, JS is told with code and msg, and Sdk.init is called again with the
                // same product settings. The next result arrives at this same notifier.
                Sdk.getInstance().init(MainActivity.this,Settings.productCode,Settings.productKey);
            }
        });
        // All remaining SDK notifiers are registered here, so they are in place before Sdk.init
        // runs in onCreate.
        QuickLoginNotifier();
        QuickLogoutNotifier();
        QuickSwitchAccountNotifier();
        QuickPayNotifier();
        QuickExitNotifier();
    }

    /**
	 * 渠道登录接口.
	 * */
	private void login(){
      // The outcome is delivered asynchronously to the LoginNotifier set in QuickLoginNotifier.
      User.getInstance().login(this);
    }

    private void QuickLoginNotifier() {
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            /** 登录成功，通知Web侧获取到的UID和token */
            public void onSuccess(UserInfo userInfo) {
                // Clearing the flag on every outcome lets a later "sendToNativeLogin" start a new
                // login.
                isLogining = false;
                // JS receives "Quick.Login.Success|<uid>/<token>/". JS is expected to answer with
                // the "Quick.Login.Success" event that triggers verifyRealName.
                SendToJS("Quick.Login.Success",new String[]{userInfo.getUID(),userInfo.getToken()});
                // The login server string is built from the token, the current epoch time in
                // milliseconds as decimal text, and the UID, with empty user and product ids. An
                // example is "tok|<millis>|42||".
                SendToLogin(userInfo.getToken(),String.valueOf(new Date().getTime()),userInfo.getUID(),"","");
            }

            /** 登录取消，通知Web侧 */
            public void onCancel() {
                isLogining = false;
                SendToJS("Quick.Login.Cancel",null);
            }

            /** 登录失败，通知Web侧 */
            public void onFailed(String code, String msg) {
                isLogining = false;
                SendToJS("Quick.Login.Failed",new String[]{code,msg});
            }
        });
    }

    /**
     * 用户登出账号子接口
     *
     */
    private void QuickLogoutNotifier() {
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                SendToJS("Quick.Logout.Success",null);
            }

            @Override
            public void onFailed(String code, String msg) {
                SendToJS("Quick.Logout.Failed",new String[]{code,msg});
            }
        });
    }

    /**
     * 切换账号子接口
     *
     */
    private void QuickSwitchAccountNotifier() {
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            public void onSuccess(UserInfo userInfo) {
                SendToJS("Quick.SwitchAccount.Success",new String[]{userInfo.getUID(),userInfo.getToken()});
            }

            @Override
            public void onCancel() {
                SendToJS("Quick.SwitchAccount.Cancel",null);
            }

            @Override
            public void onFailed(String code, String msg) {
                // Unlike logout failure, switch-account failure reaches JS without its code or
                // msg.
                SendToJS("Quick.SwitchAccount.Failed",null);
            }
        });
    }

    /**
     * 支付子接口
     *
     */
    private void QuickPayNotifier() {
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String cpOrderID, String orderID, String extrasParams) {
                SendToJS("Quick.Pay.Success",new String[]{cpOrderID,orderID,extrasParams});
            }

            @Override
            public void onCancel(String cpOrderID) {
                // Payment cancel sends no parameters. Failure sends errMsg and extrasParams but
                // not the cpOrderID.
                SendToJS("Quick.Pay.Canel",null);
            }

            @Override
            public void onFailed(String cpOrderID, String errMsg, String extrasParams) {
                SendToJS("Quick.Pay.Failed",new String[]{errMsg,extrasParams});
            }
        });
    }

    /**
     * 退出游戏回调通知
     *
     */
    private void QuickExitNotifier() {
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                // When the SDK confirms exit, the engine is stopped, the activity finishes, and
                // System.exit(0) ends the whole process.
                if(nativeAndroid !=null){
                    nativeAndroid.exitGame();
                }
                finish();
                System.exit(0);
            }

            // Exit failure is ignored, so the game keeps running.
            @Override
            public void onFailed(String code, String msg) {

            }
        });
    }


	/**
	 * 调用SDK提交游戏角色接口，参与社区分析
	 * */
	private void SendGameRoleInfo(String message , boolean isNewRole){
		String ServerID;                //服务器ID
		String ServerName;              //服务器名字
		String gameRoleName;            //游戏角色名字
		String gameRoleId;              //游戏角色ID
		String balance;                 //游戏角色余额
		String vip;                     //游戏内vip信息
		String gameRoleLevel;           //游戏角色等级
		String partyName;               //游戏内角色所属帮派
		String roleCreateTime;          //游戏角色创建时间
		String PartyId;                 //工会ID
		String GameRoleGender;	        //性别
		String GameRolePower;	        //游戏角色战力，玩家不可见
		String PartyRoleId;	            //角色工会ID
		String PartyRoleName;	        //角色工会名称
		String ProfessionId;	        //角色职业ID
		String Profession;	            //角色职业名称
		String Friendlist;	            //角色好友列表，ID+|+昵称+|+ID+|+昵称+|+ID+|+昵称+|+。。。。。

		try {
			// All 17 keys must be present and are read as strings. Any missing key throws, and
			// nothing is reported to the SDK.
			JSONObject jsonObject = new JSONObject(message);
			ServerID = jsonObject.getString("ServerID");
			ServerName = jsonObject.getString("ServerName");
			gameRoleName = jsonObject.getString("GameRoleName");
			gameRoleId = jsonObject.getString("GameRoleID");
			balance = jsonObject.getString("GameBalance");
			vip = jsonObject.getString("VipLevel");
			gameRoleLevel = jsonObject.getString("GameUserLevel");
			partyName = jsonObject.getString("PartyName");
			roleCreateTime = jsonObject.getString("RoleCreateTime");
			PartyId = jsonObject.getString("PartyId");
			GameRoleGender = jsonObject.getString("GameRoleGender");
			GameRolePower  = jsonObject.getString("GameRolePower");
			PartyRoleId = jsonObject.getString("PartyRoleId");
			PartyRoleName = jsonObject.getString("PartyRoleName");
			ProfessionId = jsonObject.getString("ProfessionId");
			Profession = jsonObject.getString("Profession");
			Friendlist = jsonObject.getString("Friendlist");

			GameRoleInfo gameRoleInfo = new GameRoleInfo();
			gameRoleInfo.setServerID(ServerID);
			gameRoleInfo.setServerName(ServerName);
			gameRoleInfo.setGameRoleName(gameRoleName);
			gameRoleInfo.setGameRoleID(gameRoleId);
			gameRoleInfo.setGameBalance(balance);
			gameRoleInfo.setVipLevel(vip);
			gameRoleInfo.setGameUserLevel(gameRoleLevel);
			gameRoleInfo.setPartyName(partyName);
			gameRoleInfo.setRoleCreateTime(roleCreateTime);
			gameRoleInfo.setPartyId(PartyId);
			gameRoleInfo.setGameRoleGender(GameRoleGender);
			gameRoleInfo.setGameRolePower(GameRolePower);
			gameRoleInfo.setPartyRoleId(PartyRoleId);
			gameRoleInfo.setPartyRoleName(PartyRoleName);
			gameRoleInfo.setProfessionId(ProfessionId);
			gameRoleInfo.setProfession(Profession);
			gameRoleInfo.setFriendlist(Friendlist);

			// isNewRole is true for the "Quick.SendRoleInfo.Create" event and false for
			// "Quick.SendRoleInfo.Update". The flag is passed straight to the SDK.
			if(isNewRole){
                User.getInstance().setGameRoleInfo(this, gameRoleInfo, true);
            }else{
                User.getInstance().setGameRoleInfo(this, gameRoleInfo, false);
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发起支付接口，产生订单
	 * */
	private void Pay(String message){
		String ServerID;                //服务器ID
		String ServerName;              //服务器名字
		String gameRoleName;            //游戏角色名字
		String gameRoleId;              //游戏角色ID
		String gameRoleLevel;           //游戏角色等级
		String vip;                     //游戏内vip信息
		String balance;                 //游戏角色余额
		String partyName;               //游戏内角色所属帮派
		String roleCreateTime;          //游戏角色创建时间
		String CPOrderID;               //游戏订单号
		String GoodsName;               //游戏物品名称
		int Count;                      //购买商品数量
		int Amount;                     //商品总价格
		String GoodsID;                 //游戏物品ID
		String GoodsDesc;               //游戏物品描述
		try {
			// All 15 keys must be present. Count and Amount are read with getInt, so a value that
			// cannot be read as a number throws. Either way, no order is sent to Payment.
			JSONObject jsonObject = new JSONObject(message);
			ServerID = jsonObject.getString("ServerID");
			ServerName = jsonObject.getString("ServerName");
			gameRoleName = jsonObject.getString("GameRoleName");
			gameRoleId = jsonObject.getString("GameRoleID");
			gameRoleLevel = jsonObject.getString("GameUserLevel");
			vip = jsonObject.getString("VipLevel");
			balance = jsonObject.getString("GameBalance");
			partyName = jsonObject.getString("PartyName");
			roleCreateTime = jsonObject.getString("RoleCreateTime");
			CPOrderID = jsonObject.getString("CpOrderID");
			GoodsName = jsonObject.getString("GoodsName");
			Count = jsonObject.getInt("Count");
			Amount = jsonObject.getInt("Amount");
			GoodsID = jsonObject.getString("GoodsID");
			GoodsDesc = jsonObject.getString("GoodsDesc");

			GameRoleInfo gameRoleInfo = new GameRoleInfo();
			gameRoleInfo.setServerID(ServerID);
			gameRoleInfo.setServerName(ServerName);
			gameRoleInfo.setGameRoleName(gameRoleName);
			gameRoleInfo.setGameRoleID(gameRoleId);
			gameRoleInfo.setGameUserLevel(gameRoleLevel);
			gameRoleInfo.setVipLevel(vip);
			gameRoleInfo.setGameBalance(balance);
			gameRoleInfo.setPartyName(partyName);
			gameRoleInfo.setRoleCreateTime(roleCreateTime);


			// The goods name is set to the fixed string here and extras are empty. The SDK later
			// returns this cpOrderID, order id and extras through PayNotifier.
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setCpOrderID(CPOrderID);
			orderInfo.setGoodsName("元宝");
			orderInfo.setCount(Count);
			orderInfo.setAmount(Amount);
			orderInfo.setGoodsID(GoodsID);
			orderInfo.setGoodsDesc(GoodsDesc);
			orderInfo.setExtrasParams("");
			// The payment result is delivered asynchronously to the PayNotifier from
			// QuickPayNotifier.
			Payment.getInstance().pay(this,orderInfo,gameRoleInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
     * 登出渠道账号
     *
     * @param activity
     */
	public void logout(Activity activity) {
		// The logout result arrives at the LogoutNotifier set in QuickLogoutNotifier.
		User.getInstance().logout(activity);
	}


    public void exit(final Activity context) {
		//退出游戏
		if (Platform.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(context);
		} else {
			new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Sdk.getInstance().exit(MainActivity.this);
						}})
					.setNegativeButton("取消", null).show();
		}
	}

	private void verifyRealName(){
		final Activity activity = this;
		// The check is posted to the UI thread because it is triggered from the JS message
		// handler.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 105：实名认证功能
				if (Extend.getInstance().isFunctionSupported(105)) {
					Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
						@Override
						public void onSuccess(Object... args) {
							// The SDK result is expected as a JSONObject in args[0]. Empty or null
							// args are skipped, and JSON errors are swallowed silently.
							if (args != null && args.length > 0) {
								JSONObject jsonObject = (JSONObject) args[0];
								Log.d("json", "==========" + jsonObject.toString());
								try {
									String uid = jsonObject.getString("uid");
									int age = jsonObject.getInt("age");
									boolean isRealName = jsonObject.getBoolean("realName");
									boolean isResumeGame = jsonObject.getBoolean("resumeGame");
									String other = jsonObject.getString("other");
								} catch (JSONException e) {
								}
							}
						}

						@Override
						public void onFailed(Object... args) {
						}
					});
				}
			}
		});

	}

	/**
	 * 登录平台
	 */
	private void SendToLogin(String Token,String timestamp,String SdkId,String UserId,String ProductId) {
		// Sends "Token|timestamp|SdkId|UserId|ProductId" to JS. Empty fields leave adjacent
		// separators.
		nativeAndroid.callExternalInterface("sendToLogin", Token + "|" + timestamp + "|" + SdkId + "|" + UserId + "|" + ProductId);
	}
}
