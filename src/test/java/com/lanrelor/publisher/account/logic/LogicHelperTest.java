/*
 * Drives LogicHelper.handle end to end against the StandInServer started in setUp. Each test
 * builds a FuncMsg, wraps it in a RequestMsg, and lets send pump the main looper until the Result
 * listener has heard onSuccess or onFail. The tests cover registration and password login, server
 * error codes, local refusal of login-only requests, SMS-code mobile login, decrypting a real-name
 * reply and restoring UserAuthHelper history. State shared through SPUtil and UserAuthHelper
 * carries between tests, so setUp logs out before each one.
 */
package com.lanrelor.publisher.account.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.func.GetNewsNumMsg;
import com.lanrelor.publisher.account.logic.func.LoginAccountMsg;
import com.lanrelor.publisher.account.logic.func.LoginMobileMsg;
import com.lanrelor.publisher.account.logic.func.RegisterAccountMsg;
import com.lanrelor.publisher.account.logic.func.VerifiedMsg;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.AesUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.stubs.server.PublisherHandler;
import com.lanrelor.stubs.server.StandInServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LogicHelperTest {

    /**
     * Random suffixes give each test its own user names and mobile numbers, so a registration does
     * not reuse a name taken earlier on the same server.
     */
    private static final Random RANDOM = new Random();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SPUtil and AppInfoHelper are initialised with the application before the server starts
        // and before any helper reads stored settings.
        SPUtil.init(app);
        AppInfoHelper.init(app);
        StandInServer.start(app);
        // Clearing the current user makes every test start logged out, which
        // loginOnlyTypeWithoutUserIsRefusedLocally depends on.
        UserAuthHelper.removeCurrent(0);
    }

    @Test
    public void registerThenLoginByAccountAndPassword() throws Exception {
        // 100000 + nextInt(900000) always yields a six-digit suffix in the range 100000..999999.
        String userName = "user" + (100000 + RANDOM.nextInt(900000));
        // The password goes over the wire as an MD5 digest, and the same digest is used for
        // registration and login.
        String password = Md5Util.encrypt("abc123");
        Result reg = send(new RegisterAccountMsg(userName, password, AppInfoHelper.getApcId(), 0, null, null));
        LoginAccountResponse registered = (LoginAccountResponse) reg.response;
        assertEquals(1, registered.getPwdFlag());

        Result login = send(new LoginAccountMsg(userName, password, AppInfoHelper.getApcId(), 0, null, null));
        assertTrue(login.finished);
        // userOf stores the login as the current user with loginType 2, which the show-name check
        // below reads back.
        UserAuthInfo user = userOf((LoginAccountResponse) login.response, 2);
        assertEquals(registered.getUserId(), user.getUserId());
        // Each login is issued a fresh openToken, so it differs from the one returned at
        // registration.
        assertNotEquals(registered.getOpenToken(), user.getOpenToken());
        assertEquals(userName, UserAuthHelper.getCurrent().getShowName());
    }

    @Test
    public void wrongPasswordEndsInTheServersCodeAndMessage() throws Exception {
        String userName = "user" + (100000 + RANDOM.nextInt(900000));
        send(new RegisterAccountMsg(userName, Md5Util.encrypt("abc123"), AppInfoHelper.getApcId(), 0, null, null));
        Result login = send(new LoginAccountMsg(userName, Md5Util.encrypt("wrong1"), AppInfoHelper.getApcId(), 0, null, null));
        // A failed login delivers the server's own code and message through onFail, and onFinish
        // still runs afterwards.
        assertEquals(2021, login.code);
        assertEquals("密码错误", login.message);
        assertTrue(login.finished);
    }

    @Test
    public void loginOnlyTypeWithoutUserIsRefusedLocally() {
        Result result = new Result();
        // No user is saved and GetNewsNumMsg needs one, so handle refuses the request without
        // sending it.
        RequestMsg msg = new RequestMsg();
        msg.setFuncMsg(new GetNewsNumMsg());
        // The looper is not pumped here, so done being true proves that the refusal is delivered
        // synchronously inside handle.
        LogicHelper.handle(msg, result);
        // 本地拒绝：不发请求，立即回调
        assertTrue(result.done);
        assertEquals(1003, result.code);
        assertEquals("登录失效", result.message);
        // A local refusal calls onFail but not onFinish.
        assertFalse(result.finished);
    }

    @Test
    public void smsCodeSentThenUsedForMobileLogin() throws Exception {
        // "139" plus an eight-digit number from 10000000..99999999 gives an eleven-digit mobile
        // number.
        String mobile = "139" + (10000000 + RANDOM.nextInt(90000000));
        final boolean[] sent = new boolean[1];
        // onFail is left empty, so a failed send shows up as the assertion on sent[0] after the
        // wait.
        SendMessageHelper.sendMessage(1, mobile, null, new SendMessageListener() {
            @Override
            public void onSuccess() {
                sent[0] = true;
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
        // At most 1000 idles of about 10 ms each, which caps the wait near ten seconds.
        for (int i = 0; i < 1000 && !sent[0]; i++) {
            idle();
        }
        assertTrue(sent[0]);
        assertTrue(SendMessageHelper.getCountdown(mobile, 1) > 0);
        // PublisherHandler exposes the code that the server issued for this mobile number and
        // message type.
        String code = PublisherHandler.getSmsCode(mobile, 1);
        assertNotNull(code);

        // Adds one modulo 1000000 and pads to six digits, so the result always differs from code,
        // e.g. "999999" becomes "000000".
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        assertEquals(2023, send(new LoginMobileMsg(mobile, wrong, AppInfoHelper.getApcId(), 0, null, null)).code);
        LoginAccountResponse login = (LoginAccountResponse) send(
                new LoginMobileMsg(mobile, code, AppInfoHelper.getApcId(), 0, null, null)).response;
        assertEquals(mobile, login.getMobile());
        assertEquals(1, login.getRegType());
        // 验证码只能用一次
        assertEquals(2023, send(new LoginMobileMsg(mobile, code, AppInfoHelper.getApcId(), 0, null, null)).code);
    }

    @Test
    public void realNameReplyKeepsItsTypeAndDecrypts() throws Exception {
        String userName = "user" + (100000 + RANDOM.nextInt(900000));
        // Verification needs a logged-in user, so a fresh account is registered and saved as
        // current first.
        userOf((LoginAccountResponse) send(new RegisterAccountMsg(userName, Md5Util.encrypt("abc123"),
                AppInfoHelper.getApcId(), 0, null, null)).response, 2);
        String key = SDKConfig.getAesKey();
        // Name and ID card are AES-encrypted with SDKConfig's key, and parseRealNameInfo must
        // decrypt them back to the same text.
        VerifiedResponse verified = (VerifiedResponse) send(new VerifiedMsg(AesUtil.encrypt(key, "张三"),
                AesUtil.encrypt(key, "110101199001011237"), AppInfoHelper.getApcId())).response;
        RealNameInfo info = verified.parseRealNameInfo();
        assertEquals(2, verified.getIdentityType());
        assertEquals(1, info.getRealNameType());
        assertEquals("张三", info.getDecRealName());
        assertEquals("110101199001011237", info.getDecIdCard());
    }

    @Test
    public void historyIsRestoredPastABadEntry() throws Exception {
        // Two accounts are saved in order; only the second carries a mobile number and a random
        // password.
        UserAuthInfo first = new UserAuthInfo(1, "open-a", "t", "usera1", null, null, 0, 0, 0, 1, 2, 2, new Date(), 0, 0, 0);
        UserAuthInfo second = new UserAuthInfo(2, "open-b", "t", "userb1", null, "13900000000", 0, 0, 0, 1, 2, 2, new Date(), 0, 0, 0);
        second.setRandomPwd("pw");
        UserAuthHelper.save(first, 2);
        UserAuthHelper.save(second, 2);

        // History is stored under "historyUserAuth" as a JSON array whose entries are strings, one
        // serialised user each.
        JSONArray saved = new JSONArray(SPUtil.getString("historyUserAuth", null));
        // An unparseable entry is put at the front, ahead of the two valid saved entries.
        JSONArray withBadEntry = new JSONArray().put("not json");
        for (int i = 0; i < saved.length(); i++) {
            withBadEntry.put(saved.getString(i));
        }
        SPUtil.put("historyUserAuth", withBadEntry.toString());
        // initHistory is private and static, so it is called through reflection to reload the
        // history from SPUtil.
        Method initHistory = UserAuthHelper.class.getDeclaredMethod("initHistory");
        initHistory.setAccessible(true);
        initHistory.invoke(null);

        List<UserAuthInfo> history = UserAuthHelper.getHistory();
        // The bad entry is skipped. The account saved last comes first, and its random password
        // survives the reload.
        assertEquals(2, history.size());
        assertEquals("open-b", history.get(0).getOpenId());
        assertEquals("pw", history.get(0).getRandomPwd());
        assertEquals("open-a", history.get(1).getOpenId());
    }

    /**
     * 按登录对话框的做法把应答变成 UserAuthInfo 并保存为当前用户
     */
    private static UserAuthInfo userOf(LoginAccountResponse r, int loginType) {
        // identityType is folded into two flags: the first is 0 only for type 0, the second is 1
        // only for type 2.
        UserAuthInfo user = new UserAuthInfo(r.getUserId(), r.getOpenId(), r.getOpenToken(), r.getUserName(),
                r.getNickName(), r.getMobile(), r.getIdentityType() == 0 ? 0 : 1, r.getIdentityType() == 2 ? 1 : 0,
                r.getAge(), r.getPwdFlag(), r.getRegType(), loginType, new Date(), 0, r.getRealNameType(),
                r.getBindTapFlag());
        UserAuthHelper.save(user, loginType);
        return user;
    }

    /**
     * Builds the request like production callers do. It fails the test on timeout instead of
     * returning a Result that was never filled.
     */
    private static Result send(FuncMsg funcMsg) {
        RequestMsg msg = new RequestMsg();
        msg.setFuncMsg(funcMsg);
        Result result = new Result();
        LogicHelper.handle(msg, result);
        for (int i = 0; i < 1000 && !result.done; i++) {
            idle();
        }
        assertTrue(result.done);
        return result;
    }

    private static void idle() {
        // Runs queued main-looper tasks, then sleeps so that network work on other threads can
        // post its callbacks.
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * done is set only by onSuccess and onFail; onFinish sets the separate finished flag, so
     * send's wait does not depend on it.
     */
    private static final class Result implements RequestListener {
        IResponse response;
        int code;
        String message;
        boolean finished;
        boolean done;

        @Override
        public void onSuccess(IResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onFail(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }
}
