/*
 * Connects a Unity game to the LorreRel Android SDK. Unity calls the static methods of the nested
 * SDK class by name, and most of them pass their string, number or boolean arguments to the
 * LorreRel or LorreRelChannel singleton, turning JSON text into objects and names into
 * LorreRelChannelType values on the way. Most calls that open dialogs, web views or payment
 * screens are posted to m_activity's UI thread with runOnUiThread; the rest run on the calling
 * thread. Getters return their value at once, often as JSON text. Asynchronous work reports back
 * through UnityPlayer.UnitySendMessage to the object named by ListenerNameForUnity, with one
 * method name per outcome and a JSON or empty-string payload. A few helpers at the end store a
 * project id and a beta flag in the default SharedPreferences.
 */
package io.lorrerel.unity.plugin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.unity3d.player.UnityPlayer;

import io.lorrerel.channel.LorreRelAppStatusChannelListener;
import io.lorrerel.channel.LorreRelAppStatusChannelLoginDialogListener;
import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelLoginBuilder;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.channel.google.playgame.LorreRelAchievementInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAgreeBuilder;
import io.lorrerel.common.LorreRelAgreeInfo;
import io.lorrerel.common.LorreRelAppCloseListener;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelAppStatusResultListener;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLocalPushBuilder;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelNetworkListener;
import io.lorrerel.common.LorreRelNoticeDialog;
import io.lorrerel.common.LorreRelPurchaseDetailList;
import io.lorrerel.common.LorreRelSendLog;
import io.lorrerel.common.LorreRelSendLogCharacter;
import io.lorrerel.common.LorreRelVoidBuilder;
import io.lorrerel.common.LorreRelWebViewDialog;
import io.lorrerel.logger.LorreRelLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outer holder for the Unity receiver name, which every callback in the nested SDK class shares;
 * the class itself has no instance state or behaviour.
 */
public class LorreRelUnityPlugin implements Const
{

	/**
	 * UnitySendMessage(gameObject, method, message) finds a GameObject by this exact name and
	 * calls the named method on it with one string argument. The Unity scene must therefore
	 * contain an object with this name whose scripts define every message name used below, such as
	 * onLoginSuccess and onLoginFailure, or the result never reaches game code.
	 */
	final static String ListenerNameForUnity = "LorreRelAndroidManager";

	/**
	 * Static bridge methods that Unity calls by name. Each one logs the call and forwards it to
	 * LorreRel or LorreRelChannel. Async results come back as UnitySendMessage calls to
	 * ListenerNameForUnity, with a JSON string or "" as the payload.
	 */
	public static class SDK extends LorreRelSDK.SDK
	{



		
		/**
		 * Used only by tracking's Log.e call; every other method logs through LorreRelLog or the
		 * "unity-bridge" tag.
		 */
		private static final String TAG = "LorreRelUnityPlugin";
		private static String[] PERMISSIONS = null;
		private static int deniedPermissionCount = 0;
		private static int grantedPermissionCount = 0;

		/**
		 * change project/sender id
		 * @param projectId
		 * @param senderId
		 */
		public static void changeProjectId(String projectId, String senderId) {
			LorreRelLog.d("[unity-bridge] changeProjectId : " + projectId + " / sens_Push_Service_id : "
					+ senderId);
			// Runs on the calling thread and returns nothing to Unity; any outcome of the change
			// stays inside LorreRel.
			LorreRel.getInstance().changeProjectId(projectId, senderId);
		}

		/**
		 * change project/sender id
		 * @param projectId
		 * @param senderId
		 * @param region
		 */
		public static void changeProjectId(String projectId, String senderId, String region) {
			LorreRelLog.d("[unity-bridge] changeProjectId : " + projectId + " / sens_Push_Service_id : "
					+ senderId + " / " + "region : " + region);
			// Same as the two-argument form, with a region string passed through unchanged to the
			// three-argument SDK call.
			LorreRel.getInstance().changeProjectId(projectId, senderId, region);
		}

		/**
		 * withdraw popup check
		 * @return
		 */
		public static boolean getShowWithDrawPopup() {
			LorreRelLog.d("[unity-bridge] getShowWithDrawPopup");
			// Returns the SDK's flag directly; setShowWithDrawPopup below writes the same setting.
			return LorreRel.getInstance().getShowWithDrawPopup();
		}

		/**
		 * withdraw popup setting
		 * @param value
		 */
		public static void setShowWithDrawPopup(boolean value) {
			LorreRelLog.d("[unity-bridge] setShowWithDrawPopup - " + value);
			LorreRel.getInstance().setShowWithDrawPopup(value);
		}

		/**
		 * getLastLoginType
		 * @return
		 */
		public static String getLastLoginType() {
			LorreRelLog.d("[unity-bridge] getLastLoginType");
			// name() gives the enum constant's identifier, which is upper-cased with
			// Locale.ENGLISH so the result does not vary with the device language. If every
			// constant name is already upper case, this returns exactly the text that login and
			// isLinked expect, since both call valueOf with no case change.
			return LorreRelChannel.getInstance().getLastLoginType().name().toUpperCase(Locale.ENGLISH);
		}

