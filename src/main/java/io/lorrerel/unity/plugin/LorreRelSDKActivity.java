/*
 * Serves as the Unity host activity and wires the SDK into its lifecycle. onCreate publishes the
 * activity to LorreRelSDK.SDK and sets up the core singleton. It then registers each login channel
 * whose library is present and installs a purchase listener that reports results to Unity through
 * UnitySendMessage. The later lifecycle callbacks forward activity results, start and stop chat,
 * and pass resume and destroy on to the channel and core singletons.
 */
package io.lorrerel.unity.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.apple.signin.LorreRelAppleSignin;
import io.lorrerel.channel.email.LorreRelEmail;
import io.lorrerel.channel.facebook.LorreRelFacebook;
import io.lorrerel.channel.google.playgame.LorreRelGooglePlaygame;
import io.lorrerel.channel.google.signin.LorreRelGoogleSignin;
import io.lorrerel.channel.huawei.LorrerelHuawei;
import io.lorrerel.channel.line.LorreRelLine;
import io.lorrerel.channel.naver.LorreRelNaver;
import io.lorrerel.channel.oauth.LorreRelOAuth;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelChat;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelPurchaseInfo;
import io.lorrerel.common.LorreRelPurchaseListener;
import io.lorrerel.logger.LorreRelLogger;

public class LorreRelSDKActivity extends UnityPlayerActivity implements Const {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Assigned right after super.onCreate, so the static SDK methods that post work to
		// m_activity have an activity from this point on.
		LorreRelSDK.SDK.m_activity = this;
		Log.i("version", "LorreRelUnityBridge : "+getResources().getString(R.string.lorrerel_unity_bridge_version));

		// Setup receives the application context rather than this activity.
		LorreRel.getInstance().setup(this.getApplicationContext());

		if (Common.getInstance().isUseLibrary(LIB_LORREREL_LOGGER))
				LorreRelLogger.init(getApplication());
		// Each channel type is registered only when isUseLibrary reports its class name; otherwise
		// that channel type is never added.
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_GOOGLE_PLAY)) {
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.GOOGLEPLAY, new LorreRelGooglePlaygame());
			LorreRelChannel.getInstance().enableGPG(true);
		}
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_APPLE))
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.APPLE, new LorreRelAppleSignin());
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_GOOGLE))
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.GOOGLE, new LorreRelGoogleSignin());
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_FACEBOOK))
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.FACEBOOK, new LorreRelFacebook());
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_NAVER))
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.NAVER, new LorreRelNaver());
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_LINE))
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.LINE, new LorreRelLine());
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_EMAIL))
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.EMAIL, new LorreRelEmail());
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_OAUTH))
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.OAUTH, new LorreRelOAuth());
		if (Common.getInstance().isUseLibrary(LIB_LORREREL_SIGN_HUAWEI))
			LorreRelChannel.getInstance().addChannel(this, LorreRelChannelType.HUAWEI, new LorrerelHuawei());

		LorreRel.getInstance().setPurchaseListener(new LorreRelPurchaseListener<LorreRelPurchaseInfo>(){
			@Override
			public void onCancel(){
				// Unity receives results by object and method name; these strings must match the
				// Unity-side LorreRelAndroidManager.
				UnityPlayer.UnitySendMessage(LorreRelUnityPlugin.ListenerNameForUnity, "onPurchaseCancel", "");
			}

			@Override
			public void onSuccess(LorreRelPurchaseInfo purchaseInfo){
				// Compares every product id in adjustDatas with the purchased id and copies the
				// matching value, via toString, into the purchase info; with no map or no match,
				// the info is sent unchanged.
				if (Common.getInstance().isUseLibrary(LIB_LORREREL_AD) && Common.getInstance().isUseLibrary(LIB_LORREREL_AD_IGAW)) {
					if (LorreRelSDK.SDK.adjustDatas != null && LorreRelSDK.SDK.adjustDatas.size() > 0) {
						for (String productId : LorreRelSDK.SDK.adjustDatas.keySet()) {
							if (purchaseInfo.getProductId().equals(productId)) {
								purchaseInfo.setAdjustKey(LorreRelSDK.SDK.adjustDatas.get(productId).toString());
							}
						}
					}
				}
				// Success sends the purchase info as JSON; failure sends the error's JSON and
				// cancel sends an empty string, always to the same Unity listener object.
				UnityPlayer.UnitySendMessage(LorreRelUnityPlugin.ListenerNameForUnity, "onPurchaseSuccess", purchaseInfo.toJSONString());
			}

			@Override
			public void onFailure(LorreRelError error){
				UnityPlayer.UnitySendMessage(LorreRelUnityPlugin.ListenerNameForUnity, "onPurchaseFailure", error.toJSONString());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both singletons receive every result, channel first and core second; nothing here
		// filters by request code.
		LorreRelChannel.getInstance().onActivityResult(this, requestCode, resultCode, data);
		LorreRel.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Chat starts here and stops in onStop, so it runs only while the activity is started.
		LorreRelChat.getInstance().start();
		LorreRel.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LorreRel.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LorreRelChat.getInstance().stop();
	}

	@Override
	protected void onDestroy() {
		// super runs first, then the channel and core singletons release their state.
		super.onDestroy();
		LorreRelChannel.getInstance().onDestroy();
		LorreRel.getInstance().onDestroy();
	}
}
