/*
 * Working replacement for the spotlight library's listener (the library is not served).
 */
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String usageId);
}
