// The stand-in server's member endpoints (see Server): log in, SMS codes, register, reset the password by SMS code.
package stubs;

class MemberApi {

    MemberApi(final Server server) {
        server.route("api/member/login.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                Server.Account account = server.existing(call.get("account"));
                if (!account.password.equals(call.get("password"))) {
                    throw new Server.Failure(Server.PSWDERROR, "密码错误");
                }
                return account;
            }
        });
        server.route("api/member/sendSmsCode.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                String number = call.get("mobileOrEmail");
                String type = call.get("type");
                if (type.equals("REGISTER") && server.account(number) != null) {
                    throw new Server.Failure(Server.EXIST, "账号已存在");
                }
                if (type.equals("ALTERPSWD")) {
                    server.existing(number);
                }
                server.sendSms(number, type);
                return null;
            }
        });
        server.route("api/member/register.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                String number = call.get("mobileOrEmail");
                if (server.account(number) != null) {
                    throw new Server.Failure(Server.EXIST, "账号已存在");
                }
                if (!call.get("password").equals(call.get("comfirmPassword"))) {
                    throw new Server.Failure(Server.FAIL, "两次密码不一致");
                }
                server.checkSms(number, "REGISTER", call.get("smsCode"));
                return server.newAccount(number, call.get("password"));
            }
        });
        server.route("api/member/updatePasswordBySmsCode.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                Server.Account account = server.existing(call.get("mobileOrEmail"));
                server.checkSms(account.phone, "ALTERPSWD", call.get("smsCode"));
                account.password = call.get("password");
                return null;
            }
        });
    }
}
