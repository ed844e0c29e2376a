package com.briretix.student.lib.liveclass.pad;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * The pad's live-class tab when the organisation switches it to the web app: the live-class page.
 */
public class LiveclassFragmentPad extends WebFragmentPad {

    @Override
    protected String pageUrl() {
        return SingleUrlGetter.getLiveclass();
    }

    @Override
    public String getName() {
        return "实时课堂";
    }
}
