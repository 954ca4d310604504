// Stand-in for the sign-in and pay SDK's order; the real SDK is not available here.
package com.yayawan.domain;

public class YYWOrder {

    public String orderId;
    public String goods;
    public String ext;
    public long money;
}
