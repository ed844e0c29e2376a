package com.briretix.student.lib.mine;

/**
 * Closes a page that a host screen added (the host removes it).
 */
public interface BackInter {
    void back();
}
