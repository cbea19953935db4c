package com.fenrolor.adsp.common.utils;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UriUtils;

/**
 * HTTP calls of the Git server's REST API: each sends the given headers and returns the response
 * body; an error status throws (RestClientException, unchecked).
 */
public class RestTemplateUtils {

    /**
     * One RestTemplate serves every call. It is thread-safe once constructed.
     */
    private static final RestTemplate restTemplate = new RestTemplate();

    /**
     * GET; params fill the url's {name} placeholders.
     */
    public static String get(String url, Map<String, ?> params, HttpHeaders headers) {
        // A {name} placeholder with no entry in params makes the call throw before anything is
        // sent.
        return restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class, params).getBody();
    }

    /**
     * GET with params sent as the query string; the url's path is taken as already encoded.
     */
    public static String getMessage(String url, Map<String, ?> params, HttpHeaders headers) {
        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(url);
        for (String key : params.keySet()) {
            // Keys and values are encoded here, so a space becomes "%20" once and not "%2520". A
            // null value is sent as the text "null".
            builder.queryParam(UriUtils.encodeQueryParam(key, StandardCharsets.UTF_8),
                    UriUtils.encodeQueryParam(String.valueOf(params.get(key)), StandardCharsets.UTF_8));
        }
        // build(true) marks the components as already encoded. Passing a URI object keeps
        // RestTemplate from expanding or encoding it again.
        URI uri = builder.build(true).toUri();
        return restTemplate.exchange(uri, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
    }

    public static String post(String url, String body, HttpHeaders headers) {
        // The body goes out as the given string. Its content type is whatever the headers say.
        return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(body, headers), String.class).getBody();
    }

    public static String put(String url, String body, HttpHeaders headers) {
        return restTemplate.exchange(url, HttpMethod.PUT, new HttpEntity<>(body, headers), String.class).getBody();
    }

    /**
     * DELETE; params fill the url's {name} placeholders.
     */
    public static String delete(String url, Map<String, ?> params, HttpHeaders headers) {
        return restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<>(headers), String.class, params).getBody();
    }
}
