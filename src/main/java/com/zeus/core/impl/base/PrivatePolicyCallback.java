/*
 * Lets a service hold back its work until privacy consent; ZeusSDK calls it on the user service
 * after consent.
 */
package com.zeus.core.impl.base;

/**
 * Implemented by the services that may start their work only after privacy consent.
 */
public interface PrivatePolicyCallback {
    void onPrivacyPolicyAgree();
}
