/*
 * HTTP methods; OkHttp sends name() as the request method.
 */
package de.brilevia.dataservice.http;

public enum EReqMethodType {
    GET, POST
}
