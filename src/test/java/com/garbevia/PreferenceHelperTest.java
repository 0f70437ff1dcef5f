/*
 * Stores one parsed user through PreferenceHelper and finds the single preference entry that
 * changed. It checks that this entry hides the user's plain values and JSON shape. Then it reads
 * the user back through a fresh PreferenceHelper.
 */
package com.garbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.model.response.UserEntity;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** PreferenceHelper keeps the user only as cipher text, and reads it back whole. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void userIsStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences file = context.getSharedPreferences("FcsStcPreferences", Context.MODE_PRIVATE);
        // Copied before the write so that entries already present, for example from other tests,
        // can be filtered out below.
        Map<String, ?> before = new HashMap<>(file.getAll());
        UserEntity user = new GsonBuilder().create().fromJson("{\"systemId\":\"U-202\",\"driverSystemId\":\"D-2\","
                + "\"name\":\"Khalid\",\"nameAr\":\"\u062e\u0627\u0644\u062f\",\"sauthorities\":[\"DRIVER_USER\"]}", UserEntity.class);

        new PreferenceHelper(context).putUser(user);

        Map<String, ?> after = new HashMap<>(file.getAll());
        // Keeps the keys that are new or whose value changed, and new keys survive because
        // before.get returns null for them.
        after.entrySet().removeIf(entry -> entry.getValue().equals(before.get(entry.getKey())));
        assertEquals(1, after.size());
        String stored = (String) after.values().iterator().next();
        // With no name, driver id or opening brace, the value is neither plain text nor raw JSON.
        assertFalse(stored.isEmpty() || stored.contains("Khalid") || stored.contains("D-2") || stored.contains("{"));

        // A new helper shows the user comes from storage, and getProfileType must still give
        // Driver from sauthorities.
        UserEntity read = new PreferenceHelper(context).getUser();
        assertEquals("\u062e\u0627\u0644\u062f", read.getNameAr());
        assertEquals("D-2", read.getUserSystemId());
        assertEquals("Driver", read.getProfileType());
    }
}
