/*
 * Single-method callback that hands an UpdateInfo to onComplete.
 */
package com.talletia.hub.dataaccess;

/*
 * 本地类里面使用某些接口,实现回调功能
 */
public interface ResultCallback {
    void onComplete(UpdateInfo updateInfo);
}