		/**
		 * loginWithEmail
		 * @param email
		 * @param password
		 */
		public static void loginWithEmail(String email, String password)
		{
			// Only the email goes into the log; the password is handed straight to the
			// three-argument overload along with the listener below.
			LorreRelLog.d("[unity-bridge] loginWithEmail - " + email);

			// The callback set is the same one used by login().
			loginWithEmail(email, password, new LorreRelAppStatusChannelListener<LorreRelUserInfo>() {
				@Override
				public void onNeedUpdate(LorreRelAppStatus status) {

					// A LorreRelUserInfo payload is replaced in place by its JSON text before the
					// status is serialized, so Unity gets the user info as a string field inside
					// the status JSON. This changes the status object itself, so anything that
					// reads the same status afterwards sees the string, not the object.
					if (status.getResultPayload() instanceof LorreRelUserInfo) {
						LorreRelUserInfo info = (LorreRelUserInfo)status.getResultPayload();
						status.setResultPayload(info.toJSONString());
					}

					LorreRelLog.d("[unity-bridge] onNeedUpdate - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onNeedUpdate", status.toJSONString());
				}

				@Override
				public void onMainternance(LorreRelAppStatus status) {
					LorreRelLog.d("[unity-bridge] onMainternance - " + status.toJSONString());
					// Unlike onNeedUpdate, the maintenance status is serialized with its payload
					// left as it is.
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onMainternance", status.toJSONString());
				}

				@Override
				public void onGameServiceConflict(LorreRelUserInfo info)
				{
					LorreRelLog.d("[unity-bridge] onGameServiceConflict - " + info.toJSONString());
					// Unity receives the conflicting account's user info as JSON under
					// onGameServiceConflict; this listener takes no further step for the conflict.
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onGameServiceConflict", info.toJSONString());

				}

				@Override
				public void onCancel() {
					LorreRelLog.d("[unity-bridge] onLoginCancel");
					// Cancellation carries no data, so the payload is the empty string.
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginCancel", "");
				}

				@Override
				public void onSuccess(LorreRelUserInfo userInfo) {
					LorreRelLog.d("[unity-bridge] onLoginSuccess");
					// The user info JSON goes to Unity, but only the event name is logged here.
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", userInfo.toJSONString());
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLoginFailure");
					// The error's JSON form carries the SDK's code and message to Unity's
					// onLoginFailure handler.
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginFailure", e.toJSONString());
				}
			});
		}
		

		
		/**
		 * login by channel
		 * @param loginType
		 */
		public static void login(String loginType)
		{

			LorreRelLog.d("[unity-bridge] login - " + loginType);

			// This callback set maps to the same Unity message names as the ones in
			// loginWithEmail, signInWithGameService and loginByThirdPartySDK. Renaming a message
			// in one copy without the others would split Unity's handlers by entry point.
			LorreRelAppStatusChannelListener<LorreRelUserInfo> listener = new LorreRelAppStatusChannelListener<LorreRelUserInfo>() {
				@Override
				public void onNeedUpdate(LorreRelAppStatus status) {

					//status = AppStatus instance. return as string json type
					if (status.getResultPayload() instanceof LorreRelUserInfo) {
						LorreRelUserInfo info = (LorreRelUserInfo)status.getResultPayload();
						status.setResultPayload(info.toJSONString());
					}

					LorreRelLog.d("[unity-bridge] onNeedUpdate - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onNeedUpdate", status.toJSONString());
				}

				@Override
				public void onMainternance(LorreRelAppStatus status) {
					LorreRelLog.d("[unity-bridge] onMainternance - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onMainternance", status.toJSONString());
				}

				@Override
				public void onGameServiceConflict(LorreRelUserInfo info)
				{
					LorreRelLog.d("[unity-bridge] onGameServiceConflict - " + info.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onGameServiceConflict", info.toJSONString());

				}

				@Override
				public void onCancel() {
					LorreRelLog.d("[unity-bridge] onLoginCancel");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginCancel", "");
				}

				@Override
				public void onSuccess(LorreRelUserInfo userInfo) {
					LorreRelLog.d("[unity-bridge] onLoginSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", userInfo.toJSONString());
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLoginFailure");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginFailure", e.toJSONString());
				}
			};

			// valueOf needs an exact, case-sensitive constant name. A null argument throws
			// NullPointerException, and an unknown or differently cased name throws
			// IllegalArgumentException back to the Unity caller, so no listener method runs and no
			// message is sent.
			login(LorreRelChannelType.valueOf(loginType), listener);
		}
		/**
		 * 로그인창 보여주기.
		 */
		public static void showLoginWithUI(final String info)
		{
			// All the work, JSON parsing included, runs later on the UI thread. Malformed input
			// therefore never throws to the caller; it comes back asynchronously as
			// onLoginFailure.
			LorreRelLog.d("[unity-bridge] showLoginWithUI - " + info);
			m_activity.runOnUiThread(new Runnable() {

				@Override public void run() {

					// This dialog listener differs from login's: cancel and failure are only
					// logged, and the extra onExit callback goes to Unity as onLoginExit with an
					// empty payload. A Unity script that waits only for onLoginFailure or
					// onLoginCancel will get neither from this dialog.
					LorreRelAppStatusChannelLoginDialogListener<LorreRelUserInfo> listener = new LorreRelAppStatusChannelLoginDialogListener<LorreRelUserInfo>() {
						@Override
						public void onNeedUpdate(LorreRelAppStatus status) {

							//status = AppStatus instance. return as string json type
							if (status.getResultPayload() instanceof LorreRelUserInfo) {
								LorreRelUserInfo info = (LorreRelUserInfo) status.getResultPayload();
								status.setResultPayload(info.toJSONString());
							}

							LorreRelLog.d("[unity-bridge] onNeedUpdate - " + status.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onNeedUpdate", status.toJSONString());
						}

						@Override
						public void onMainternance(LorreRelAppStatus status) {
							LorreRelLog.d("[unity-bridge] onMainternance - " + status.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onMainternance", status.toJSONString());
						}

						@Override
						public void onGameServiceConflict(LorreRelUserInfo info)
						{
							LorreRelLog.d("[unity-bridge] onGameServiceConflict - " + info.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onGameServiceConflict", info.toJSONString());

						}

						@Override public void onCancel() {
							LorreRelLog.d("[unity-bridge] onLoginCancel - not callback to Unity");
						}

						@Override public void onSuccess(LorreRelUserInfo userInfo) {
							LorreRelLog.d("[unity-bridge] onLoginSuccess - " + userInfo.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", userInfo.toJSONString());
						}

						@Override public void onFailure(LorreRelError e)
						{
							LorreRelLog.d("[unity-bridge] onLoginFailure - not callback to Unity - " + e.toJSONString());
						}

						@Override public void onExit()
						{
							LorreRelLog.d("[unity-bridge] onLoginExit");
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginExit", "");
						}
					};
					try
					{
						// Expects an object such as {"loginTypes":"A,B","showLogo":true}. Text
						// that is not a JSON object throws JSONException, which the outer catch
						// reports as a -1000 onLoginFailure.
						JSONObject json = new JSONObject(info);
						// optString returns "" when loginTypes is absent, and "".split(",") gives
						// one empty element, so valueOf fails, is logged, and the list stays
						// empty. split also drops trailing empty pieces ("A,B," yields A and B).
						// Nothing trims spaces, so in "A, B" the piece " B" matches no constant.
						String[] strAvailableChannel = json.optString("loginTypes").split(",");
						
						ArrayList<LorreRelChannelType> channelTypes = new ArrayList<LorreRelChannelType>();
						for (String strChannel : strAvailableChannel)
						{
							// 파라미터 LorreRelChannelType 의 문자열 표현을 소문자로 입력하면 Enum변수로 변환시에 에러 발생한다.
							// 따라서 대문자로 변경 해준다.
							try
							{
								// Each name is converted inside its own try, so one bad entry is
								// logged and skipped while the valid ones are still added in input
								// order.
								channelTypes.add(LorreRelChannelType.valueOf(strChannel.toUpperCase()));
							}
							catch (Exception e)
							{
								LorreRelLog.e("Exception with Converting LorreRelChannelType String to Enum.", e);
							}
						}

						LorreRelChannelLoginBuilder builder = new LorreRelChannelLoginBuilder(channelTypes);
						// optBoolean returns false when showLogo is missing or cannot be read as a
						// boolean.
						boolean showLogo = json.optBoolean("showLogo");
						builder.setShowLogo(showLogo);
						// The builder can hold an empty channel list here if no entry converted;
						// the dialog is opened with that list all the same.
						LorreRelChannel.getInstance().showLoginWithUI(m_activity, builder, listener);
					}
					catch (Exception e)
					{
						// Any exception from the block lands here, including one thrown by
						// showLoginWithUI itself, and Unity gets code -1000 with a "Json parse
						// error" message in every case.
						LorreRelLog.e("[unity-bridge] showLoginWithUI - " + e.toString());
						e.printStackTrace();
						LorreRelError error = new LorreRelError(-1000, "Json parse error: " + e.getMessage());
						UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginFailure", error.toJSONString());
					}

				}
			});
		}
		

		/**
		 * 프로필 정보 초기화 (회원탈퇴)
		 */
		public static void deleteMember()
		{
			LorreRelLog.d("[unity-bridge] deleteMember");
			// Not posted to the UI thread; m_activity is passed only as the context the SDK call
			// needs.
			LorreRelChannel.getInstance().deleteMember(m_activity, new LorreRelCommonListener() {
				@Override
				public void onSuccess() {
					LorreRelLog.d("[unity-bridge] onDeleteMemberSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onDeleteMemberSuccess", "");
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onDeleteMemberFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onDeleteMemberFailure", e.toJSONString());
				}
			});
		}
		
		/**
		 * 로그아웃
		 */
		public static void logout()
		{
			LorreRelLog.d("[unity-bridge] logout");
			// The result comes back only through onLogoutSuccess or onLogoutFailure; the method
			// itself returns nothing.
			LorreRelChannel.getInstance().logout(m_activity, new LorreRelCommonListener() {
				@Override
				public void onSuccess() {
					LorreRelLog.d("[unity-bridge] onLogoutSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLogoutSuccess", "");
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLogoutFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLogoutFailure", e.toJSONString());
				}
			});
		}
		

		/**
		 * tracking
		 * @param userid
		 * @param channel
		 */
		public static void tracking(String userid, String channel)
		{
			// Logs an error when the ad library is not registered with Common; in both cases the
			// method returns without using its arguments.
			if (!Common.getInstance().isUseLibrary(LIB_LORREREL_AD))
			{
				Log.e(TAG, "Not set ad library yet. ignored!");
			}
		}

		/**
		 * Config 값 가져오기.
		 */
		public static String getConfigs()
		{
			LorreRelLog.d("[unity-bridge] getConfigs");
			// Synchronous: the SDK's config object is serialized on the calling thread and
			// returned to Unity as JSON text.
			JSONObject json = LorreRel.getInstance().getConfigs();
			return json.toString();
		}

		/**
		 * Config 값 가져오기.
		 */
		public static String getConfig(String strKey)
		{
			LorreRelLog.d("[unity-bridge] getConfig - " + strKey);
			// Returns whatever string the SDK holds for the key, with no conversion or default
			// added here.
			return LorreRel.getInstance().getConfig(strKey);
		}

		/**
		 * userdata로 설정된 정보들 가져오기.
		 */
		public static String getUserData()
		{
			LorreRelLog.d("[unity-bridge] getUserData");
			// Returns the user data object as JSON text; setUserData below is its asynchronous
			// counterpart.
			JSONObject json = LorreRel.getInstance().getUserData();
			return json.toString();
		}

		/**
		 * userdata 설정
		 */
		public static void setUserData(String strUserData)
		{
			LorreRelLog.d("[unity-bridge] setUserData");
			LorreRelLog.d("[unity-bridge] strUserData = " + strUserData);
			try
			{
				String strUserDataTemp = strUserData;
				
				// Undoes one layer of string quoting when Unity sends JSON that was itself
				// serialized as a string literal. Example: the text "{\"a\":1}" with its outer
				// quotes becomes {"a":1}. Only \" escapes are reverted; other escapes such as \\
				// are left. A lone quote character passes both tests, substring(1, 0) throws, and
				// the catch reports it.
				if (strUserData.startsWith("\"") && strUserData.endsWith("\""))
				{
					strUserDataTemp = strUserData.substring(1, strUserData.length() - 1);
					strUserDataTemp = strUserDataTemp.replace("\\\"", "\"");
				}
				// Parsing happens before the SDK call, so invalid JSON never reaches LorreRel and
				// takes the catch branch instead.
				JSONObject json = new JSONObject(strUserDataTemp);
				LorreRel.getInstance().setUserData(json, new LorreRelCommonListener() {
					@Override
					public void onSuccess() {
						LorreRelLog.d("[unity-bridge] onUserDataSuccess");
						UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onSetUserDataSuccess", "");
					}

					@Override
					public void onFailure(LorreRelError e) {
						LorreRelLog.d("[unity-bridge] onUserDataFailure - " + e.toJSONString());
						UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onSetUserDataFailure", e.toJSONString());
					}
				});
			}
			catch (Exception e)
			{
				// Catches null input (NullPointerException at startsWith), bad JSON and the
				// substring case alike, and reports each as a -1000 onSetUserDataFailure so Unity
				// always gets one of the two outcomes.
				e.printStackTrace();
				LorreRelLog.e("[unity-bridge] setUserData json parse error - " + e.toString());
				LorreRelError error = new LorreRelError(-1000, "Json parse error: " + e.getMessage());
				UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onSetUserDataFailure", error.toJSONString());
			}
		}
		
		/**
		 * 쿠폰
		 */
		public static void coupon(final String coupon, final String userData)
		{
			LorreRelLog.d("[unity-bridge] coupon" + " - coupon : " + coupon + " userData : " + userData);
			// The success payload is the string the SDK returns, sent to Unity unchanged; the
			// parameter there hides the outer userData argument.
			LorreRel.getInstance().coupon(coupon, userData, new LorreRelListener<String>() {
				@Override
				public void onSuccess(String userData) {
					LorreRelLog.d("[unity-bridge] onCouponSuccess - " + userData);
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCouponSuccess", userData);
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onCouponFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCouponFailure", e.toJSONString());
				}
			});
		}

		/**
		 * 구매
		 */
		public static void purchase(final String productId, final String uniqueId, final String serverId, final String playerId, final String etc)
		{
			LorreRelLog.d("[unity-bridge] purchase" + " - productId : " + productId + " uniqueId : " + uniqueId + " serverId : " + serverId + " playerId : " + playerId + " etc : " + etc);
			// Posted to the UI thread with no listener attached, so this method itself sends Unity
			// no success or failure message.
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					LorreRel.getInstance().purchase(productId, uniqueId, serverId, playerId, etc);
				}
			});
		}

		/**
		 * 구매 - 오퍼아이디 포함
		 */
		public static void purchase(final String productId, final String uniqueId, final String serverId, final String playerId, final String etc, final String offerId)
		{
			LorreRelLog.d("[unity-bridge] purchase - productId : " + productId + " uniqueId : " + uniqueId + " serverId : " + serverId + " playerId : " + playerId + " etc : " + etc + " offerId : " + offerId);
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// Identical to the five-argument form apart from offerId, which is passed
					// through as the sixth argument.
					LorreRel.getInstance().purchase(productId, uniqueId, serverId, playerId, etc, offerId);
				}
			});
		}
		
		/**
		 * sdk 초기화
		 */
		public static void onInitialized()
		{
			LorreRelLog.d("[unity-bridge] onInitialized");
			// Unity learns the outcome only through onInitializedSuccess or onInitializedFailure.
			LorreRel.getInstance().onInitialized(new LorreRelCommonListener() {
				@Override
				public void onSuccess() {
					LorreRelLog.d("[unity-bridge] onInitializedSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onInitializedSuccess", "");
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onInitializedFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onInitializedFailure", e.toJSONString());
				}
			});
		}



		/**
		 *  return setup progress status
		 * @return boolean
		 */
		public static boolean isSetupInProgress() {
			LorreRelLog.d("[unity-bridge] isSetupInProgress");
			// A synchronous query of the SDK's own flag, with no callback involved.
			return LorreRel.getInstance().isSetupInProgress();
		}

		/**
		 * stage pay
		 * @param appId
		 * @param pg
		 * @param productId
		 */
		public static void showStagePay(final String appId, final String pg, final String productId){
			LorreRelLog.d("[unity-bridge] showStagePay" + " - appId : " + appId + " pg : " + pg + " productId : " + productId);
			// The payment screen opens from the UI thread; when its web view closes, Unity gets
			// onStagePayClose.
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LorreRel.getInstance().showStagePay(m_activity, appId, pg, productId, new LorreRelWebViewDialog.onWebListener() {
						@Override
						public void onWebviewClose(JSONObject jsonObject) {
							// A null result object becomes the empty string, so Unity always
							// receives a string, never null.
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onStagePayClose",(jsonObject != null ? jsonObject.toString() : ""));
						}
					});
				}
			});
		}

		/**
		 * showStagePay(full param)
		 * @param appId
		 * @param pg
		 * @param productId
		 * @param uniqueId
		 * @param serverId
		 * @param playerId
		 * @param etc
		 * @param options
		 * @param metadata
		 */
		public static void showStagePay(final String appId, final String pg, final String productId, final String uniqueId, final String serverId, final String playerId, String etc ,String options ,String metadata) {
			LorreRelLog.d("[unity-bridge] showStagePay(full)" + " - appId : " + appId + " pg : " + pg + " productId : " + productId);
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// etc, options and metadata are not declared final but are never reassigned,
					// which lets the Runnable capture them. The close callback behaves like the
					// short form's.
					LorreRel.getInstance().showStagePay(m_activity, appId, pg, productId, uniqueId, serverId, playerId, etc ,options ,metadata, new LorreRelWebViewDialog.onWebListener() {
						@Override
						public void onWebviewClose(JSONObject jsonObject) {
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onStagePayClose",(jsonObject != null ? jsonObject.toString() : ""));

						}
					});
				}
			});
		}

		/**
		 * 언어 가져오기
		 */
		public static String getLanguage() {
			LorreRelLog.d("[unity-bridge] getLanguage");
			return LorreRel.getInstance().getLanguage();
		}

		
		/**
		 *  구글 구매 아이템 가져오기. (안드로이드)
		 */
		public static String getPurchaseItems() {
			LorreRelLog.d("[unity-bridge] getPurchaseItems");
			// A null list is returned as "[]", so Unity always gets a parseable JSON array.
			LorreRelPurchaseDetailList purchaseList = LorreRel.getInstance().getPurchaseDetailList();

			if (purchaseList == null) {
				return new JSONArray().toString();
			}

			return purchaseList.toJSONString();
		}

		/**
		 * 구매 아이템 가져오기 - listener 통한 callback 형태
		 */
		public static void getPurchaseDetailListAsync(){
			LorreRelLog.d("[unity-bridge] getPurchaseDetailListAsync");
			LorreRel.getInstance().getPurchaseDetailListAsync(new LorreRelListener<LorreRelPurchaseDetailList>() {
				@Override
				public void onSuccess(LorreRelPurchaseDetailList purchaseList) {
					// Same null-to-"[]" rule as getPurchaseItems, delivered later through
					// onPurchaseDetailListSuccess.
					String strJson = "";

					if (purchaseList != null) {
						strJson = purchaseList.toJSONString();
					}else{
						strJson =  new JSONArray().toString();
					}

					LorreRelLog.d("[unity-bridge] onPurchaseDetailListSuccess - " + strJson);
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPurchaseDetailListSuccess", strJson);
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onPurchaseDetailListFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPurchaseDetailListFailure", e.toJSONString());
				}
			});
		}
		
		/**
		 * 업적 보여주기
		 */
		public static void showAchievement()
		{
			LorreRelLog.d("[unity-bridge] showAchievement");
			// Only the UI display is posted; there is no callback to Unity.
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					LorreRelChannel.getInstance().showAchievement(m_activity);
				}
			});
		}

		/**
		 * 리더보드 보여주기
		 */
		public static void showLeaderboard()
		{
			LorreRelLog.d("[unity-bridge] showLeaderboard");
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					LorreRelChannel.getInstance().showLeaderboard(m_activity);
				}
			});
		}

		/**
		 * 업적 완료 요청
		 * @param achievementId
		 */
		public static void unlockAchievement(String achievementId)
		{
			LorreRelLog.d("[unity-bridge] unlockAchievement - " + achievementId);
			// Runs on the calling thread and reports nothing back to Unity.
			LorreRelChannel.getInstance().unlockAchievement(m_activity, achievementId);
		}

		/**
		 * 증분 업적 요청
		 * @param achievementId
		 * @param value
		 */
		public static void incrementAchievement(String achievementId, String value)
		{
			LorreRelLog.d("[unity-bridge] incrementAchievement - achievementId : " + achievementId + " count : " + value);
			try
			{
				// Integer.valueOf parses base-10 int text: "5" becomes 5. Text such as "5.0", "",
				// null or "3000000000" (above int range) throws NumberFormatException before the
				// SDK is called.
				LorreRelChannel.getInstance().incrementAchievement(m_activity, achievementId, Integer.valueOf(value));
			} 
			catch (NumberFormatException e) 
			{
				// The parse failure is only printed; Unity gets no message, and the achievement is
				// left untouched.
				e.printStackTrace();
			}
		}

		/**
		 * 리더보드 점수 등록
		 * @param leaderBoardId
		 * @param leaderBoardScore
		 */
		public static void submitScoreLeaderboard(String leaderBoardId, String leaderBoardScore)
		{
			LorreRelLog.d("[unity-bridge] submitScoreLeaderboard - leaderBoardId : " + leaderBoardId + " leaderBoardScore : " + leaderBoardScore);
			try
			{
				// Same int parsing and silent failure as incrementAchievement. A score of
				// "2147483648" is one past the int range and is never submitted.
				LorreRelChannel.getInstance().submitScoreLeaderboard(m_activity, leaderBoardId, Integer.valueOf(leaderBoardScore));
			} 
			catch (NumberFormatException e) 
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * 업적 불러오기
		 */
		public static void loadAchievement()
		{
			LorreRelLog.d("[unity-bridge] loadAchievement");
			// Three outcomes reach Unity: success with the achievement info JSON, failure with the
			// error JSON, and cancel with an empty payload.
			LorreRelChannel.getInstance().loadAchievements(m_activity, new LorreRelChannelListener<LorreRelAchievementInfo>() 
			{
				@Override
				public void onSuccess(LorreRelAchievementInfo achievementInfo) {
					LorreRelLog.d("[unity-bridge] onLoadAchievementSuccess - " + achievementInfo.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoadAchievementSuccess", achievementInfo.toJSONString());
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLoadAchievementFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoadAchievementFailure", e.toJSONString());
				}
				
				@Override
				public void onCancel() {
					LorreRelLog.d("[unity-bridge] onLoadAchievementCancel");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoadAchievementCancel", "");
				}
			});
		}
		
		/**
		 * 연동채널 연동 여부
		 * @param strChannelType
		 * @return the
		 */
		public static boolean isLinked(String strChannelType)
		{
			LorreRelLog.d("[unity-bridge] isLinked - " + strChannelType);
			// Exact, case-sensitive valueOf again: an unknown name throws IllegalArgumentException
			// to the caller instead of returning false.
			return LorreRelChannel.getInstance().isLinked(LorreRelChannelType.valueOf(strChannelType));
		}

		/**
		 * 로컬에 저장된 연동 정보 리스트 리턴
		 * @return json string
		 */
		public static String getLinkedList() {
			LorreRelLog.d("[unity-bridge] getLinkedList");
			// Returns the SDK's locally stored link list as a JSON array string.
			JSONArray json = LorreRelChannel.getInstance().getLinkedList();
			return json.toString();
		}
		
		/**
		 * 계정 연동하기
		 * @param strChannelName
		 */
		public static void createLinking(final String strChannelName)
		{
			LorreRelLog.d("[unity-bridge] createLinking - " + strChannelName);
			// The name is converted on the calling thread before posting, so a bad name throws
			// straight to Unity and nothing is queued on the UI thread.
			final LorreRelChannelType channelType = LorreRelChannelType.valueOf(strChannelName);
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					LorreRelChannel.getInstance().createLinking(m_activity, channelType, new LorreRelChannelListener<LorreRelUserInfo>() 
					{
						@Override
						public void onSuccess(LorreRelUserInfo result) {
							LorreRelLog.d("[unity-bridge] onCreateLinkingSuccess - " + result.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCreateLinkingSuccess", result.toJSONString());
						}

						@Override
						public void onFailure(LorreRelError e) {
							LorreRelLog.d("[unity-bridge] onCreateLinkingFailure - " + e.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCreateLinkingFailure", e.toJSONString());
						}
						
						@Override
						public void onCancel() {
							LorreRelLog.d("[unity-bridge] onCreateLinkingCancel");
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCreateLinkingCancel", "");
						}
					});
				}
			});
			
		}
		
		/**
		 * 연동 해제하기
		 * @param strChannelName
		 */
		public static void deleteLinking(final String strChannelName)
		{
			LorreRelLog.d("[unity-bridge] deleteLinking - " + strChannelName);
			// Same early conversion as createLinking; there is no cancel outcome here, only
			// success or failure.
			final LorreRelChannelType channelType = LorreRelChannelType.valueOf(strChannelName);
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					LorreRelChannel.getInstance().deleteLinking(m_activity, channelType, new LorreRelCommonListener()
					{
						@Override
						public void onSuccess() {
							LorreRelLog.d("[unity-bridge] onDeleteLinkingSuccess");
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onDeleteLinkingSuccess", "");
						}
	
						@Override
						public void onFailure(LorreRelError e) {
							LorreRelLog.d("[unity-bridge] onDeleteLinkingFailure - " + e.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onDeleteLinkingFailure", e.toJSONString());
						}
					});					
				}
			});
		}

		/**
		 * 로컬 푸시 등록.
		 * @param strDateString
		 * @param strTitle
		 * @param strMessage
		 */
		public static int sendLocalPush(String strDateString, String strTitle, String strMessage)
		{
			LorreRelLog.d("[unity-bridge] sendLocalPush - date : " + strDateString + " title : " + strTitle + " message : " + strMessage);
			// The date string is passed to the builder unchanged. Its format is whatever
			// LorreRelLocalPushBuilder accepts.
			LorreRelLocalPushBuilder builder = new LorreRelLocalPushBuilder(m_activity).setTitle(strTitle).setMessage(strMessage).setDateString(strDateString);
			// The date string, title and message go through the builder, and the int id the SDK
			// returns is passed back to Unity for a later cancelLocalPush.
			return LorreRel.getInstance().sendLocalPush(builder.build());
		}

		/**
		 * 로컬 푸시 삭제.
		 * @param id
		 */
		public static boolean cancelLocalPush(int id)
		{
			LorreRelLog.d("[unity-bridge] cancelLocalPush - " + id);
			// Always returns true, whatever the SDK call does with the id.
			LorreRel.getInstance().cancelLocalPush(m_activity, id);
			return true;
		}

		 /**
		 *  set push enable/disable
		 * @param enabled
		 */
		public static void setPush(boolean enabled) {
			LorreRelLog.d("[unity-bridge] setPush - " + enabled);
			// Covers the main push switch only; setPushStatus below sets all three switches in one
			// request.
			LorreRel.getInstance().setPushEnable(enabled, new LorreRelCommonListener() {
				@Override
				public void onSuccess() {
					LorreRelLog.d("[unity-bridge] onPushSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPushSuccess", "");
				}

				@Override
				public void onFailure(LorreRelError lorreRelError) {
					LorreRelLog.d("[unity-bridge] onPushFailure - " + lorreRelError.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPushFailure", lorreRelError.toJSONString());
				}
			});
		}

		 /**
		 * set enable/disable night push
		 * @param enabled
		 */
		public static void setPushNightStatus(boolean enabled) {
			LorreRelLog.d("[unity-bridge] setPushNightStatus - " + enabled);
			// Night-time push switch, with its own onPushNight* message names.
			LorreRel.getInstance().setNightPushEnable(enabled, new LorreRelCommonListener() {

				@Override
				public void onSuccess() {
					LorreRelLog.d("[unity-bridge] onPushNightSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPushNightSuccess", "");
				}

				@Override
				public void onFailure(LorreRelError lorreRelError) {
					LorreRelLog.d("[unity-bridge] onPushNightFailure - " + lorreRelError.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPushNightFailure",lorreRelError.toJSONString());
				}
			});
		}

		 /**
		 * set enable/disable ad push
		 * @param enabled
		 */
		public static void setPushAdStatus(boolean enabled) {
			LorreRelLog.d("[unity-bridge] setPushAdStatus - " + enabled);
			// Advertising push switch, reported under onPushAd* names.
			LorreRel.getInstance().setAdPushEnable(enabled, new LorreRelCommonListener() {

				@Override
				public void onSuccess() {
					LorreRelLog.d("[unity-bridge] onPushAdSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPushAdSuccess", "");
				}

				@Override
				public void onFailure(LorreRelError lorreRelError) {
					LorreRelLog.d("[unity-bridge] onPushAdFailure - " + lorreRelError.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPushAdFailure", lorreRelError.toJSONString());
				}
			});
		}

		/**
		 * set push status
		 * @param pushEnabled
		 * @param nightPushEnabled
		 * @param adPushEnabled
		 */
		public static void setPushStatus(final boolean pushEnabled, boolean nightPushEnabled, boolean adPushEnabled)
		{
			LorreRelLog.d("[unity-bridge] setPushStatus - pushEnable : " + pushEnabled + " nightPushEnable : " + nightPushEnabled + " adPushEnable : " + adPushEnabled);
			// One SDK call with one result pair covers all three flags, so Unity cannot tell which
			// flag a failure concerns. pushEnabled is final, but the other two are used the same
			// way without it.
			LorreRel.getInstance().setPushEnable(pushEnabled, nightPushEnabled, adPushEnabled, new LorreRelCommonListener() {
				@Override
				public void onSuccess() {
					LorreRelLog.d("[unity-bridge] onPushStatusSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPushStatusSuccess", "");

				}

				@Override
				public void onFailure(LorreRelError lorreRelError) {
					LorreRelLog.d("[unity-bridge] onPushStatusFailure - " + lorreRelError.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPushStatusFailure", lorreRelError.toJSONString());
				}
			});
		}

		/**
		 * push status getter
		 * @return
		 */
		public static String getPushStatus()
		{
			LorreRelLog.d("[unity-bridge] getPushStatus");
			// Returns the current push switches as JSON text, synchronously.
			JSONObject json = LorreRel.getInstance().getPushStatus();
			return json.toString();
		}

		/**
		 * 공지 웹뷰 보여주기
		 */
		public static void showNoticeWebView()
		{
			LorreRelLog.d("[unity-bridge] showNoticeWebView");
			m_activity.runOnUiThread(new Runnable() {

				@Override public void run() {
					// Opens the notice page on the UI thread with no result callback.
					LorreRel.getInstance().showNoticeWebView(m_activity);
				}
			});
		}

		/**
		 * 웹뷰창 보여주기.
		 */
		public static void showWebView(String url)
		{
			LorreRelLog.d("[unity-bridge] showNoticeWebView - " + url);
			m_activity.runOnUiThread(new Runnable() {

				@Override public void run() {
					// This form always shows the back button (true); the overload below lets the
					// caller choose.
					LorreRel.getInstance().showWebView(m_activity, url, true, new LorreRelWebViewDialog.onWebListener() {
						@Override
						public void onWebviewClose(JSONObject json) {
							String result = json == null ? "" : json.toString();
							LorreRelLog.d("[unity-bridge] onWebviewClose - " + result);
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onWebviewClose", result);
						}
					});
				}
			});
		}

		/**
		 * 뒤로가기 버튼 보여주기 지정
		 * @param url
		 * @param hasBackButton - 뒤로가기 버튼 지정
		 */
		public static void showWebView(String url, final boolean hasBackButton)
		{
			LorreRelLog.d("[unity-bridge] showNoticeWebView - " + url + " hasBackButton :" + hasBackButton);
			m_activity.runOnUiThread(new Runnable() {

				@Override public void run() {
					// When the page closes, a null result becomes "" as in the single-argument
					// form; both forms send onWebviewClose.
					LorreRel.getInstance().showWebView(m_activity, url, hasBackButton, new LorreRelWebViewDialog.onWebListener() {
						@Override
						public void onWebviewClose(JSONObject json) {
							String result = json == null ? "" : json.toString();
							LorreRelLog.d("[unity-bridge] onWebviewClose - " + result);
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onWebviewClose", result);
						}
					});
				}
			});
		}

		/**
		 * CS 웹뷰창 보여주기.
		 */
		public static void showCSWebView()
		{
			LorreRelLog.d("[unity-bridge] showCSWebView");
			m_activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					// Support page, posted to the UI thread with no callback.
					LorreRel.getInstance().showCSWebView(m_activity);
				}
			});
		}


		/**
		 *  show appstatus popup with appstatus instance
		 * @param status
		 */


		public static void showAppStatusPopup(String status){

			// Rebuilds a LorreRelAppStatus from the JSON that onNeedUpdate or onMainternance sent
			// to Unity, so Unity can ask the SDK to show the matching popup.
			LorreRelLog.d("[unity-bridge] showAppStatusPopup - " + status);

			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LorreRelAppStatus appStatus = null;

					try {
						// A top-level parse failure is caught by the outer JSONException handler;
						// nothing is shown and Unity gets no message.
						JSONObject jsonObject = new JSONObject(status);

						// The type check is exact and lowercase. Any other value, or a missing
						// type, leaves appStatus null, so no popup appears and no callback is
						// sent.
						if (jsonObject.optString("type").equals("maintenance")) {

							try {
								// getDouble then a cast to long drops any fraction:
								// 1700000000000.0 becomes "1700000000000", and 12.9 becomes "12".
								// A missing or non-numeric field throws, and the handler below
								// builds the status without times.
								long startedAt = (long) jsonObject.getDouble("startedAt");
								long endedAt = (long)jsonObject.getDouble("endedAt");

								appStatus = new LorreRelAppStatus(jsonObject.optString("message"), jsonObject.optString("url"), String.valueOf(startedAt) , String.valueOf(endedAt));
							} catch (Exception e) {
								LorreRelLog.e("[unity-bridge] showAppStatusPopup exception. startedAt/endedAt constructor not exist! use old constructor... - " + e.toString());
								// Fallback built from message and url only; optString makes both
								// "" when absent.
								appStatus = new LorreRelAppStatus(jsonObject.optString("message"), jsonObject.optString("url"));
							}

						} else if (jsonObject.optString("type").equals("needupdate")) {
							try {
								// Each opt getter falls back to a default ("" for strings, 0 for
								// codes, false for isForce), so missing fields still produce a
								// status.
								appStatus = new LorreRelAppStatus(
										jsonObject.optString("message"),
										jsonObject.optString("currentAppVersion"),
										jsonObject.optString("updateAppVersion"),
										jsonObject.optInt("currentAppVersionCode"),
										jsonObject.optInt("updateAppVersionCode"),
										jsonObject.optBoolean("isForce")
								);
								appStatus.setUrl(jsonObject.optString("url"));

								try {

									// Reverses the payload conversion done in onNeedUpdate. A
									// missing resultPayload gives "", new JSONObject("") throws,
									// and the status keeps no payload; onNext then sends "" as
									// onLoginSuccess.
									JSONObject jsonResult = new JSONObject(jsonObject.optString("resultPayload"));
									LorreRelUserInfo userInfo = new LorreRelUserInfo(jsonResult.optString("userid"),
											jsonResult.optString("name"), jsonResult.optString("profileUrl"),
											jsonResult.optString("email"), jsonResult.optString("token"));
									// memberid is set separately because the five-argument
									// constructor does not take it.
									userInfo.setMemberid(jsonResult.optString("memberid"));

									appStatus.setResultPayload(userInfo);
								} catch (Exception e) {
									LorreRelLog.e("[unity-bridge] showAppStatusPopup Exception - " + e.toString());
									e.printStackTrace();
								}
							} catch (Error e) {
								LorreRelLog.e("[unity-bridge] showAppStatusPopup Error - " + e.toString());
							} catch (Exception e){
								LorreRelLog.e("[unity-bridge] showAppStatusPopup Exception - " + e.toString());
							}
						}

						if(appStatus != null) {
							LorreRel.getInstance().showAppStatusPopup(m_activity, appStatus, new LorreRelAppCloseListener() {
								@Override
								public void onClose() {
									LorreRelLog.d("[unity-bridge] onAppClose");
									// Closing the popup is forwarded as onAppClose with no data.
									UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onAppClose","");
								}

								@Override
								public void onNext(Object payload) {

									// onNext assumes the payload is a LorreRelUserInfo. A null
									// payload is sent as "" under onLoginSuccess.
									String strUserInfo = payload != null ? ((LorreRelUserInfo)payload).toJSONString() : "";
									LorreRelLog.d("[unity-bridge] onLoginSuccess - " + strUserInfo);
									UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", strUserInfo);
								}
							});
						}

					} catch (JSONException e) {
						LorreRelLog.e("[unity-bridge] showAppStatusPopup JSONException - " + e.toString());
						e.printStackTrace();
					}
				}
			});

		}


		/**
		 * Agree Dialog
		 */
		public static void showAgreeDialog(String info) {
			// The dialog runs on the UI thread, and the result comes back as onAgreeDialogSuccess
			// with the agree info JSON, or as onAgreeDialogFailure.
			LorreRelLog.d("[unity-bridge] showAgreeDialog - " + info);

			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// listener
					LorreRelListener<LorreRelAgreeInfo> listener = new LorreRelListener<LorreRelAgreeInfo>() {
						@Override public void onSuccess(LorreRelAgreeInfo agreeInfo) {
							LorreRelLog.d("[unity-bridge] onAgreeDialogSuccess - " + agreeInfo.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onAgreeDialogSuccess", agreeInfo.toJSONString());
						}

						@Override public void onFailure(LorreRelError e) {
							LorreRelLog.d("[unity-bridge] onAgreeDialogFailure - " + e.toJSONString());
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onAgreeDialogFailure", e.toJSONString());
						}
					};

					// Null or empty info opens the default dialog. Non-empty info must be a form
					// LorreRelAgreeBuilder accepts.
					if (TextUtils.isEmpty(info)) {
						LorreRel.getInstance().showAgreeDialog(m_activity, listener);
					} else {

						try {
							LorreRelAgreeBuilder builder = new LorreRelAgreeBuilder(info);
							LorreRel.getInstance().showAgreeDialog(m_activity, builder, listener);
						} catch (Exception e) {
							LorreRelLog.e("[unity-bridge] info format was wrong! using default theme. - "+ e.toString());
							e.printStackTrace();
							LorreRel.getInstance().showAgreeDialog(m_activity, listener);
						}

					}
				}
			});
		}


		/**
		 *  set void Builder
		 * @param jsonData
		 */
		public static void setVoidBuilder(String jsonData) {
			LorreRelLog.d("[unity-bridge] setVoidBuilder - " + jsonData);
			try {
				// If the builder rejects the JSON, the error is only logged: the SDK is not
				// updated and Unity gets no message.
				LorreRelVoidBuilder builder = new LorreRelVoidBuilder(jsonData);
				LorreRel.getInstance().setVoidBuilder(builder);
			} catch (Exception e) {
				LorreRelLog.e("[unity-bridge] setVoidBuilder Exception - " + e.toString());
				e.printStackTrace();
			}
		}

		/**
		 *  show Void Dialog
		 */
		public static void showVoidDialogDebug(){
			LorreRelLog.d("[unity-bridge] showVoidDialogDebug");
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Uses a new default builder, not one set by setVoidBuilder, and both listener
					// methods are empty, so Unity never hears the result.
					LorreRel.getInstance().showVoidDialogDebug(m_activity, new LorreRelVoidBuilder(), new LorreRelCommonListener() {
						@Override
						public void onSuccess() {
						}

						@Override public void onFailure(LorreRelError e) {
						}
					});
				}
			});
		}

		/**
		 *  set helpUrl
		 * @param helpUrl
		 */
		public static void setVoidDialogHelpURL(String helpUrl) {
			LorreRelLog.d("[unity-bridge] setVoidDialogHelpURL - " + helpUrl);
			// The URL is stored as given, with no check on its format.
			LorreRel.getInstance().setVoidDialogHelpURL(helpUrl);
		}

		/**
		 * EULA 보여주기
		 */
		public static void showTerms()
		{
			LorreRelLog.d("[unity-bridge] showTerms");
			m_activity.runOnUiThread(new Runnable() {

				@Override public void run() {
					// Opens the terms screen on the UI thread; no result is reported.
					LorreRel.getInstance().showTerms(m_activity);
				}
			});
		}

		/**
		 * 프라이버시 보여주기
		 */
		public static void showPrivacy()
		{
			LorreRelLog.d("[unity-bridge] showPrivacy");
			m_activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					LorreRel.getInstance().showPrivacy(m_activity);
				}
			});
		}
		
		/**
		 * type is passed to the SDK unchanged. Any scheme the event dialog raises goes to Unity as
		 * onReceiveScheme with the scheme string as payload.
		 */
		public static void showEvent(final String type)
		{
			LorreRelLog.d("[unity-bridge] showEvent - " + type);
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LorreRel.getInstance().showEvent(m_activity, type, new LorreRelNoticeDialog.onSchemeListener() {
						@Override public void onReceive(String strScheme) {
							LorreRelLog.d("[unity-bridge] onReceiveScheme - " + strScheme);
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onReceiveScheme", strScheme);
						}
					});
				}
			});
		}

		/**
		 * 공지사항 보여주기
		 */
		public static void showNotice()
		{
			LorreRelLog.d("[unity-bridge] showNotice");
			m_activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					// Same scheme forwarding as showEvent, under the same onReceiveScheme name, so
					// Unity cannot tell from the message which screen produced it.
					LorreRel.getInstance().showNotice(m_activity, new LorreRelNoticeDialog.onSchemeListener() {
						@Override public void onReceive(String strScheme) {
							LorreRelLog.d("[unity-bridge] onReceiveScheme - " + strScheme);
							UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onReceiveScheme", strScheme);
						}
					});
				}
			});
		}

		/**
		  * 공지사항 보여주기
		  */
		 public static void showNotice(final boolean showTodayButton)
		 {
			 LorreRelLog.d("[unity-bridge] showNotice - Today Only Flag : " + showTodayButton );
			 m_activity.runOnUiThread(new Runnable() {
				 @Override public void run() {
					 // Adds the today-only button flag; the scheme forwarding is unchanged.
					 LorreRel.getInstance().showNotice(m_activity, showTodayButton, new LorreRelNoticeDialog.onSchemeListener() {
						 @Override public void onReceive(String strScheme) {
							 LorreRelLog.d("[unity-bridge] onReceiveScheme - " + strScheme);
							 UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onReceiveScheme", strScheme);
						 }
					 });
				 }
			 });
		 }
		
		/**
		 * Faq 보여주기
		 */
		public static void showFaq()
		{
			LorreRelLog.d("[unity-bridge] showFaq");
			m_activity.runOnUiThread(new Runnable()
			{
				@Override public void run() {
					// Opens the FAQ screen on the UI thread with no callback.
					LorreRel.getInstance().showFaq(m_activity);
				}
			});
		}
		
		/* ==============================================================================================================
		## LORREREL LOGGER
		================================================================================================================= */

		public static void sendLog(String loggerType, String strTag, String strMessage)
		{
			// The log line labels strTag as errCode and strMessage as errMessage; they are passed
			// to LorreRelLogger as tag and message.
			LorreRelLog.d("[unity-bridge] sendLog - type : " + loggerType + " errCode : " + strTag + " errMessage : " + strMessage);

			// A missing logger library is warned about, and nothing is logged.
			if (!Common.getInstance().isUseLibrary(LIB_LORREREL_LOGGER)) {
				LorreRelLog.w("[unity-bridge] Logger was not set. Did you import a 'lorrerel-logger.aar' file?");
				return;
			}

			if (TextUtils.isEmpty(loggerType)) {
				LorreRelLog.w("[unity-bridge] type is empty");
				return;
			}

			// Types are matched exactly and only in lowercase: "d", "i", "w" and "e". "D" or
			// "debug" falls through to the warning, and nothing is logged.
			if (loggerType.equals("d")) {
				LorreRelLogger.d(strTag, strMessage);
			}
			else if (loggerType.equals("i")) {
				LorreRelLogger.i(strTag, strMessage);
			}
			else if (loggerType.equals("w")) {
				LorreRelLogger.w(strTag, strMessage);
			}
			else if (loggerType.equals("e")) {
				LorreRelLogger.e(strTag, strMessage);
			}
			else {
				LorreRelLog.w("[unity-bridge] type is wrong. ignore");
			}
		}

		/**
		 * Logger Userid 셋팅
		 * @param strUserId
		 */
		public static void setLoggerUserid(String strUserId)
		{
			LorreRelLog.d("[unity-bridge] setLoggerUserid - " + strUserId);
			// Unlike sendLog, this does not check that the logger library is registered before
			// calling LorreRelLogger.
			LorreRelLogger.setUserId(strUserId);
		}		

		/* ==============================================================================================================
		### LORREREL CHANNEL
		================================================================================================================= */
		
		/**
		 * SDK를 통하지 않은 게임 자체 구매 로그를 추가
		 */
		public static void purchaseThirdPayments(final String productId, final String uniqueId, final String serverId, final String playerId, final String etc)
		{
			LorreRelLog.d("[unity-bridge] purchaseThirdPayments - productId : " + productId + " uniqueId : " + uniqueId + " serverId : " + serverId + " playerId : " + playerId + " etc : " + etc);
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// Posted to the UI thread with m_activity and no listener, so this method
					// reports nothing back to Unity.
					LorreRel.getInstance().purchaseThirdPayments(m_activity, productId, uniqueId, serverId, playerId, etc);
				};	
			});
		}
		
		/**
		 * SDK를 통하지 않은 구매 아이템 가져오기.
		 */
		public static String getPurchaseThirdPaymentsItems()
		{
			LorreRelLog.d("[unity-bridge] getPurchaseThirdPaymentsItems");
			// Returns the SDK's third-party purchase list as JSON text on the calling thread.
			LorreRelPurchaseDetailList purchaseList = LorreRel.getInstance().getPurchaseThirdPaymentsDetailList();
			return purchaseList.toJSONString();
		}

		/**
		 * 캐릭터 정보 저장
		 */
		public static boolean characterInfo(String strJsonCharacterInfo)
		{
			LorreRelLog.d("[unity-bridge] characterInfo" + " - " + strJsonCharacterInfo);

			// Stays false when the input is not valid JSON; otherwise it takes the SDK's result.
			boolean result = false;

			try
			{
				JSONObject json = new JSONObject(strJsonCharacterInfo);
				Iterator<String> itKey = json.keys();
				// Every key is lower-cased with Locale.ENGLISH and every value read as a string.
				// Example: {"Level":10,"Name":"A"} becomes level="10", name="A". Keys that differ
				// only in case, such as "Level" and "LEVEL", both map to "level".
				LorreRelSendLogCharacter characterInfo = new LorreRelSendLogCharacter();

				if (itKey != null)
				{
					while (itKey.hasNext()) 
					{
						String strKey = itKey.next();
						// read the value with the original key before lowercasing it
						String strValue = json.optString(strKey);
						strKey = strKey.toLowerCase(Locale.ENGLISH);
						characterInfo.put(strKey, strValue);
					}
				}

				// The boolean returned to Unity is the SDK's answer for the whole character
				// record.
				result = LorreRelSendLog.characterInfo(characterInfo);
			} 
			catch (JSONException e) 
			{
				LorreRelLog.e("[unity-bridge] characterInfo JSONException - " + e.toString());
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * 푸시를 위한 FCM토큰 가져오기
		 * @return
		 */
		public static String getFCMToken(){
			LorreRelLog.d("[unity-bridge] getFCMToken");
			// Returns the SDK's push token string directly, with no callback.
			return LorreRel.getInstance().getFCMToken();
		}

		/**
		 * Opens the refund screen on the UI thread; no outcome is sent to Unity.
		 */
		public static void showRefund(){
			LorreRelLog.d("[unity-bridge] showRefund");
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LorreRel.getInstance().showRefund(m_activity);
				}
			});
		}

		/**
		 * 게임 자체 구매 로그 및 로그 전송 최종 실패시 콜백
		 */
		public static void sendPurchaseByThirdPartySDK(final String strProductId, final String strTransactionId, final String strCurrency,
													   final double dPrice, final String strStore, final String strPaymentId, final String strUniqueValue) {
			LorreRelLog.d("[unity-bridge] sendPurchaseByThirdPartySDK - productId : " + strProductId + " transactionId : " + strTransactionId + " currency : " + strCurrency + " price : " + dPrice + " store : " + strStore + " paymentId : " + strPaymentId + " uniqueId : " + strUniqueValue );
			// The price comes in as a double and is passed through as it is. On success Unity gets
			// the history-log string the SDK returns, under onPurchaseSuccess.
			LorreRel.getInstance().sendPurchaseByThirdPartySDK(strProductId, strTransactionId, strCurrency, dPrice, strStore, strPaymentId, strUniqueValue, new LorreRelListener<String>() {
				@Override
				public void onSuccess(String strHistoryLogString)
				{
					LorreRelLog.d("[unity-bridge] onPurchaseSuccess - " + strHistoryLogString);
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPurchaseSuccess", strHistoryLogString);
				}

				@Override
				public void onFailure(LorreRelError e)
				{
					LorreRelLog.d("[unity-bridge] onPurchaseFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onPurchaseFailure", e.toJSONString());
				}
			});
		}

		/**
		 * 3rd Party SDK 로그인창 열기
		 */
		public static void loginByThirdPartySDK(final String strParams){
			LorreRelLog.d("[unity-bridge] loginByThirdPartySDK - " + strParams);
			// strParams goes to the SDK unparsed. The mapping matches login's, except that cancel
			// is only logged and Unity gets no onLoginCancel.
			LorreRelChannel.getInstance().loginByThirdPartySDK(m_activity, strParams, new LorreRelAppStatusChannelListener<LorreRelUserInfo>() {
				@Override
				public void onNeedUpdate(LorreRelAppStatus status) {

					if (status.getResultPayload() instanceof LorreRelUserInfo) {
						LorreRelUserInfo info = (LorreRelUserInfo)status.getResultPayload();
						status.setResultPayload(info.toJSONString());
					}

					LorreRelLog.d("[unity-bridge] onNeedUpdate - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onNeedUpdate", status.toJSONString());
				}

				@Override
				public void onMainternance(LorreRelAppStatus status) {
					LorreRelLog.d("[unity-bridge] onMainternance - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onMainternance", status.toJSONString());
				}

				@Override
				public void onGameServiceConflict(LorreRelUserInfo info) {
					LorreRelLog.d("[unity-bridge] onGameServiceConflict - " + info.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onGameServiceConflict", info.toJSONString());
				}

				@Override
				public void onCancel() {
					LorreRelLog.d("[unity-bridge] onCancel - not callback to Unity");
				}

				@Override
				public void onSuccess(LorreRelUserInfo result) {
					LorreRelLog.d("[unity-bridge] onLoginSuccess - " + result.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", result.toJSONString());
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLoginFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginFailure", e.toJSONString());
				}
			});
		}

		/**
		 * get my country
		 */
		public static String getCountry(){
			LorreRelLog.d("[unity-bridge] getCountry");
			return LorreRel.getInstance().getCountry();
		}

		/**
		 * get my global/public ip
		 * @return
		 */
		public static String getRemoteIP(){
			LorreRelLog.d("[unity-bridge] getRemoteIP");
			return LorreRel.getInstance().getRemoteIP();
		}

		/**
		 * GDPR Agree done list
		 * @return
		 */
		public static String getGDPRCheckedList(){
			LorreRelLog.d("[unity-bridge] getGDPRCheckedList");
			// Copies each entry into a JSON array in iteration order; an empty collection gives
			// "[]".
			Iterator<String> it = LorreRel.getInstance().getGDPRCheckedList().iterator();
			JSONArray jsonArray = new JSONArray();

			while (it.hasNext()) {
				jsonArray.put(it.next());
			}

			return jsonArray.toString();
		}

		/**
		 * local toast message
		 * @param toastMsg
		 */
		public static void safetyToast(final String toastMsg){
			LorreRelLog.d("[unity-bridge] safetyToast - " + toastMsg);
			// Posted to the UI thread because the SDK shows the toast from there.
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LorreRel.getInstance().safetyToast(toastMsg);
				}
			});
		}

		/**
		 * Success carries no data; update and maintenance states use the same message names and
		 * payload conversion as the login listeners, so one set of Unity handlers serves both.
		 */
		public static  void checkAppStatus(){
			LorreRelLog.d("[unity-bridge] checkAppStatus");
			LorreRel.getInstance().checkAppStatus(new LorreRelAppStatusResultListener() {
				@Override
				public void onSuccess() {
					LorreRelLog.d("[unity-bridge] onCheckAppStatusSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCheckAppStatusSuccess", "");
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onCheckAppStatusFailure - " + e.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCheckAppStatusFailure", e.toJSONString());
				}

				@Override
				public void onNeedUpdate(LorreRelAppStatus status) {

					if (status.getResultPayload() instanceof LorreRelUserInfo) {
						LorreRelUserInfo info = (LorreRelUserInfo)status.getResultPayload();
						status.setResultPayload(info.toJSONString());
					}

					LorreRelLog.d("[unity-bridge] onNeedUpdate - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onNeedUpdate", status.toJSONString());
				}

				@Override
				public void onMainternance(LorreRelAppStatus status) {
					LorreRelLog.d("[unity-bridge] onMainternance - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onMainternance", status.toJSONString());
				}
			});
		}

		/**
		 * auto agree
		 * @param value
		 */
		public static void setAutoAgree(boolean value ){
			LorreRelLog.d("[unity-bridge] setAutoAgree - " + value);
			// The flag is set synchronously, with no callback.
			LorreRel.getInstance().setAutoAgree(value);
		}

		/**
		 * If the text cannot be parsed into a builder, only the input is logged; the SDK is not
		 * updated and Unity gets no message.
		 */
		public static void setAutoAgreeBuilder(String value){
			LorreRelLog.d("[unity-bridge] setAutoAgreeBuilder - " + value);

			try {
				LorreRelAgreeBuilder builder = new LorreRelAgreeBuilder(value);
				LorreRel.getInstance().setAutoAgreeBuilder(builder);
			}catch (Exception e) {
				LorreRelLog.e("[unity-bridge] setAutoAgreeBuilder Exception - " + value);
				e.printStackTrace();
			}
		}

		/**
		 * send Email
		 * @param jsonObjectStringify
		 */
		public static void sendAgreeEmail(final String jsonObjectStringify){
			LorreRelLog.d("[unity-bridge] sendAgreeEmail - " + jsonObjectStringify);
			// The SDK's result string is passed to Unity as it is; failures arrive as
			// onSendAgreeEmailFailure.
			LorreRel.getInstance().sendAgreeEmail(jsonObjectStringify, new LorreRelNetworkListener<String>()
			{
				@Override
				public void onSuccess(String result)
				{
					LorreRelLog.d("[unity-bridge] onSendAgreeEmailSuccess - " + result);
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onSendAgreeEmailSuccess", result);
				}

				@Override
				public void onFailure(LorreRelError error)
				{
					LorreRelLog.d("[unity-bridge] onSendAgreeEmailSuccess - " + error.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onSendAgreeEmailFailure", error.toJSONString());
				}
			});
		}

		/**
		 * check Agree Email
		 * @param email
		 */
		public static void checkAgreeEmail(final String email, final String authenticationNumber){
			LorreRelLog.d("[unity-bridge] checkAgreeEmail - email : " + email);
			// Only the email is logged; the authentication number goes to the SDK without being
			// written to the log.
			LorreRel.getInstance().checkAgreeEmail(email, authenticationNumber, new LorreRelNetworkListener<String>()
			{
				@Override
				public void onSuccess(String result)
				{
					LorreRelLog.d("[unity-bridge] onCheckAgreeEmailSuccess - " + result);
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCheckAgreeEmailSuccess", result);
				}

				@Override
				public void onFailure(LorreRelError error)
				{
					LorreRelLog.d("[unity-bridge] onCheckAgreeEmailFailure - " + error.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onCheckAgreeEmailFailure", error.toJSONString());
				}
			});
		}

		/**
		 * set Agree Info
		 * @param agreeInfoObjectStringify
		 */
		public static void setAgreeInfo(String agreeInfoObjectStringify){
			LorreRelLog.d("[unity-bridge] setAgreeInfo - " + agreeInfoObjectStringify);

			try {
				// An input that LorreRelAgreeInfo cannot parse is reported through
				// onSetAgreeInfoFailure, as a -1000 failure like setUserData's.
				LorreRelAgreeInfo agreeInfo = new LorreRelAgreeInfo(agreeInfoObjectStringify);
				LorreRel.getInstance().setAgreeInfo(agreeInfo, new LorreRelCommonListener()
				{
					@Override
					public void onSuccess()
					{
						LorreRelLog.d("[unity-bridge] setAgreeInfoSuccess" );
						UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onSetAgreeInfoSuccess", "");
					}

					@Override
					public void onFailure(LorreRelError error)
					{
						LorreRelLog.d("[unity-bridge] onSetAgreeInfoFailure - " + error.toJSONString());
						UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onSetAgreeInfoFailure", error.toJSONString());
					}
				});
			}catch (Exception e) {
				LorreRelLog.e("[unity-bridge] setAgreeInfo Exception - " + e.toString());
				e.printStackTrace();
				LorreRelError error = new LorreRelError(-1000, "Json parse error: " + e.getMessage());
				UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onSetAgreeInfoFailure", error.toJSONString());
			}
		}

		/**
		 * setEnableGPG
		 * @param enable
		 */
		public static void enableGPG(final boolean enable){
			LorreRelLog.d("[unity-bridge] setEnableGPG - " + enable);
			// Passes the switch straight to LorreRelChannel on the calling thread.
			LorreRelChannel.getInstance().enableGPG(enable);
		}

		/**
		 * Get ProjectId
		 * @return
		 */
		public static String getProjectId(){
			LorreRelLog.d("[unity-bridge] getProjectId");
			// Reads the id from the SDK. getProjectID, spelled with a capital D further down,
			// reads a separate value kept in SharedPreferences.
			return LorreRel.getInstance().getProjectId().toString();
		}

		/**
		 * Get MemberId
		 * @return
		 */
		public static String getMemberId(){
			LorreRelLog.d("[unity-bridge] getMemberId");
			// toString() is applied to whatever the SDK returns for the member id.
			return LorreRel.getInstance().getMemberId().toString();
		}

		/**
		 * Asks Common whether the named library is registered; tracking and sendLog rely on the
		 * same check.
		 */
		public static boolean isUseLibrary(String libName) {
			Log.i("unity-bridge", "isUseLibrary");
			return Common.getInstance().isUseLibrary(libName);
		}

		/**
		 * Writes the default SharedPreferences, using the application context from FacebookSdk,
		 * which must already be available. commit() writes synchronously, so the value is stored
		 * before the method returns.
		 */
		public static void setProjectID(String strProjectId) {
			SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
			SharedPreferences.Editor spsEdit = sps.edit();
			spsEdit.putString("sample_project_projectid", strProjectId);
			spsEdit.commit();
		}

		/**
		 * Falls back to the lorrerel_project_id string resource when nothing is stored. If that
		 * lookup also fails, the error is logged and "" is returned.
		 */
		public static String getProjectID() {
			SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
			String strProjectID = sps.getString("sample_project_projectid", "");

			if (TextUtils.isEmpty(strProjectID)) {
				try {
					strProjectID = FacebookSdk.getApplicationContext().getResources().getString(R.string.lorrerel_project_id);
				}
				catch (Exception e) {
					LorreRelLog.e("Failed to get projectid", e);
				}
			}

			Log.i("unity-bridge", "getProjectID : " + strProjectID);
			return strProjectID;
		}

		/**
		 * Same preference file and synchronous commit as setProjectID, under its own key.
		 */
		public static void setBeta(boolean useBeta) {
			SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
			SharedPreferences.Editor spsEdit = sps.edit();
			spsEdit.putBoolean("sample_project_flag_beta", useBeta);
			spsEdit.commit();
			Log.i("unity-bridge", "setBeta : " + useBeta);
		}

		/**
		 * Returns false when the flag has never been stored.
		 */
		public static boolean getBeta() {
			SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
			boolean flagBeta = sps.getBoolean("sample_project_flag_beta", false);
			Log.i("unity-bridge", "getBeta : " + flagBeta);
			return flagBeta;
		}


		/**
		 * 쿠폰 웹 페이지 보여주기
		 */
		public static void showCouponWebView()
		{
			LorreRelLog.d("[unity-bridge] showCouponWebView");
			m_activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					// Opens the coupon page on the UI thread; unlike coupon, it sends no result to
					// Unity.
					LorreRel.getInstance().showCouponWebView(m_activity);
				}
			});
		}


		/**
		 * sign in with game service
		 */
		public static void signInWithGameService() {
			LorreRelLog.d("[unity-bridge] signInWithGameService");

			// Builds the same callback mapping as login and passes it to the one-argument
			// overload.
			signInWithGameService(new LorreRelAppStatusChannelListener<LorreRelUserInfo>() {
				@Override
				public void onNeedUpdate(LorreRelAppStatus status) {

					if (status.getResultPayload() instanceof LorreRelUserInfo) {
						LorreRelUserInfo info = (LorreRelUserInfo)status.getResultPayload();
						status.setResultPayload(info.toJSONString());
					}

					LorreRelLog.d("[unity-bridge] onNeedUpdate - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onNeedUpdate", status.toJSONString());
				}

				@Override
				public void onMainternance(LorreRelAppStatus status) {
					LorreRelLog.d("[unity-bridge] onMainternance - " + status.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onMainternance", status.toJSONString());
				}

				@Override
				public void onGameServiceConflict(LorreRelUserInfo info)
				{
					LorreRelLog.d("[unity-bridge] onGameServiceConflict - " + info.toJSONString());
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onGameServiceConflict", info.toJSONString());

				}

				@Override
				public void onCancel() {
					LorreRelLog.d("[unity-bridge] onLoginCancel");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginCancel", "");
				}

				@Override
				public void onSuccess(LorreRelUserInfo userInfo) {
					LorreRelLog.d("[unity-bridge] onLoginSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", userInfo.toJSONString());
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLoginFailure");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginFailure", e.toJSONString());
				}
			});
		}

		/**
		 * Conflict Account 팝업 보여주기
		 */
		public static void showConflictAccountPopup(){
			// Success assumes the SDK returns a LorreRelUserInfo. Unity receives the result as
			// onLoginSuccess, like a normal login.
			LorreRelChannel.getInstance().showConflictAccountPopup(m_activity, new LorreRelListener() {
				// result is cast to LorreRelUserInfo; a result of any other type throws
				// ClassCastException inside the callback and no message is sent.
				@Override
				public void onSuccess(Object result) {
					LorreRelLog.d("[unity-bridge] onLoginSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", ((LorreRelUserInfo)result).toJSONString());
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLoginFailure");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginFailure", e.toJSONString());
				}
			});
		}

		/**
		 * Conflict 발생시 연결을 다시 시도하는 메소드
		 */
		public static void signInResolverConflict(){
			// Runs on the calling thread without passing the activity. A success result goes
			// through the same LorreRelUserInfo cast and reaches Unity as onLoginSuccess.
			LorreRelChannel.getInstance().signInResolverConflict(new LorreRelListener() {
				@Override
				public void onSuccess(Object result) {
					LorreRelLog.d("[unity-bridge] onLoginSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", ((LorreRelUserInfo)result).toJSONString());
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLoginFailure");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginFailure", e.toJSONString());

				}
			});
		}

		/**
		 * 다른 계정으로 전환하여 로그인을 시도하는 메소드
		 */
		public static void signInSwitchAccount(){
			// Same shape as signInResolverConflict, so a switched account also reports to Unity as
			// an ordinary onLoginSuccess or onLoginFailure.
			LorreRelChannel.getInstance().signInSwitchAccount(new LorreRelListener() {
				@Override
				public void onSuccess(Object result) {
					LorreRelLog.d("[unity-bridge] onLoginSuccess");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginSuccess", ((LorreRelUserInfo)result).toJSONString());
				}

				@Override
				public void onFailure(LorreRelError e) {
					LorreRelLog.d("[unity-bridge] onLoginFailure");
					UnityPlayer.UnitySendMessage(ListenerNameForUnity, "onLoginFailure", e.toJSONString());

				}
			});
		}

	}
}
