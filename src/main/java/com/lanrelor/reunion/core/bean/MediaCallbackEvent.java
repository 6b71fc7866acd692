/*
 * Immutable pair of an event name and a recharge amount in cents, built by MediaCallbackResponse
 * from each object in the reply's callbackEvents array.
 */
package com.lanrelor.reunion.core.bean;

/**
 * 服务器决定回传的一个媒体事件，充值事件带回传金额（分）
 */
public class MediaCallbackEvent {

    private final String eventName;
    /**
     * Zero when the reply entry has no purchaseAmount.
     */
    private final int purchaseAmount;

    public MediaCallbackEvent(String eventName, int purchaseAmount) {
        this.eventName = eventName;
        this.purchaseAmount = purchaseAmount;
    }

    public String getEventName() {
        return eventName;
    }

    public int getPurchaseAmount() {
        return purchaseAmount;
    }

    @Override
    public String toString() {
        return String.format("{eventName=%s, purchaseAmount=%d}", eventName, purchaseAmount);
    }
}
