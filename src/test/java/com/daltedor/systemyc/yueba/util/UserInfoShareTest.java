package com.daltedor.systemyc.yueba.util;

import android.content.Context;

import com.daltedor.systemyc.yueba.entity.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserInfoShareTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginStoresTheUserUntilCancelled() {
        assertFalse(UserInfoShare.isLogin(context));
        User user = new Gson().fromJson(
                "{\"stats\":1,\"message\":\"ok\",\"main\":{\"id\":7,\"token\":\"tk7\",\"nickname\":\"小明\",\"usertype\":4}}",
                User.class);
        UserInfoShare.login(context, user);

        assertTrue(UserInfoShare.isLogin(context));
        User stored = UserInfoShare.getUserInfo(context);
        assertEquals(7, stored.main.id);
        assertEquals("tk7", stored.main.token);
        assertEquals("小明", stored.main.nickname);
        assertEquals(4, stored.main.usertype);
        assertEquals(7, UserInfoShare.userId);
        assertEquals("tk7", UserInfoShare.token);

        UserInfoShare.cancleLogin(context);
        assertFalse(UserInfoShare.isLogin(context));
    }

    @Test
    public void searchHistoriesAreKeptApart() {
        assertNull(UserInfoShare.read(context)); // nothing written yet
        ArrayList<String> seeded = new ArrayList<String>(Arrays.asList(""));
        UserInfoShare.writeMatch(context, seeded);

        UserInfoShare.write(context, new ArrayList<String>(Arrays.asList("", "钢琴", "古筝")));
        UserInfoShare.writeInstution(context, new ArrayList<String>(Arrays.asList("", "琴行")));

        assertEquals(Arrays.asList("", "钢琴", "古筝"), UserInfoShare.read(context));
        assertEquals(Arrays.asList(""), UserInfoShare.readMatch(context));
        assertEquals(Arrays.asList("", "琴行"), UserInfoShare.readInstution(context));
    }
}
