/*
 * Class-level annotation holding a message type number. Runtime retention lets it be read by
 * reflection from FuncMsg subclasses.
 */
package com.lanrelor.publisher.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 业务消息类型，标注在 FuncMsg 子类上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FuncMsgType {
    int msgType();
}
