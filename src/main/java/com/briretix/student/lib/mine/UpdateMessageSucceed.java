/*
 * Callback pair: succeed takes an edited string, back takes nothing.
 */
package com.briretix.student.lib.mine;

public interface UpdateMessageSucceed {
    void succeed(String editModify);

    void back();
}
