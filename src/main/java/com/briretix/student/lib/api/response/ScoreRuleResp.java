package com.briretix.student.lib.api.response;

import java.util.List;

/**
 * The points rules, one per code ("101" homework, "102" asking, "103" watching, "104" commenting).
 */
public class ScoreRuleResp extends BasicResp {
    public List<Rule> list;

    /**
     * The rule with this code, or null.
     */
    public Rule getRule(String code) {
        if (list == null) return null;
        for (Rule rule : list) {
            if (code.equals(rule.code)) return rule;
        }
        return null;
    }

    public static class Rule {
        public String code;
        public int value;
        public int oneDayMax;
        public int time;
    }
}
