/*
 * Keeps the device's saved login accounts in two SQLite stores (an older one behind
 * AccountDataHelper and a current one behind OverseasAccountDataHelper), in a "more accounts"
 * preference string, and in a few SharedPreferences flags. Writes go from saveUserInfo through
 * saveBundleRecord to insertRecord, which encrypts the fields with keys cut from a device key and
 * stamps a signature. Reads go through queryStoredRecords or loadMergedRecords: they check the
 * signature and decrypt each row, delete rows that fail, and merge in the parsed preference
 * records while skipping duplicates. The device key is computed once per instance and cached, so
 * every encrypt and decrypt on an instance uses the same key. migrateCopyAccount copies the older
 * store into the current one while the current store is empty and the migration flag is unset.
 */
package com.welvaren.base.plugin.base.login.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.user.data.AccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.AccountRecord;
import com.welvaren.base.plugin.base.login.user.data.OverseasAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserAccountManager {
	/**
	 * Preference file for the temp-registration flag and for the Base64 user entries read and
	 * written by getPref and putPref.
	 */
	private static String userInfosPrefName = "user_infos";
	public static String tempAccountType = "temp";
	public static String normalAccountType = "normal";
	public static String tempRegisterKey = "sp_key_ssjj_has_temp_register";
	/**
	 * Serves as both the preference file name and the boolean key inside it for the migration
	 * flag.
	 */
	protected static String copyAccountPrefName = "copy_account";
	/**
	 * Preference file that holds the "welvaren_more_account" string parsed by parseRecords.
	 */
	private static String welvarenPrefName = "welvaren_infos";

	/**
	 * Holding the application context keeps the manager from retaining the component that built
	 * it.
	 */
	private Context appContext = null;
	private AppInfo appInfo = null;
	/**
	 * Cache for getDeviceKey; it stays null until the first encrypt, decrypt or sign.
	 */
	private String deviceKey = null;

	public UserAccountManager(Context context) {
		this.appContext = context.getApplicationContext();
		this.appInfo = AppInfo.getInstance();
	}

	public ArrayList<UserInfo> getNormalUserInfos() {
		ArrayList<UserInfo> localArrayList = new ArrayList<UserInfo>();
		ArrayList<AccountRecord> records = new ArrayList<AccountRecord>();
		try {
			// A failed read inside getStoredRecords returns null, which yields an empty list below
			// rather than an error.
			records = getStoredRecords();
		} catch (Exception e) {

		}
		if (records == null) {
			return localArrayList;
		}
		// Walking backwards puts the last stored record first in the result.
		for (int i = records.size() - 1; i >= 0; i--) {
			AccountRecord record = records.get(i);
			UserInfo userInfo = new UserInfo();
			userInfo.suid = record.uid;
			userInfo.username = record.username;
			userInfo.autoStr = record.accountType;
			userInfo.access_token = record.accessToken;
			userInfo.is_tmp_account = record.tempAccountFlag;
			userInfo.timestamp = record.remark;
			// Keeps only the entries that UserInfo reports as neither temp nor third accounts.
			if (!userInfo.isTempAccount() && !userInfo.isThirdAccount()) {
				localArrayList.add(userInfo);
			}
		}
		return localArrayList;
	}

	public ArrayList<UserInfo> getValidUserInfos() {
		ArrayList<UserInfo> localArrayList = new ArrayList<UserInfo>();
		ArrayList<AccountRecord> records = new ArrayList<AccountRecord>();
		try {
			records = getStoredRecords();
		} catch (Exception e) {

		}
		if (records == null) {
			return localArrayList;
		}
		for (int i = records.size() - 1; i >= 0; i--) {
			AccountRecord record = records.get(i);
			UserInfo userInfo = new UserInfo();
			userInfo.suid = record.uid;
			userInfo.username = record.username;
			userInfo.autoStr = record.accountType;
			userInfo.access_token = record.accessToken;
			userInfo.is_tmp_account = record.tempAccountFlag;
			userInfo.timestamp = record.remark;
			// When WelvarenLocalConfig.sUnifyWelbackView is set, every decrypted record passes,
			// including temp ones.
			if (isValidAccount(userInfo)) {
				localArrayList.add(userInfo);
			}
		}
		return localArrayList;
	}

	public boolean isTempRegistered(Context context) {
		if (context == null) {
			return false;
		}
		// Returns false when the flag has never been written.
		return Ut.getBooleanParam(context, userInfosPrefName, tempRegisterKey,
				false);
	}

	public void setTempRegistered(Context context, boolean isTemp) {
		if (context == null) {
			return;
		}
		Ut.setBooleanParam(context, userInfosPrefName, tempRegisterKey, isTemp);
	}

	// Copies the accounts of the old store into the new one, once, while the new store is empty
	public void migrateCopyAccount() {
		try {
			ArrayList<AccountRecord> records = OverseasAccountDataHelper
					.loadAll(OverseasAccountDataHelper.getDatabase());
			// A single existing row in the current store blocks migration. So does a failed load
			// (null) or a set flag.
			if ((records == null) || (records.size() != 0)
					|| (isCopyMigrated(this.appContext))) {
				return;
			}
			// Reads the older store merged with the preference records; null means the read
			// failed.
			ArrayList<AccountRecord> accountRecords = loadAllRecords();
			if (accountRecords == null) {
				return;
			}
			for (int i = 0; i < accountRecords.size(); i++) {
				UserInfo userInfo = new UserInfo();
				AccountRecord record = accountRecords.get(i);
				userInfo.suid = record.uid;
				userInfo.username = record.username;
				userInfo.autoStr = record.accountType;
				userInfo.access_token = record.accessToken;
				userInfo.is_tmp_account = record.tempAccountFlag;
				// saveBundleRecord stamps a fresh remark time, so the old record's remark is not
				// carried over.
				saveUserInfo(userInfo);
				// The flag is set inside the loop, so an empty older store leaves it unset and the
				// check runs again on the next call.
				markCopyMigrated(this.appContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeUserInfo(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		// Deletes the whole row, unlike removeUserByName, which keeps the row and blanks only its
		// type.
		deleteUserByName(this.appContext, userInfo.username);
	}

	public void removeUserByName(String username) {
		if ((username == null) || (username.trim().length() == 0)) {
			return;
		}
		clearAutoStr(this.appContext, username);
	}

	private void clearAutoStr(Context context, String username) {
		if (Ut.isStringEmpty(username)) {
			return;
		}
		AccountRecord tempRecord = new AccountRecord();
		tempRecord.username = username;
		// Stored usernames are ciphertext, so the lookup uses the name encrypted with the same key
		// derivation as insertRecord.
		tempRecord = encryptRecord(this.appContext, tempRecord);
		String encryptedUsername = tempRecord.username;
		SQLiteDatabase database;
		try {
			database = OverseasAccountDataHelper.getDatabase();
			AccountRecord record = OverseasAccountDataHelper.findByUsername(
					database, encryptedUsername);
			if (record != null) {
				// The blank is written back as plain text. decryptRecord checks the signature only
				// when accountType has a value, so this row is read without that check.
				record.accountType = "";
			}
			OverseasAccountDataHelper.saveRecord(database, record);
			database.close();
		} catch (Exception e) {
		}
	}

	public void saveUserInfo(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		// These keys must match the ones saveBundleRecord reads. mail_status is put here but never
		// read there.
		Bundle localBundle = new Bundle();
		localBundle.putString("suid", userInfo.suid);
		localBundle.putString("username", userInfo.username);
		localBundle.putString("access_token", userInfo.access_token);
		localBundle.putString("autoStr", userInfo.autoStr);
		localBundle.putString("is_tmp_account", userInfo.is_tmp_account);
		localBundle.putString("mail_status", userInfo.mail_status);
		try {
			saveBundleRecord(this.appContext, localBundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putUserInfo(UserInfo userInfo, String key) {
		if (userInfo == null) {
			// An empty entry is treated by getUserInfo as absent and gives null.
			putPref(this.appContext, key, "");
			return;
		}
		String infoJsonStr = userInfo.toJson().toString();
		String infoBase64 = Ut.encodeBase64ToString(infoJsonStr);
		putPref(this.appContext, key, infoBase64);
	}

	public UserInfo getUserInfo(String key) {
		UserInfo userInfo = null;
		String resultStr = getPref(this.appContext, key);
		// Returns null for a missing entry. An entry without a username or access token also gives
		// null below.
		if (Ut.isStringEmpty(resultStr)) {
			return userInfo;
		}
		resultStr = Ut.decodeBase64ToString(resultStr);
		try {
			JSONObject infoJson = new JSONObject(resultStr);
			userInfo = UserInfo.parse(infoJson);
			if (Ut.isStringEmpty(userInfo.username)) {
				return null;
			}
			if (Ut.isStringEmpty(userInfo.access_token)) {
				return null;
			}
			return userInfo;
		} catch (JSONException e) {
		}
		return userInfo;
	}

	public static UserInfo findUserByName(ArrayList<UserInfo> userList,
			String username) {
		if (userList == null || Ut.isStringEmpty(username)) {
			return null;
		}
		for (UserInfo userInfo : userList) {
			// Exact, case-sensitive match; the first entry in list order wins.
			if (username.equals(userInfo.username)) {
				return userInfo;
			}
		}
		return null;
	}

	private void deleteUserByName(Context context, String username) {
		deleteRecordByName(context, username);
	}

	private ArrayList<AccountRecord> loadAllRecords() {
		// A null filter record means no row is excluded and nothing is appended.
		return loadMergedRecords(null);
	}

	// Reads the old account store plus the "more accounts" preference, dropping rows that fail to decrypt
	private ArrayList<AccountRecord> loadMergedRecords(AccountRecord record) {
		SQLiteDatabase database;
		try {
			database = AccountDataHelper.getDatabase();
			ArrayList<AccountRecord> loadedRecords = new ArrayList<AccountRecord>();
			ArrayList<AccountRecord> records = AccountDataHelper
					.loadAll(database);
			for (AccountRecord tempRecord : records) {
				AccountRecord accountRecord;
				if (tempRecord != null) {
					accountRecord = decryptRecord(this.appContext, tempRecord);
					if (accountRecord == null) {
						// A row that fails signature or decryption is deleted during the read, but
						// only when it has a positive row id.
						if (tempRecord.rowId > 0L) {
							AccountDataHelper.deleteRow(database, ""
									+ tempRecord.rowId);
						}
					} else {
						if (record != null) {
							// Prefixing "" turns a null uid into text, so the comparison cannot
							// throw.
							String accountUid = "" + accountRecord.uid;
							if (accountUid
									.equalsIgnoreCase(record.uid)) {
								// Rows with the same uid as the filter record are skipped, because
								// the record itself is appended last; this replaces the old copy
								// and moves it to the end.
								continue;
							}
						}
						loadedRecords.add(accountRecord);
					}
				}
			}
			// Preference records are matched against the database rows by uid only,
			// case-insensitively, and the database copy wins.
			ArrayList<AccountRecord> moreAccountRecords = parseRecords(getMoreAccounts(this.appContext));
			for (AccountRecord moreAccount : moreAccountRecords) {
				if (moreAccount == null || !isValidAccount(moreAccount)) {
					continue;
				}
				boolean isMatch = true;
				if (record != null) {
					String accountUid = "" + moreAccount.uid;
					if (accountUid
							.equalsIgnoreCase(record.uid)) {
						continue;
					}
				}
				for (AccountRecord accountRecord : loadedRecords) {
					if ((accountRecord == null) || (accountRecord.uid == null)) {
						continue;
					}
					String accountUid = accountRecord.uid;
					String moreUid = moreAccount.uid;
					if (accountUid.equalsIgnoreCase(moreUid)) {
						isMatch = false;
						break;
					}
				}
				if (isMatch) {
					loadedRecords.add(moreAccount);
				}
			}
			if (record != null) {
				loadedRecords.add(record);
			}
			if (database != null) {
				database.close();
			}
			if (records.size() > 0) {
				// Once the older store has any row, the preference is overwritten with "update".
				// That text has no "-", so parseRecords returns nothing on later reads.
				setMoreAccounts(this.appContext, "update");
			}
			return loadedRecords;
		} catch (Exception e) {
		}
		return null;
	}

	private ArrayList<AccountRecord> getStoredRecords() {
		return queryStoredRecords(null);
	}

	private ArrayList<AccountRecord> queryStoredRecords(AccountRecord record) {
		SQLiteDatabase database;
		try {
			database = OverseasAccountDataHelper.getDatabase();
			ArrayList<AccountRecord> decryptedRecords = new ArrayList<AccountRecord>();
			ArrayList<AccountRecord> storedRecords = OverseasAccountDataHelper
					.loadAll(database);
			for (AccountRecord curRecord : storedRecords) {
				AccountRecord accountRecord;
				if (curRecord != null) {
					accountRecord = decryptRecord(this.appContext, curRecord);
					if (accountRecord == null) {
						if (curRecord.rowId > 0L) {
							OverseasAccountDataHelper.deleteRow(database, ""
									+ curRecord.rowId);
						}
					} else if (record == null) {
						decryptedRecords.add(accountRecord);
					} else if (!("" + accountRecord.uid)
							.equalsIgnoreCase(record.uid)
							&& !("" + accountRecord.username)
									.equalsIgnoreCase(record.username)) {
						decryptedRecords.add(accountRecord);
					}
				}
			}
			ArrayList<AccountRecord> moreAccountRecords = parseRecords(getMoreAccounts(this.appContext));
			for (AccountRecord moreAccount : moreAccountRecords) {
				if (moreAccount == null || !isValidAccount(moreAccount)) {
					continue;
				}
				boolean canAdd = true;
				if (record != null) {
					String accountUid = "" + moreAccount.uid;
					if (accountUid
							.equalsIgnoreCase(record.uid)) {
						continue;
					}
				}
				for (AccountRecord accountRecord : decryptedRecords) {
					if (accountRecord == null) {
						continue;
					}
					// A preference record is dropped when either its uid or its username matches a
					// row already collected.
					if ((accountRecord.uid != null)
							&& (accountRecord.uid
									.equalsIgnoreCase(moreAccount.uid))) {
						canAdd = false;
						break;
					}
					if ((accountRecord.username != null)
							&& (("" + accountRecord.username)
									.equalsIgnoreCase(moreAccount.username))) {
						canAdd = false;
						break;
					}
				}
				if (canAdd) {
					decryptedRecords.add(moreAccount);
				}
			}
			if (record != null) {
				// The filter record is appended after all other rows, so it comes first in the
				// reversed public lists.
				decryptedRecords.add(record);
			}
			if (database != null) {
				database.close();
			}
			return decryptedRecords;
		} catch (Exception e) {
		}
		return null;
	}

	private AccountRecord encryptRecord(AccountRecord accountRecord) {
		return encryptRecord(this.appContext, accountRecord);
	}

	private void deleteRecordByName(Context context, String username) {
		SQLiteDatabase database;
		AccountRecord record;
		if (Ut.isStringEmpty(username)) {
			return;
		}
		// Nothing is deleted when getDatabase returns null.
		database = OverseasAccountDataHelper.getDatabase();
		if (database != null) {
			record = new AccountRecord();
			record.username = username;
			record = encryptRecord(this.appContext, record);
			OverseasAccountDataHelper.deleteByUsername(database,
					record.username);
			database.close();
		}
	}

	private void saveBundleRecord(Context context, Bundle bundle) {
		AccountRecord accountRecord = new AccountRecord();
		accountRecord.uid = bundle.getString("suid");
		accountRecord.username = bundle.getString("username");
		accountRecord.accessToken = bundle.getString("access_token");
		accountRecord.accountType = bundle.getString("autoStr");
		// remark gets the save time in milliseconds. gameId gets the app name and the password
		// field gets the package name; encryptRecord encrypts those last two.
		accountRecord.remark = String.valueOf(System.currentTimeMillis());
		accountRecord.tempAccountFlag = bundle.getString("is_tmp_account");
		accountRecord.gameId = this.appInfo.getAppName();
		accountRecord.password = context.getPackageName();
		insertRecord(context, accountRecord);
	}

	private void insertRecord(Context context, AccountRecord accountRecord) {
		try {
			SQLiteDatabase database = OverseasAccountDataHelper.getDatabase();
			// The encrypted record returned here is what gets saved.
			accountRecord = encryptRecord(accountRecord);
			OverseasAccountDataHelper.saveRecord(database, accountRecord);
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
		}
	}

	// Format: records joined by "&&", fields joined by "-"; only records with all six fields are kept
	private ArrayList<AccountRecord> parseRecords(String data) {
		ArrayList<AccountRecord> recordList = new ArrayList<AccountRecord>();
		if (Ut.isStringEmpty(data)) {
			return recordList;
		}
		// Data without any "-", such as "update", yields no records.
		if (data.indexOf("-") < 0) {
			return recordList;
		}
		String[] splitRecords = data.split("&&");
		if ((splitRecords == null) || (splitRecords.length == 0)) {
			return recordList;
		}
		for (String s : splitRecords) {
			// split drops trailing empty strings. A record like "5-bob-tok-n-0-" therefore has
			// only five parts and is skipped, and a value containing "-" shifts every later field.
			String[] valueArr = s.split("-");
			int arrLength = valueArr.length;
			AccountRecord accountRecord = new AccountRecord();
			if (arrLength > 0) {
				accountRecord.uid = valueArr[0];
				if (1 < arrLength) {
					accountRecord.username = valueArr[1];
					if (2 < arrLength) {
						accountRecord.accessToken = valueArr[2];
						if (3 < arrLength) {
							accountRecord.accountType = valueArr[3];
							if (4 < arrLength) {
								accountRecord.tempAccountFlag = valueArr[4];
								if (5 < arrLength) {
									accountRecord.remark = valueArr[5];
									// Example: "5-bob-tok-n-0-123&&9-amy" keeps the first record
									// only; the second has two parts.
									recordList.add(accountRecord);
								}
							}
						}
					}
				}
			}
		}
		return recordList;
	}

	// Signature bound to the device id, used to reject records copied from elsewhere
	private String signRecord(Context context, AccountRecord accountRecord) {
		if (accountRecord == null) {
			// decryptRecord rejects the literal "null".
			return "null";
		}
		String did = AppInfo.getInstance().getAndSaveDid(context);
		// On the encrypt path these fields are already ciphertext, and decryptRecord signs the
		// stored ciphertext, so both sides sign the same input.
		String signValue = accountRecord.accountType + " "
				+ accountRecord.uid;
		String deviceKey = getDeviceKey();
		// Uses the second half of the device key as the AES key.
		String encryptSign = "0"
				+ Ut.encryptAES("" + Ut.md5(did + "*" + signValue),
						deviceKey.substring(deviceKey.length() / 2));
		// Keeps the back half. Example: a 45-character string gives substring(22), which is 23
		// characters.
		encryptSign = encryptSign.substring(encryptSign.length() / 2);
		return encryptSign;
	}

	private AccountRecord encryptRecord(Context context,
			AccountRecord accountRecord) {
		if (accountRecord == null) {
			return null;
		}
		System.currentTimeMillis();
		AccountRecord eRecord = new AccountRecord(accountRecord);
		String deviceKey = getDeviceKey();
		// Each field gets its own key: a suffix of the device key plus a digit. With a
		// 32-character key, accountType uses substring(20) (12 chars) plus "2", uid substring(10)
		// plus "3", username substring(24) plus "4", and gameId and password the last character
		// plus "5" or "6".
		deviceKey = deviceKey.substring(deviceKey.length() / 3 * 2) + "2";
		eRecord.accountType = Ut.encryptAES(eRecord.accountType, deviceKey);
		deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() / 3 * 1) + "3";
		eRecord.uid = Ut.encryptAES(eRecord.uid, deviceKey);
		deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() / 4 * 3) + "4";
		eRecord.username = Ut.encryptAES(eRecord.username, deviceKey);
		deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() - 1) + "5";
		eRecord.gameId = Ut.encryptAES(eRecord.gameId, deviceKey);
		deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() - 1) + "6";
		eRecord.password = Ut.encryptAES(eRecord.password, deviceKey);
		// The signature is computed after encryption, so it covers the stored values.
		eRecord.timestamp = signRecord(context, eRecord);
		return eRecord;
	}

	private AccountRecord decryptRecord(Context context,
			AccountRecord accountRecord) {
		if (accountRecord == null) {
			return null;
		}
		System.currentTimeMillis();
		if (Ut.isStringValue(accountRecord.accountType)) {
			// A mismatch returns null, and the reader then deletes the row.
			String sign = "" + signRecord(context, accountRecord);
			if ((sign.length() == 0) || (sign.equalsIgnoreCase("null"))
					|| (!sign.equalsIgnoreCase(accountRecord.timestamp))) {
				return null;
			}
		}
		AccountRecord eRecord = new AccountRecord(accountRecord);
		// These derivations must match encryptRecord step for step. If they differ, every stored
		// row fails to decrypt and the readers delete it.
		String deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() / 3 * 2) + "2";
		eRecord.accountType = Ut.decryptAES(eRecord.accountType, deviceKey);
		deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() / 3 * 1) + "3";
		eRecord.uid = Ut.decryptAES(eRecord.uid, deviceKey);
		deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() / 4 * 3) + "4";
		eRecord.username = Ut.decryptAES(eRecord.username, deviceKey);
		deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() - 1) + "5";
		eRecord.gameId = Ut.decryptAES(eRecord.gameId, deviceKey);
		deviceKey = getDeviceKey();
		deviceKey = deviceKey.substring(deviceKey.length() - 1) + "6";
		eRecord.password = Ut.decryptAES(eRecord.password, deviceKey);
		if ((Ut.isStringEmpty(eRecord.username))
				|| (Ut.isStringEmpty(eRecord.uid))) {
			return null;
		}
		return eRecord;
	}

	private String getMoreAccounts(Context context) {
		SharedPreferences pref = context.getSharedPreferences(welvarenPrefName,
				Context.MODE_PRIVATE);
		String accounts = pref.getString("welvaren_more_account", "");
		return accounts;
	}

	private void setMoreAccounts(Context context, String content) {
		SharedPreferences pref = context.getSharedPreferences(welvarenPrefName,
				Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		pref.edit().putString("welvaren_more_account", content).commit();
	}

	private String getPref(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(userInfosPrefName,
				Context.MODE_PRIVATE);
		String infoJsonStr = pref.getString(key, "");
		return infoJsonStr;
	}

	private void putPref(Context context, String key, String content) {
		SharedPreferences pref = context.getSharedPreferences(userInfosPrefName,
				Context.MODE_PRIVATE);
		pref.edit().putString(key, content).commit();
	}

	private boolean isCopyMigrated(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				copyAccountPrefName, Context.MODE_PRIVATE);
		// Defaults to false, so migration stays possible until markCopyMigrated runs.
		boolean isMigrated = pref.getBoolean(copyAccountPrefName, false);
		return isMigrated;
	}

	private void markCopyMigrated(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				copyAccountPrefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean(copyAccountPrefName, true).commit();
	}

	// Key material derived from the screen string and device model, computed once
	private String getDeviceKey() {
		if (deviceKey == null) {
			String tag = "null";
			String screenStr = this.appInfo.getScreenStr();
			String sourceStr = tag + screenStr;
			deviceKey = "";
			// Built from the "null" prefix, the screen string and Build.MODEL. A different screen
			// string or model gives a different key, so stored rows no longer verify.
			deviceKey += Ut.md5(sourceStr + Build.MODEL);
			// The three-space fallback keeps the substring arithmetic in encryptRecord and
			// decryptRecord within range.
			if (deviceKey.length() < 3) {
				deviceKey = "   ";
			}
		}
		return deviceKey;
	}

	private boolean isValidAccount(Object recordOrInfo) {
		// This flag makes every record valid, including temp accounts.
		if (WelvarenLocalConfig.sUnifyWelbackView) {
			return true;
		}
		if (recordOrInfo instanceof UserInfo) {
			return !((UserInfo) recordOrInfo).isTempAccount();
		}
		if (recordOrInfo instanceof AccountRecord) {
			return !((AccountRecord) recordOrInfo).isTempAccount();
		}
		// Any other type, including null, counts as invalid.
		return false;
	}
}
