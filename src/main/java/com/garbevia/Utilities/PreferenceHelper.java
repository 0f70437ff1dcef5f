/*
 * Stores the app's session and cached data in one private SharedPreferences file, with each value
 * under one of the key constants below. Most values are turned into JSON with Gson, with lists and
 * maps first placed in a wrapper object. That JSON is then encrypted by encrypt and saved as
 * Base64 text, and the getters undo these steps with decrypt and Gson. Chat keys, chat name and
 * the boolean flags are stored in plain form, so each getter must use the same format as its
 * writer. All instances share the static seed, which each constructor sets from a string resource.
 */
package com.garbevia.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.garbevia.R;
import com.garbevia.model.requests.RememberMeEntity;
import com.garbevia.model.response.AssignmentEntity;
import com.garbevia.model.response.AssignmentWrapper;
import com.garbevia.model.response.ContactEntity;
import com.garbevia.model.response.ContactWrapper;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.model.response.ConversationWrapper;
import com.garbevia.model.response.DashboardEntity;
import com.garbevia.model.response.DriverEntity;
import com.garbevia.model.response.DriverWrapper;
import com.garbevia.model.response.EventEntity;
import com.garbevia.model.response.KeysEntity;
import com.garbevia.model.response.LocationFilterEntity;
import com.garbevia.model.response.LocationFilterWrapper;
import com.garbevia.model.response.NotificationWrapper;
import com.garbevia.model.response.TokenEntity;
import com.garbevia.model.response.UserEntity;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.model.response.VehicleWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PreferenceHelper {

    /**
     * Name of the one preferences file that every accessor opens; changing it leaves all earlier
     * stored values unreachable.
     */
    private static final String FILENAME = "FcsStcPreferences";
    /**
     * Storage keys: each one links a getter to its put or set and remove methods, so renaming a
     * value hides data saved under the old name.
     */
    private static final String KEY_USER = "FCSUser";
    private static final String KEY_REMEMBER_ME = "FCSUserRememberMe";
    private static final String KEY_ACCESS_TOKEN = "FCSUserAccessToken";
    private static final String KEY_APP_RESTARTED = "FCSUserAppRestarted";
    private static final String KEY_FIREBASE_ID = "FCSFirebaseID";

    /**
     * The vehicles and inventories keys both hold VehicleWrapper JSON but are stored and cleared
     * separately.
     */
    private static final String KEY_ALL_VEHICLES = "FCSAllVehicles";
    private static final String KEY_ALL_ASSIGNMENTS = "FCSAllAssignments";
    private static final String KEY_ALL_DRIVERS = "FCSAllDriver";
    private static final String KEY_USER_SELECTED_LANGUAGE = "FCSUserSelectedLanguage";
    private static final String KEY_USER_LANGUAGE = "FCSUserLanguage";
    private static final String KEY_DASHBOARD_COUNT = "FCSDashboardCount";
    private static final String KEY_APPLICATION_STATUS = "FCSApplicationStatus";
    private static final String KEY_ALL_INVENTORIES = "FCSAllInventories";
    private static final String KEY_SHOW_INVENTORIES = "FCSUserShowInventories";
    private static final String KEY_CHAT_KEYS = "FCSChatKeys";
    private static final String KEY_CHAT_SERVICE = "FCSChatServiceStatus";
    private static final String KEY_CHAT_NAME = "FCSChatName";
    private static final String KEY_LIST_USERS = "FCSContacts";
    private static final String KEY_LIST_CONVERSATIONS = "FCSConversations";
    private static final String KEY_MESSAGE_ENTITY = "FCSChatEntity";
    private static final String KEY_MESSAGE_COUNT = "FCSMessageCount";
    private static final String KEY_NOTIFICATION_COUNT = "FCSNotificationCount";
    private static final String KEY_LOCATION_FILTERS = "FCSLocationFilters";
    private static final String KEY_NOTIFICATIONS = "FCSNotificationEvents";

    /**
     * Context used for every preferences lookup and for the cipher's resource strings.
     */
    private Context mContext;
    /**
     * Key text for encrypt and decrypt. It is static, so the value set by the most recently built
     * instance is the one every instance uses.
     */
    private static String seed;

    /**
     * Sets seed before any encrypt or decrypt call, which need it to build the key.
     */
    public PreferenceHelper(Context context) {
        mContext = context;
        seed = mContext.getString(R.string.keyValue);
    }

    /**
     * Undoes encrypt: it Base64-decodes the stored text, decrypts it with a key made from seed's
     * bytes in the platform default charset, and reads the result as UTF-8. Any exception, such as
     * bad Base64, an unusable key length, a padding error or null input, is caught and null is
     * returned. The Gson getters then turn that null into null or an empty collection.
     */
    private String decrypt(String outString) {
        String value = null;
        try {
            byte[] raw = seed.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, mContext.getString(R.string.aes));
            Cipher cipher = Cipher.getInstance(mContext.getString(R.string.aes_padding));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encryptedWithoutB64 = Base64.decode(outString, Base64.DEFAULT);
            byte[] plainTextBytes = cipher.doFinal(encryptedWithoutB64);
            value = new String(plainTextBytes, "UTF-8");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Encrypts the UTF-8 bytes with the same key and transformation as decrypt and returns Base64
     * text in DEFAULT mode. That text may contain line breaks, which Base64.decode accepts.
     * Returns null on any exception, including null input.
     */
    private String encrypt(String inString) {
        String value = null;
        try {
            byte[] raw = seed.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, mContext.getString(R.string.aes));
            Cipher cipher = Cipher.getInstance(mContext.getString(R.string.aes_padding));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(inString.getBytes("UTF-8"));
            value = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * A missing key reads as false, so every flag getter returns false until its setter has run.
     */
    private boolean getBooleanPreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * A missing key reads as an empty string rather than null.
     */
    private String getStringPreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * later in this process already sees the new value.
     */
    private void putBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences sPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sPreferences.edit();
        spe.putBoolean(key, value);
        spe.apply();
    }

    /**
     * Per SharedPreferences.Editor.putString, a null value removes the key. So when encrypt fails
     * and returns null, the writers below clear the entry instead of keeping the old one.
     */
    private void putStringPreference(Context context, String key, String value) {
        SharedPreferences sPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sPreferences.edit();
        spe.putString(key, value);
        spe.apply();
    }

    private void removePreference(Context context, String key) {
        SharedPreferences sPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sPreferences.edit();
        spe.remove(key);
        spe.apply();
    }

    /**
     * Returns the stored token text, or an empty string when no token object is stored or its
     * token is blank after trimming. Each call to getAccessTokenObject decrypts and parses the
     * value again, up to three times here.
     */
    public String getAccessToken() {
        String value = "";
        if (getAccessTokenObject() != null && !getAccessTokenObject().getAccess_token().trim().isEmpty()) {
            value = getAccessTokenObject().getAccess_token();
        }
        return value;
    }

    /**
     * Gson returns null for null or empty input, so a missing or undecryptable entry gives null.
     */
    public TokenEntity getAccessTokenObject() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_ACCESS_TOKEN));
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, TokenEntity.class);
    }

    /**
     * Returns an empty list rather than null when nothing is stored, decryption fails or the
     * wrapper has no content.
     */
    public ArrayList<ContactEntity> getAllContacts() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_LIST_USERS));
        Gson gson = new GsonBuilder().create();
        ContactWrapper wrapper = gson.fromJson(jsonString, ContactWrapper.class);
        if (wrapper != null && wrapper.getContent() != null) {
            return wrapper.getContent();
        }
        return new ArrayList<>();
    }

    /**
     * Same read path as getAllContacts, but this wrapper exposes its list through getArrayList.
     */
    public ArrayList<ConversationEntity> getAllConversations() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_LIST_CONVERSATIONS));
        Gson gson = new GsonBuilder().create();
        ConversationWrapper wrapper = gson.fromJson(jsonString, ConversationWrapper.class);
        if (wrapper != null && wrapper.getArrayList() != null) {
            return wrapper.getArrayList();
        }
        return new ArrayList<>();
    }

    /**
     * Same decrypt-and-parse path as the list getters but returns a map, which is empty when
     * nothing usable is stored.
     */
    public HashMap<String, AssignmentEntity> getAssignments() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_ALL_ASSIGNMENTS));
        Gson gson = new GsonBuilder().create();
        AssignmentWrapper wrapper = gson.fromJson(jsonString, AssignmentWrapper.class);
        if (wrapper != null && wrapper.getArrayList() != null) {
            return wrapper.getArrayList();
        }
        return new HashMap<>();
    }

    /**
     * The name is stored unencrypted, so it is read back as is, and an empty string means it was
     * never set.
     */
    public String getChatName() {
        return getStringPreference(mContext, KEY_CHAT_NAME);
    }

    /**
     * Returns null when no counts are stored or decryption fails.
     */
    public DashboardEntity getDashboardCounts() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_DASHBOARD_COUNT));
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, DashboardEntity.class);
    }

    public HashMap<String, DriverEntity> getDrivers() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_ALL_DRIVERS));
        Gson gson = new GsonBuilder().create();
        DriverWrapper wrapper = gson.fromJson(jsonString, DriverWrapper.class);
        if (wrapper != null && wrapper.getArrayList() != null) {
            return wrapper.getArrayList();
        }
        return new HashMap<>();
    }

    /**
     * Reads the VehicleWrapper stored under the inventories key, separate from what getVehicles
     * reads.
     */
    public HashMap<String, VehicleEntity> getInventories() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_ALL_INVENTORIES));
        Gson gson = new GsonBuilder().create();
        VehicleWrapper wrapper = gson.fromJson(jsonString, VehicleWrapper.class);
        if (wrapper != null && wrapper.getArrayList() != null) {
            return wrapper.getArrayList();
        }
        return new HashMap<>();
    }

    /**
     * Parses the stored JSON directly with no decrypt step, matching putKeys. When nothing is
     * stored, the empty string makes Gson return null.
     */
    public KeysEntity getKeys() {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(getStringPreference(mContext, KEY_CHAT_KEYS), KeysEntity.class);
    }

    public ArrayList<LocationFilterEntity> getLocationFilters() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_LOCATION_FILTERS));
        Gson gson = new GsonBuilder().create();
        LocationFilterWrapper wrapper = gson.fromJson(jsonString, LocationFilterWrapper.class);
        if (wrapper != null && wrapper.getArrayList() != null) {
            return wrapper.getArrayList();
        }
        return new ArrayList<>();
    }

    /**
     * Holds a single conversation entry, separate from the list under KEY_LIST_CONVERSATIONS.
     */
    public ConversationEntity getMessageEntity() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_MESSAGE_ENTITY));
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, ConversationEntity.class);
    }

    public ArrayList<EventEntity> getNotificationEvents() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_NOTIFICATIONS));
        Gson gson = new GsonBuilder().create();
        NotificationWrapper wrapper = gson.fromJson(jsonString, NotificationWrapper.class);
        if (wrapper != null && wrapper.getArrayList() != null) {
            return wrapper.getArrayList();
        }
        return new ArrayList<>();
    }

    public RememberMeEntity getRememberMeEntity() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_REMEMBER_ME));
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, RememberMeEntity.class);
    }

    /**
     * Returns the decrypted count text exactly as stored, or null whenever decryption throws.
     */
    public String getUnReadMessageCount() {
        return decrypt(getStringPreference(mContext, KEY_MESSAGE_COUNT));
    }

    public String getUnReadNotificationCount() {
        return decrypt(getStringPreference(mContext, KEY_NOTIFICATION_COUNT));
    }

    public UserEntity getUser() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_USER));
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, UserEntity.class);
    }

    public HashMap<String, VehicleEntity> getVehicles() {
        String jsonString = decrypt(getStringPreference(mContext, KEY_ALL_VEHICLES));
        Gson gson = new GsonBuilder().create();
        VehicleWrapper wrapper = gson.fromJson(jsonString, VehicleWrapper.class);
        if (wrapper != null && wrapper.getArrayList() != null) {
            return wrapper.getArrayList();
        }
        return new HashMap<>();
    }

    /**
     * Plain boolean flags with no encryption; each reads false until its setter is called.
     */
    public boolean isArabic() {
        return getBooleanPreference(mContext, KEY_USER_LANGUAGE);
    }

    public boolean isForeground() {
        return getBooleanPreference(mContext, KEY_APPLICATION_STATUS);
    }

    public boolean isRestarted() {
        return getBooleanPreference(mContext, KEY_APP_RESTARTED);
    }

    public boolean isShowInventories() {
        return getBooleanPreference(mContext, KEY_SHOW_INVENTORIES);
    }

    public boolean isUserSelectLanguage() {
        return getBooleanPreference(mContext, KEY_USER_SELECTED_LANGUAGE);
    }

    /**
     * Serializes to JSON, encrypts, then stores; getAccessTokenObject undoes these steps in
     * reverse order.
     */
    public void putAccessToken(TokenEntity object) {
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(object);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_ACCESS_TOKEN, jsonString);
    }

    /**
     * Wraps the list before serializing so that getAllContacts can parse it back as a
     * ContactWrapper.
     */
    public void putAllContacts(ArrayList<ContactEntity> arrayList) {
        ContactWrapper wrapper = new ContactWrapper();
        wrapper.setContent(arrayList);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(wrapper);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_LIST_USERS, jsonString);
    }

    public void putAllConversations(ArrayList<ConversationEntity> arrayList) {
        ConversationWrapper wrapper = new ConversationWrapper();
        wrapper.setArrayList(arrayList);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(wrapper);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_LIST_CONVERSATIONS, jsonString);
    }

    /**
     * The map is stored inside an AssignmentWrapper through its setArrayList setter, which is the
     * shape getAssignments expects to read.
     */
    public void putAssignments(HashMap<String, AssignmentEntity> hashMap) {
        AssignmentWrapper wrapper = new AssignmentWrapper();
        wrapper.setArrayList(hashMap);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(wrapper);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_ALL_ASSIGNMENTS, jsonString);
    }

    /**
     * Stored unencrypted, matching getChatName.
     */
    public void putChatName(String name) {
        putStringPreference(mContext, KEY_CHAT_NAME, name);
    }

    /**
     * Stored as a plain boolean under its own key.
     */
    public void putChatServiceStatus(boolean result) {
        putBooleanPreference(mContext, KEY_CHAT_SERVICE, result);
    }

    public void putDrivers(HashMap<String, DriverEntity> hashMap) {
        DriverWrapper wrapper = new DriverWrapper();
        wrapper.setArrayList(hashMap);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(wrapper);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_ALL_DRIVERS, jsonString);
    }

    public void putInventories(HashMap<String, VehicleEntity> hashMap) {
        VehicleWrapper wrapper = new VehicleWrapper();
        wrapper.setArrayList(hashMap);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(wrapper);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_ALL_INVENTORIES, jsonString);
    }

    /**
     * Saves plain JSON with no encryption, so getKeys must not decrypt it.
     */
    public void putKeys(KeysEntity entity) {
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(entity);
        putStringPreference(mContext, KEY_CHAT_KEYS, jsonString);
    }

    public void putLocationFilters(ArrayList<LocationFilterEntity> arrayList) {
        LocationFilterWrapper wrapper = new LocationFilterWrapper();
        wrapper.setArrayList(arrayList);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(wrapper);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_LOCATION_FILTERS, jsonString);
    }

    /**
     * Stores one conversation object directly, without a wrapper, as getMessageEntity expects.
     */
    public void putMessageEntity(ConversationEntity entity) {
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(entity);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_MESSAGE_ENTITY, jsonString);
    }

    public void putNotificationEvents(ArrayList<EventEntity> arrayList) {
        NotificationWrapper wrapper = new NotificationWrapper();
        wrapper.setArrayList(arrayList);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(wrapper);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_NOTIFICATIONS, jsonString);
    }

    /**
     * Encrypts the raw string without Gson. A null value makes encrypt return null, so the key is
     * removed.
     */
    public void putRegistrationID(String value) {
        value = encrypt(value);
        putStringPreference(mContext, KEY_FIREBASE_ID, value);
    }

    public void putRememberMeEntity(RememberMeEntity entity) {
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(entity);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_REMEMBER_ME, jsonString);
    }

    /**
     * The count is stored as encrypted text. A null count makes encrypt return null, so the key is
     * removed instead.
     */
    public void putUnReadMessageCount(String count) {
        putStringPreference(mContext, KEY_MESSAGE_COUNT, encrypt(count));
    }

    public void putUnReadNotificationCount(String count) {
        putStringPreference(mContext, KEY_NOTIFICATION_COUNT, encrypt(count));
    }

    public void putUser(UserEntity entity) {
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(entity);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_USER, jsonString);
    }

    public void putVehicles(HashMap<String, VehicleEntity> hashMap) {
        VehicleWrapper wrapper = new VehicleWrapper();
        wrapper.setArrayList(hashMap);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(wrapper);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_ALL_VEHICLES, jsonString);
    }

    public void removeAccessToken() {
        removePreference(mContext, KEY_ACCESS_TOKEN);
    }

    /**
     * Clears the contact list and the conversation list together.
     */
    public void removeAllContacts() {
        removePreference(mContext, KEY_LIST_USERS);
        removePreference(mContext, KEY_LIST_CONVERSATIONS);
    }

    public void removeAssignments() {
        removePreference(mContext, KEY_ALL_ASSIGNMENTS);
    }

    public void removeDashboardCounts() {
        removePreference(mContext, KEY_DASHBOARD_COUNT);
    }

    public void removeDriver() {
        removePreference(mContext, KEY_ALL_DRIVERS);
    }

    public void removeInventories() {
        removePreference(mContext, KEY_ALL_INVENTORIES);
    }

    public void removeKeys() {
        removePreference(mContext, KEY_CHAT_KEYS);
    }

    public void removeNotificationEvents() {
        removePreference(mContext, KEY_NOTIFICATIONS);
    }

    public void removeRememberMeEntity() {
        removePreference(mContext, KEY_REMEMBER_ME);
    }

    public void removeUser() {
        removePreference(mContext, KEY_USER);
    }

    public void removeVehicles() {
        removePreference(mContext, KEY_ALL_VEHICLES);
    }

    /**
     * Writes the key that getDashboardCounts reads and removeDashboardCounts clears.
     */
    public void setDashboardCounts(DashboardEntity entity) {
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(entity);
        jsonString = encrypt(jsonString);
        putStringPreference(mContext, KEY_DASHBOARD_COUNT, jsonString);
    }

    public void setIsArabic(boolean result) {
        putBooleanPreference(mContext, KEY_USER_LANGUAGE, result);
    }

    public void setIsForeground(boolean status) {
        putBooleanPreference(mContext, KEY_APPLICATION_STATUS, status);
    }

    public void setIsRestarted(boolean restarted) {
        putBooleanPreference(mContext, KEY_APP_RESTARTED, restarted);
    }

    public void setShowInventories(boolean result) {
        putBooleanPreference(mContext, KEY_SHOW_INVENTORIES, result);
    }

    public void setUserSelectLanguage(boolean result) {
        putBooleanPreference(mContext, KEY_USER_SELECTED_LANGUAGE, result);
    }
}
