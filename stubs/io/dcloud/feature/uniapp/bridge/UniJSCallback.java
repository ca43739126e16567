/*
 * Stand-in for the uni-app runtime, which no registry here serves: answers a JavaScript call.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
