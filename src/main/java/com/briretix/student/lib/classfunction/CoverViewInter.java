package com.briretix.student.lib.classfunction;

/** The host's shade over the screen, shown while the class filter is open. */
public interface CoverViewInter {
    void showCover(boolean show);
}
