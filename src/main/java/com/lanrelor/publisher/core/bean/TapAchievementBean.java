/*
 * Immutable achievement entry used by IAccountModule's local achievement lists: a display id, a
 * step count and a reached flag, all fixed at construction.
 */
package com.lanrelor.publisher.core.bean;

/**
 * 一项 TapTap 成就（本地列表项）
 */
public class TapAchievementBean {

    private final String achievementDisplayId;
    private final int steps;
    private final boolean reached;

    public TapAchievementBean(String achievementDisplayId, int steps, boolean reached) {
        this.achievementDisplayId = achievementDisplayId;
        this.steps = steps;
        this.reached = reached;
    }

    public String getAchievementDisplayId() {
        return achievementDisplayId;
    }

    public int getSteps() {
        return steps;
    }

    public boolean isReached() {
        return reached;
    }
}
