/*
 * HTTP verbs accepted by RequestHelper.Builder; the constant's name is sent as the request method.
 */
package com.lanrelor.publisher.core.helper.http;

public enum HttpMethod {
    POST
}
