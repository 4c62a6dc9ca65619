/* Stand-in for the Wandoujia SDK's login outcome (not rebuilt). */
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LoginFinishType {
    LOGIN
}
