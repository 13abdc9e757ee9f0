// Stand-in for the speech vendor's init callback (not available here): told the recognizer's init code.
package com.iflytek.cloud;

/**
 * Told once, when a recognizer is created: 0 on success, otherwise an error code.
 */
public interface InitListener {
    void onInit(int code);
}
