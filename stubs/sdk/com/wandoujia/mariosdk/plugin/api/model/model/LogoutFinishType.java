/* Stand-in for the Wandoujia SDK's logout outcome (not rebuilt). */
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LogoutFinishType {
    LOGOUT
}
