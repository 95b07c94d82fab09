/*
 * Callbacks for real-name certification: age group on success, code on failure.
 */
package com.zeus.realname.api;

public interface OnRealNameCertificationListener {
    void onCertificationSuccess(int ageGroup);

    void onCertificationFailed(int code);
}
