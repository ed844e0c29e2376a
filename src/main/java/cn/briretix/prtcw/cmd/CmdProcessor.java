/*
 * Takes one command exchanged with Dart and acts on it.
 */
package cn.briretix.prtcw.cmd;

public interface CmdProcessor {
    void processCmd(BaseCmd cmd);
}
