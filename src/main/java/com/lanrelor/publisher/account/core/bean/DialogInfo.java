/*
 * Serializable holder pairing an int dialog type with an int dialog rate; the no-argument
 * constructor leaves both at 0, and setters can replace either value after construction.
 */
package com.lanrelor.publisher.account.core.bean;

import java.io.Serializable;

/**
 * 对话框信息类
 */
public class DialogInfo implements Serializable {
    private int dialogType;  //弹框类型
    private int dialogRate;  //弹框频次

    public DialogInfo() {
    }

    public DialogInfo(int dialogType, int dialogRate) {
        this.dialogType = dialogType;
        this.dialogRate = dialogRate;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getDialogRate() {
        return dialogRate;
    }

    public void setDialogRate(int dialogRate) {
        this.dialogRate = dialogRate;
    }
}
