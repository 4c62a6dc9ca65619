/* Stand-in for the Sogou SDK's app info (not rebuilt). */
package com.sogou.gamecenter.sdk.bean;

public class SogouAppInfo {
    public int gid;
    public String appKey;
    public String gameName;
}
