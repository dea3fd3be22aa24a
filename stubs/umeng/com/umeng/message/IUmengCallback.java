// Stand-in for Umeng Push's IUmengCallback.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String s, String s1);
}
