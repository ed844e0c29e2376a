/*
 * Chooses which fragment to show for the shop, lesson and homework screens, with separate choices
 * for phone and pad layouts. Each shop and homework method compares BriretixProp.getOem() with
 * "g10" and returns the g10 fragment on a match or the default phone or pad fragment otherwise,
 * while the lesson screen has one fragment for all cases. Every call builds a new instance.
 */
package com.briretix.student.lib.util;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.course.phone.LessFragmentNew;
import com.briretix.student.lib.homework.ZyFragmentNew;
import com.briretix.student.lib.homework.pad.StudentZyFragmentPad;
import com.briretix.student.lib.homework.zyFragmentg10;
import com.briretix.student.lib.market.pad.ShopMarketFragmentPadS;
import com.briretix.student.lib.market.phone.ShopFragmentNew;
import com.briretix.student.lib.market.shopFragmentg10;
import com.briretix.util.BriretixProp;

public class Custom {
    public static Fragment getCustomShop() {
        Fragment shopFragment;
        // equals is called on the returned value, so getOem() must not return null here; the same
        // holds for the other g10 checks below.
        if (BriretixProp.getOem().equals("g10")) {
            shopFragment = new shopFragmentg10();
        } else {
            shopFragment = new ShopFragmentNew();
        }
        return shopFragment;
    }

    public static Fragment getCustomLess() {
        return new LessFragmentNew();
    }


    public static Fragment getCustomZy() {
        Fragment ZyFragment;
        if (BriretixProp.getOem().equals("g10")) {
            ZyFragment = new zyFragmentg10();
        } else {
            ZyFragment = new ZyFragmentNew();
        }
        return ZyFragment;
    }

    public static Fragment getCustomShopPad() {
        Fragment shopFragmentPad;
        if (BriretixProp.getOem().equals("g10")) {
            shopFragmentPad = new shopFragmentg10();
        } else {
            shopFragmentPad = new ShopMarketFragmentPadS();
        }
        return shopFragmentPad;
    }


    public static Fragment getCustomZyPad() {
        Fragment ZyFragmentPad;
        if (BriretixProp.getOem().equals("g10")) {
            ZyFragmentPad = new zyFragmentg10();
        } else {
            ZyFragmentPad = new StudentZyFragmentPad();
        }
        return ZyFragmentPad;
    }

}
