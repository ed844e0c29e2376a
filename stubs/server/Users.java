// Part of the backend stand-in (see StandInServer): the user endpoints (custom/usr/...).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StandInServer.GSON;

class Users {
    /** The code the app knows as PadModifyPhoneFragment.DISMATCH (校验码或密码不匹配). */
    static final int DISMATCH = 110001;

    /** The fields of the app's LoginReq that the login reads. */
    static class LoginBody {
        String loginName;
        String passwd;
        Integer orgId;
        Integer lastOrgId;
    }

    private final Store store;

    Users(Store store) {
        this.store = store;
    }

    /**
     * POST custom/usr/doLogin: the accounts with this login name and password digest (in orgId's
     * organisation when given). One account answers the user with its token and organisation
     * (LoginResp); several answer only matchedOrgs, unless lastOrgId is one of them.
     */
    Object doLogin(StandInServer.Request request) throws StandInServer.Failure {
        LoginBody req = request.body(LoginBody.class);
        List<Store.User> found = new ArrayList<>();
        for (Store.User user : store.users)
            if (user.loginName.equals(req.loginName) && user.passwd.equals(req.passwd)
                    && (req.orgId == null || user.org_id == req.orgId))
                found.add(user);
        Store.User last = null;
        for (Store.User user : found)
            if (req.lastOrgId != null && user.org_id == req.lastOrgId)
                last = user;
        if (found.size() > 1 && last != null)
            found = List.of(last);
        if (found.isEmpty())
            throw new StandInServer.Failure(DISMATCH, "登录名或密码错误");
        if (found.size() > 1) {
            List<Map<String, Object>> orgs = new ArrayList<>();
            for (Store.User user : found) {
                Store.Org org = store.org(user.org_id);
                orgs.add(Map.of("myid", org.id, "name", org.name, "oemName", org.oemName));
            }
            return Map.of("matchedOrgs", orgs);
        }
        return loginAnswer(found.get(0));
    }

    /**
     * The user as LoginResp reads it: its record, less the password, with its organisation and
     * the organisation's feature flags.
     */
    JsonObject loginAnswer(Store.User user) {
        Store.Org org = store.org(user.org_id);
        JsonObject answer = GSON.toJsonTree(user).getAsJsonObject();
        answer.remove("passwd");
        JsonObject myOrg = GSON.toJsonTree(org).getAsJsonObject();
        for (Map.Entry<String, JsonElement> feature : myOrg.remove("features").getAsJsonObject().entrySet())
            answer.add(feature.getKey(), feature.getValue());
        answer.addProperty("myServicePhone", org.servicePhone);
        answer.add("myOrg", myOrg);
        return answer;
    }
}
