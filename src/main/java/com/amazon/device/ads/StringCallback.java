/*
 * Receives a single string result through onResult.
 */
package com.amazon.device.ads;

interface StringCallback {
    void onResult(String result);
}
