package standin;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of sign-in, registration, profile and settings,
 * answered from the in-memory {@link Store}.
 */
final class AccountRoutes implements Routes {

    private final StandInServer server;

    AccountRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        switch (c.path) {
            case "/user/login/v2016": {
                if (empty(c.get("uname")) || empty(c.get("passwd"))) return StandInServer.fail(100, "信息不能为空");
                Store.User who = store.login(c.get("uname"), c.get("passwd"));
                return who == null ? StandInServer.fail(102, "用户名或密码错误") : StandInServer.ok(server.user(who));
            }
            case "/user/vip/ifchcode":
                // Whether a code request needs an image code first: never here.
                return state(0, "");
            case "/user/vip/sendcode": {
                // type 5: a code to register the phone, which must not have an account yet.
                if (empty(c.get("mobile"))) return state(102, "手机号不能为空");
                // type 1: a code to bind the phone to the caller, which no other account may have.
                Store.User holder = store.userByMobile(c.get("mobile"));
                if ("5".equals(c.get("type")) && holder != null) return state(101, "手机号已注册");
                if ("1".equals(c.get("type")) && holder != null && holder != u) return state(101, "手机号已被占用");
                store.sendCode(c.get("mobile"));
                return state(100, "");
            }
            case "/user/vip/checkCode": {
                String sent;
                synchronized (store) {
                    sent = store.smsCodes.get(c.get("mobile"));
                }
                if (sent == null || !sent.equals(c.get("chkcode"))) return state(101, "验证码错误");
                if ("1".equals(c.get("isbind"))) {
                    // The right code binds the phone to the caller.
                    if (u == null) return StandInServer.notLoggedIn();
                    store.useCode(c.get("mobile"), c.get("chkcode"));
                    synchronized (store) {
                        u.mobile = c.get("mobile");
                    }
                }
                return state(100, "");
            }
            case "/user/register/mobileReg": {
                if (empty(c.get("uname")) || empty(c.get("passwd"))) return StandInServer.fail(100, "用户名和密码不能为空");
                if (store.userByMobile(c.get("mobile")) != null) return StandInServer.fail(101, "手机号已注册");
                if (!store.useCode(c.get("mobile"), c.get("chkcode"))) return StandInServer.fail(102, "验证码错误");
                Store.User who = store.addMember(c.get("mobile"), c.get("uname"), null, null);
                who.password = c.get("passwd");
                return StandInServer.ok(server.user(who));
            }
            case "/user/regtmp/tonormal": {
                // A device visitor becomes a member with a name, a password and the phone it verified.
                Store.User guest = store.users.get(c.get("uid"));
                if (guest == null || !guest.visitor || guest.device == null || !guest.device.equals(c.get("token"))) {
                    return StandInServer.fail(103, "游客账号不存在");
                }
                if (empty(c.get("uname")) || empty(c.get("passwd"))) return StandInServer.fail(100, "用户名和密码不能为空");
                if (store.userByMobile(c.get("mobile")) != null) return StandInServer.fail(101, "手机号已注册");
                synchronized (store) {
                    guest.visitor = false;
                    guest.uname = c.get("uname");
                    guest.password = c.get("passwd");
                    guest.mobile = c.get("mobile");
                }
                return StandInServer.ok(server.user(guest));
            }
            case "/user/avatar/up": {
                // The picture becomes the one the user's avatar addresses serve.
                if (u == null) return StandInServer.notLoggedIn();
                byte[] avatar = c.files.get("avatar");
                if (avatar == null || avatar.length == 0) return StandInServer.fail(100, "请选择图片");
                synchronized (store) {
                    u.avatar = avatar;
                }
                return StandInServer.ok(null);
            }
            case "/account/background/update": {
                // The Mine tab's cover: one of the app's pictures, by its 1-based choice.
                if (u == null) return StandInServer.notLoggedIn();
                int choice = (int) c.num("choice_id", 0);
                if (choice < 1) return StandInServer.fail(100, "参数错误");
                synchronized (store) {
                    u.background = choice;
                }
                return StandInServer.ok(null);
            }
            case "/user/third/list": {
                // The QQ (4), Sina (1) and WeChat (5) accounts bound to the caller: {uid: openid, name, type}.
                if (u == null) return StandInServer.notLoggedIn();
                Object[] info = new Object[6];
                synchronized (store) {
                    int[] types = {4, 1, 5};
                    for (int i = 0; i < 3; i++) {
                        String[] a = u.thirdAccounts.get(types[i]);
                        info[2 * i] = new String[]{"qq", "weibo", "weixin"}[i];
                        info[2 * i + 1] = a == null ? null : StandInServer.obj("uid", a[0], "name", a[1], "type", types[i]);
                    }
                }
                return StandInServer.ok(StandInServer.obj("info", StandInServer.obj(info)));
            }
            case "/user/third/bind": {
                if (u == null) return StandInServer.notLoggedIn();
                if (empty(c.get("openid"))) return StandInServer.fail(100, "参数错误");
                synchronized (store) {
                    u.thirdAccounts.put((int) c.num("type", 0), new String[]{c.get("openid"), c.get("nickname")});
                }
                return StandInServer.ok(null);
            }
            case "/user/third/unbind": {
                if (u == null) return StandInServer.notLoggedIn();
                synchronized (store) {
                    if (u.thirdAccounts.remove((int) c.num("type", 0)) == null) return StandInServer.fail(101, "未绑定");
                }
                return StandInServer.ok(null);
            }
            default:
                return null;
        }
    }

    /** The code endpoints' answer: the outcome in state (100 done, 101 and up refused). */
    private static Object state(int state, String msg) {
        return StandInServer.obj("state", state, "errcode", 0, "errmsg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
