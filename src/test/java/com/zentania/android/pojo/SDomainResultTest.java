/*
 * Writes the domain setting into default SharedPreferences and checks which hosts
 * SDomainResult.getCurrentDomain hands out. getCurrentDomain returns a cached result that changes
 * only when updateDomain rereads the preferences, so every write is followed by updateDomain
 * before reading. A switched-on setting gives its own hosts; a switched-off, empty, disabled or
 * cleared one gives SDomainInfo's defaults.
 */
package com.zentania.android.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which hosts the app talks to: the stored domain setting when it is switched on, else the defaults. */
@RunWith(RobolectricTestRunner.class)
public class SDomainResultTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The domain is cached in a static; the next test's app start reads its own setting.
        SDomainResult.currentDomainResult = null;
    }

    /**
     * commit writes both keys before updateDomain rereads them into the cache.
     */
    private void store(String json, boolean open) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SDomainResult.KEY_DOMAIN_INFO, json)
                .putBoolean(SDomainResult.KEY_IS_OPEN_DOMAIN, open).commit();
        SDomainResult.updateDomain(context);
    }

    @Test
    public void aSwitchedOnSettingGivesItsHostsAndIsKeptUntilUpdated() {
        store("{\"enabled\":true,\"domains\":{\"api\":\"http://127.0.0.1:9/api\",\"mp\":\"http://127.0.0.1:9/mp\"}}", true);
        SDomainResult current = SDomainResult.getCurrentDomain(context);
        assertEquals("http://127.0.0.1:9/api", current.domainInfo.api);
        assertEquals("http://127.0.0.1:9/mp", current.domainInfo.mp);

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SDomainResult.KEY_DOMAIN_INFO, "{\"domains\":{\"api\":\"http://other\"}}").commit();
        // A preference change alone leaves the cached object in place; only updateDomain replaces
        // it.
        assertSame(current, SDomainResult.getCurrentDomain(context));
        SDomainResult.updateDomain(context);
        assertEquals("http://other", SDomainResult.getCurrentDomain(context).domainInfo.api);
    }

    @Test
    public void aSwitchedOffEmptyOrClearedSettingGivesTheDefaults() {
        String defaultApi = SDomainInfo.createDefaultDomain().api;
        // The stored JSON is enabled, but the switch key is off, so the defaults win.
        store("{\"enabled\":true,\"domains\":{\"api\":\"http://127.0.0.1:9/api\"}}", false);
        assertEquals(defaultApi, SDomainResult.getCurrentDomain(context).domainInfo.api);
        // An empty stored string with the switch on also gives the defaults.
        store("", true);
        assertEquals(defaultApi, SDomainResult.getCurrentDomain(context).domainInfo.api);

        SDomainResult disabled = new SDomainResult();
        disabled.domainInfo = new SDomainInfo();
        disabled.domainInfo.api = "http://127.0.0.1:9/api";
        disabled.isEnable = false;
        // A result saved with isEnable false gives the defaults even with the switch left on by
        // the call before.
        disabled.save(context);
        SDomainResult.updateDomain(context);
        assertEquals(defaultApi, SDomainResult.getCurrentDomain(context).domainInfo.api);

        store("{\"enabled\":true,\"domains\":{\"api\":\"http://127.0.0.1:9/api\"}}", true);
        // After clear, the defaults come back and the default result reports isEnable true.
        SDomainResult.clear(context);
        SDomainResult.updateDomain(context);
        assertEquals(defaultApi, SDomainResult.getCurrentDomain(context).domainInfo.api);
        assertEquals(true, SDomainResult.getCurrentDomain(context).isEnable);
    }
}
