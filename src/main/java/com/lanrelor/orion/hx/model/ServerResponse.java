/*
 * Top-level fields of a parsed server reply, built by ServerResponseParser.
 */
package com.lanrelor.orion.hx.model;

public class ServerResponse {
    /**
     * 0 when the reply has no code, because the parser uses optInt. msgType behaves the same way.
     */
    private int code;
    /**
     * Stays null unless the reply's data key holds a JSON array.
     */
    private DataBatch data;
    private int msgType;
    /**
     * An empty string, not null, when the reply lacks requestId.
     */
    private String requestId;

    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public DataBatch getData() {
        return data;
    }
    public void setData(DataBatch data) {
        this.data = data;
    }

    public void setMessage(String message) {

    }

    public void setResponseExtra(ResponseExtra responseExtra) {
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
