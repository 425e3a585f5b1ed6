package com.brasavia.closer.module.member;

import static org.junit.Assert.assertEquals;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.MSPreferenceManager;

import org.json.JSONObject;
import org.junit.Test;

public class LoginSmokeTest extends JobTest {
    @Test
    public void logsIn() throws Exception {
        JSONObject account = createUser("13800000001", "secret1", "张三");
        login("13800000001", "secret1");
        assertEquals(account.getLong("userId"), MSPreferenceManager.loadUserAccount().getUserId());
    }
}
