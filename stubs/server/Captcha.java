// Part of the backend stand-in (see StandInServer): the slider check and the SMS code it unlocks
// (briretix/servlet/json/public/forget/...).
package server;

import captcha.SliderCaptcha;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Captcha {
    /** The codes the app's SliderValidata knows. */
    static final int WRONG_IMG_CODE = 101;
    static final int WRONG_MOBILE = 155;

    /** The fields of the app's ImgCodeRequest that the check reads. */
    static class CheckBody {
        String loginName;
        String ticket;
        String randstr;
    }

    /** The phone each checked device (its briretix-requestid) may get an SMS code for. */
    private final Map<String, String> checkedPhones = new HashMap<>();
    private final Set<String> usedTickets = new HashSet<>();
    private final Store store;
    private final Random random = new Random();

    Captcha(Store store) {
        this.store = store;
    }

    /**
     * POST .../checkUserWithImgCode: the slider's ticket must be the captcha service's and unused,
     * and the phone a mobile number; the device (briretix-requestid) is then linked to the phone.
     */
    Object checkUserWithImgCode(StandInServer.Request request) throws StandInServer.Failure {
        CheckBody body = request.body(CheckBody.class);
        if (!SliderCaptcha.verify(body.ticket, body.randstr) || !usedTickets.add(body.ticket))
            throw new StandInServer.Failure(WRONG_IMG_CODE, "图形验证失败");
        if (body.loginName == null || !body.loginName.matches("1[3-9]\\d{9}"))
            throw new StandInServer.Failure(WRONG_MOBILE, "手机号不正确");
        checkedPhones.put(request.header("briretix-requestid"), body.loginName);
        return Map.of();
    }

    /** POST .../sendSms: a new six-digit code for the phone that this device passed the check with. */
    Object sendSms(StandInServer.Request request) throws StandInServer.Failure {
        String phone = checkedPhones.remove(request.header("briretix-requestid"));
        if (phone == null)
            throw new StandInServer.Failure(WRONG_IMG_CODE, "请先完成图形验证");
        store.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return Map.of();
    }
}
