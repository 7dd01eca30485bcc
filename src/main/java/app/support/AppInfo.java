package app.support;

import android.os.Build;
import android.text.TextUtils;

import app.viewmodel.MenuViewModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppInfo {

	private static final String TAG = AppInfo.class.getSimpleName();

	/**
	 * Single shared instance created at class load. The static helpers read uid and aid from it.
	 */
	public static final AppInfo instance;

	static {
		instance = new AppInfo();
	}

	public boolean loaded;
	public List<String> extraValues = new java.util.ArrayList<>();

	public boolean initialized = false;
	public String uid;
	public String aid;

	public MenuViewModel apiConfig;

	/**
	 * Pairs are written as key:value or key=value, each ended by ';'. A null uid or aid is written
	 * as the text "null".
	 */
	public static String buildRequestHeader() {
		StringBuilder sb = new StringBuilder();
		sb
				.append("**boundary** ")
				.append("X-SMARTPHONE-UID:")
				.append(instance.uid)
				.append(";")
				.append("X-SMARTPHONE-AID:")
				.append(instance.aid)
				.append(";")
				.append("v=")
				.append("1.1.1")
				.append(";")
				.append("osv=")
				.append(Build.VERSION.RELEASE)
				.append(";")
				.append("X-APP-ID:")
				.append("YOUR_APP_ID")
				.append(";")
				.append(String.format("X-APP-VERSION:%s;", "1.1.1"))
		;
		return sb.toString();
	}

	/**
	 * A null or empty uid leaves both tokens unchanged. aid is hashed from the already hashed uid,
	 * so it changes whenever uid does. With MD5 both are 32 lowercase hex characters.
	 */
	public final void updateTokens(String uid) {
		if (TextUtils.isEmpty(uid)) return;

		this.uid = AppInfo.hashString(uid + "UID_SALT_PLACEHOLDER", "MD5");
		this.aid = AppInfo.hashString(this.uid + "AID_SALT_PLACEHOLDER", "MD5");
	}

	public static boolean isRegistered() {
		// 一度でも uid, aid を取得したことがあるなら、 true
		return !TextUtils.isEmpty(instance.uid) && !TextUtils.isEmpty(instance.aid);
	}

	public static String getApiUrl() {
		return "https://gateway.example/";
	}

	public static String getServerUrl() {
		return "https://gateway.example/";
	}

	public static String getAppId() {
		return "YOUR_APP_ID";
	}

	public static String getPlatformCode() {
		return "1";
	}

	public static String getOsType() {

        return "1";
	}

	public static String getSenderId() {
		return "YOUR_SENDER_ID";
	}

	public static String getPushProvider() {
		return "gcm";
	}

	public static String getResponseFormat() {
		return "json";
	}

	public static String getPackageName() {
        return "com.example.fanclub";
    }

	public static String getAppVersion() {
		return "1.1.1";
	}

	/**
	 * For example, "1.1.1" becomes "1_1_1".
	 */
	public static String getAppVersionUnderscored() {
		return "1.1.1".replace(".", "_");
	}

	/*
		Hashes a string using the specified algorithm
		@str the string to be the digest
		@algorithm what algorithm the digest should be performed with
		@return the lowercase hex encoded digest, or "" if the algorithm is unavailable
	*/
	public static final String hashString(String str, String algorithm) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			StringBuilder builder = new StringBuilder();

			// data を hash値に変換
			digest.reset();
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			digest.update(str.getBytes());
			byte[] array = digest.digest();

			// hash値を16進文字列に変換
			for (int i = 0; i < array.length; i++) {
				// Masking keeps the value in 0..255 so negative bytes don't sign-extend. For
				// example, byte -1 gives "ff", not "ffffffff".
				String s = Integer.toHexString(array[i] & 0xFF);
				// Pads single digits so every byte takes two characters. For example, 0x0a gives
				// "0a".
				if (s.length() == 1) {
					builder.append("0");
				}
				builder.append(s);
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	/**
	 * Appended to the WebView's user agent: the request header text, which starts with its own
	 * separator.
	 */
	public static String getUserAgentSuffix() {
		return buildRequestHeader();
	}

	/**
	 * True once the app holds a uid and an aid; the server decides whether today's points are
	 * still due.
	 */
	public static boolean isAddPointRequired() {
		return isRegistered();
	}

	public static String getProjectCode() {
		return "PROJECT_CODE";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Seconds since the epoch.
	 */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
