// Stand-in for the sign-in and pay SDK's user; the real SDK is not available here.
package com.yayawan.domain;

public class YYWUser {

    public String uid;
    public String token;
}
