/*
 * Each constant is bound once, in its constructor, to the event name that is sent for it, and
 * getEventName is the only way to read that name.
 */
package com.lanrelor.orion.sdk.data.events;

/**
 * 预置事件，事件名以"#"开头，与游戏自定义事件区分。
 */
public enum EventType {
    APP_START("#appStart"),
    USER_SET("#userSet"),
    ROLE_SET("#roleSet"),
    CREATE_ROLE("#createRole"),
    ROLE_LOGIN("#roleLogin"),
    ROLE_LOGOUT("#roleLogout"),
    INFULL_REQUEST("#infullRequest"),
    INFULL_CANCEL("#infullCancel"),
    INFULL_SUCCESS("#infullSuccess"),
    INFULL_SUCCESS_V2("#infullSuccessV2"),
    IDENTITY_AUTH("#identityAuth"),
    BIND_PHONE("#bindPhone"),
    LOGIN("#login"),
    REGISTER("#register"),
    APP_EXIT("#appExit"),
    LOGOUT("#logout");

    /**
     * The field is final and set only in the constructor, so the mapping from constant to name
     * cannot change at run time.
     */
    private final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
