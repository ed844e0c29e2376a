/*
 * Adjusts a requested x, y position so that a box of 70 x 30 dp, or 140 x 60 dp on a pad, fits
 * inside the boundary reported by the homework-check activity, and returns the pair as a
 * two-element list. A null activity returns the input unchanged.
 */
package com.briretix.student.lib.util;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.homework.CheckHomeWorkActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeworkUtil {
    public static List<Integer> getXY(CheckHomeWorkActivity checkHomeWorkActivity, int x, int y) {
        List<Integer> timeCoord = new ArrayList<>();
        timeCoord.add(x);
        timeCoord.add(y);
        if (checkHomeWorkActivity == null) {
            return timeCoord;
        }
        int width = Res.dp2px(checkHomeWorkActivity, AppLike.getAppLike().isPad()?140:70);
        int height = Res.dp2px(checkHomeWorkActivity, AppLike.getAppLike().isPad()?60:30);
        List<Integer> list = checkHomeWorkActivity.getBoundary();
        // Entries 2 and 3 of the boundary act as the right and bottom limits: with a 210 px wide
        // box, x 1000 and limit 1080, x becomes 870. A result below 0 is then raised to 0, so the
        // left and top edges win when the box is larger than the area.
        if (x + width > list.get(2)) {
            timeCoord.set(0, list.get(2) - width);
        }
        if (y + height > list.get(3)) {
            timeCoord.set(1, list.get(3) - height);
        }
        if (timeCoord.get(0) < 0) {
            timeCoord.set(0, 0);
        }
        if (timeCoord.get(1) < 0) {
            timeCoord.set(1, 0);
        }
        return timeCoord;
    }
}
