/*
 * Stand-in for Umeng push (com.umeng.message): the served push package needs a library that no
 * registry serves (Alibaba's HTTP DNS) and its classes fail the JVM's verifier, and a push service
 * is not rebuilt. Called members only.
 */
package com.umeng.message;

/** Told the outcome of a push registration. */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
