/*
 * Passes straight to java.util.Base64's basic encoder and decoder, so output is padded, uses the
 * standard alphabet and has no line breaks.
 */
package org.cocos2dx.cpp.iabutil;

/**
 * Base64 for the receipt requests: standard alphabet, padded, on one line (it goes into the request URL).
 */
public class Base64 {

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getDecoder().decode(s);
    }
}
