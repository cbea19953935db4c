/*
 * Reads single values from request headers: each getter returns the first value of one named
 * header, or null when that header is absent, and the user name is also URL-decoded as UTF-8.
 */
package com.fenrolor.adsp.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.springframework.http.HttpHeaders;

public class HeaderUtil {

    public static String getAuthorization(HttpHeaders httpHeaders){
        List<String> list = getHeader(httpHeaders,"Authorization");
        if (list == null){
            return null;
        }
        return list.get(0);
    }

    /**
     * The value is URL-decoded as UTF-8, so a%20b becomes a b. Both a missing header and an empty
     * value list give null.
     */
    public static String getUserName(HttpHeaders httpHeaders) throws UnsupportedEncodingException {
        List<String> list = getHeader(httpHeaders,"userName");
        if (list == null || list.isEmpty()){
            return null;
        }
        String s = list.get(0);
        return URLDecoder.decode(s, "UTF-8");
    }

    public static String getUserId(HttpHeaders httpHeaders) {
        List<String> list = getHeader(httpHeaders,"userId");
        if (list == null){
            return null;
        }
        return list.get(0);
    }

    /**
     * HttpHeaders.get returns null for a header that was never set, which the getters test for.
     */
    public static List<String> getHeader(HttpHeaders httpHeaders , String headerName){
        return httpHeaders.get(headerName);
    }

    public static String getOrgId(HttpHeaders httpHeaders) {
        List<String> list = getHeader(httpHeaders,"orgId");
        if (list == null){
            return null;
        }
        return list.get(0);
    }
}
