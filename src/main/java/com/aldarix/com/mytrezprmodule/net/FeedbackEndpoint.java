/*
 * Callback contract with one hook for success and one for failure, neither of which passes any
 * data.
 */
package com.aldarix.com.mytrezprmodule.net;

public interface FeedbackEndpoint {
    void onSuccess();

    void onError();
}
