/*
 * Builds UserItem from JSON with Gson, the way a server reply is read, and checks three derived
 * answers. isInfoComplete holds only with ismob 1, a non-empty subcity and a grade. isLogin is
 * false for a fresh item and for isyouke 1. isAvailable is false with no uid or with uid "0".
 */
package com.weltario.bang.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The splash gates on the user the server sends: stored at all, visitor or member, profile complete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserItemTest {

    /**
     * Gson leaves keys that are missing from the JSON unset, which the missing-grade and bare-uid
     * cases rely on.
     */
    private static UserItem user(String json) {
        return new Gson().fromJson(json, UserItem.class);
    }

    @Test
    public void onlyAMobileBoundUserWithCityAndGradeIsComplete() {
        assertTrue(user("{\"uid\":\"5\",\"ismob\":1,\"subcity\":\"上海\",\"grade\":\"六年级\"}").isInfoComplete());
        assertFalse(user("{\"uid\":\"5\",\"ismob\":0,\"subcity\":\"上海\",\"grade\":\"六年级\"}").isInfoComplete());
        assertFalse(user("{\"uid\":\"5\",\"ismob\":1,\"subcity\":\"\",\"grade\":\"六年级\"}").isInfoComplete());
        assertFalse(user("{\"uid\":\"5\",\"ismob\":1,\"subcity\":\"上海\"}").isInfoComplete());
    }

    @Test
    public void aVisitorIsNotLoggedInAndUidZeroIsNobody() {
        assertFalse(new UserItem().isLogin());
        assertFalse(user("{\"uid\":\"5\",\"isyouke\":1}").isLogin());
        assertTrue(user("{\"uid\":\"5\",\"isyouke\":0}").isLogin());
        assertFalse(new UserItem().isAvailable());
        assertFalse(user("{\"uid\":\"0\"}").isAvailable());
        assertTrue(user("{\"uid\":\"5\"}").isAvailable());
    }
}
