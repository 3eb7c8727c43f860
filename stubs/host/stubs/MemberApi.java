// The stand-in server's member endpoints (see Server): log in, SMS codes, register, reset the password by SMS code,
// the member's info, change of password and of phone number.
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
                if ((type.equals("REGISTER") || type.equals("ALTERPHONE")) && server.account(number) != null) {
                    throw new Server.Failure(Server.EXIST, "账号已存在");
                }
                if (type.equals("ALTERPSWD") || type.equals("AUTHTYPE")) {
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
        server.route("api/member/updateMemberInfo.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                Server.Account account = call.account();
                account.sex = call.form.containsKey("sex") ? call.get("sex") : account.sex;
                account.birthday = call.form.containsKey("birthday") ? call.get("birthday") : account.birthday;
                account.nickName = call.form.containsKey("nickName") ? call.get("nickName") : account.nickName;
                account.avatar = call.form.containsKey("avatar") ? call.get("avatar") : account.avatar;
                try {
                    account.height = call.form.containsKey("height") ? Integer.valueOf(call.get("height")) : account.height;
                    account.weight = call.form.containsKey("weight") ? Integer.valueOf(call.get("weight")) : account.weight;
                } catch (NumberFormatException e) {
                    throw new Server.Failure(Server.FAIL, "身高体重须为整数");
                }
                return account;
            }
        });
        server.route("api/member/updatePassword.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                Server.Account account = call.account();
                if (!account.password.equals(call.get("oldPassword"))) {
                    throw new Server.Failure(Server.PSWDERROR, "原密码错误");
                }
                account.password = call.get("password");
                return null;
            }
        });
        // changing the phone number: the code texted to the bound number first, then the one texted to the new number
        server.route("api/member/checkSmsCode.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                Server.Account account = call.account();
                if (!account.phone.equals(call.get("mobileOrEmail"))) {
                    throw new Server.Failure(Server.FAIL, "不是绑定的手机号");
                }
                server.checkSms(account.phone, "AUTHTYPE", call.get("smsCode"));
                account.store.put("AUTHTYPE", Boolean.TRUE);
                return null;
            }
        });
        server.route("api/member/updateMobileOrEamil.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                Server.Account account = call.account();
                String number = call.get("mobileOrEmail");
                if (server.account(number) != null) {
                    throw new Server.Failure(Server.EXIST, "账号已存在");
                }
                if (!account.store.containsKey("AUTHTYPE")) {
                    throw new Server.Failure(Server.FAIL, "请先验证已绑定的手机号");
                }
                server.checkSms(number, "ALTERPHONE", call.get("smsCode"));
                account.store.remove("AUTHTYPE");
                server.renumber(account, number);
                return null;
            }
        });
    }
}
