/*
 * Provides static entry points that forward login, language and ad-data requests to the channel
 * and core singletons. The nested SDK class holds shared static state. That state is the activity
 * assigned by LorreRelSDKActivity.onCreate, plus adjustDatas, which that activity's purchase
 * listener reads to attach a key to purchase results. The login methods post their work to the UI
 * thread, so they return before login runs, whatever thread calls them. The listener each one
 * receives is passed on to the channel unchanged.
 */
package io.lorrerel.unity.plugin;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelPermission;

import java.util.Locale;
import java.util.Map;

public class LorreRelSDK  implements Const {
	public static class SDK {
		/**
		 * Set in LorreRelSDKActivity.onCreate; every UI-thread call below needs it set first or
		 * throws NullPointerException.
		 */
		protected static Activity m_activity;
		protected static LorreRelPermission mPermission;
		protected static Map<String,Object> adjustDatas;

		public static void addAd(String type) {
			if (Common.getInstance().isUseLibrary(LIB_LORREREL_AD)) {
				switch (type) {
				case AD_ADJUST:
				case AD_FACEBOOK:
					break;
				}
			}
		}

		public static void setSandbox(boolean on) {
		}

		public static void login(final LorreRelChannelType channelType, final LorreRelChannelListener<LorreRelUserInfo> listener) {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LorreRelChannel.getInstance().login(m_activity, channelType, listener);
				}
			});
		}

		public static void loginWithEmail(final String email, final String pw, final LorreRelChannelListener<LorreRelUserInfo> listener) {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Credentials are stored on the channel inside the same UI-thread task, just
					// before the EMAIL login that reads them.
					LorreRelChannel.getInstance().setLogin(email, pw);
					LorreRelChannel.getInstance().login(m_activity, LorreRelChannelType.EMAIL, listener);
				}
			});
		}


		public static void signInWithGameService(final LorreRelChannelListener<LorreRelUserInfo> listener) {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LorreRelChannel.getInstance().signInWithGameService(m_activity, listener);
				}
			});
		}

		/**
		 * Maps a Const locale code to a Locale: for example 1 gives Locale.ENGLISH, while 0 or any
		 * unknown value such as 5 gives Locale.KOREAN.
		 */
		public static void setLanguage(int locale) {
			Locale currentLocale;
			switch(locale) {
				case Const.LOCALE_KOREAN:
					currentLocale = Locale.KOREAN;
					break;
				case Const.LOCALE_ENGLISH:
					currentLocale = Locale.ENGLISH;
					break;
				default:
					currentLocale = Locale.KOREAN;
					break;
			}
			LorreRel.getInstance().setLanguage(currentLocale);
		}

		/**
		 * Parses a JSON object such as {"prodA":"key1"} into adjustDatas, keyed by product id. The
		 * call does nothing unless both ad libraries are reported present. A parse exception is
		 * printed and leaves the earlier map in place, because the assignment never happens.
		 */
		public static void setAdjustData(String json) {
			if (Common.getInstance().isUseLibrary(LIB_LORREREL_AD) && Common.getInstance().isUseLibrary(LIB_LORREREL_AD_ADJUST)) {
				try {
					Gson gson = new Gson();
					adjustDatas = gson.fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
