package com.briretix.student.lib.model;

import java.io.Serializable;

public class QAListEntity implements Serializable {
    private ThreadBean thread;

    public ThreadBean getThread() {
        return thread;
    }

    /**
     * status holds flag bits: 0x01 a new question, 0x04 answered.
     */
    public static class ThreadBean implements Serializable {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
