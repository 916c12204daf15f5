/*
 * Lets a fragment run web requests and move between screens through its host activity without
 * knowing the host's class. A request is prepared with setWebserviceHeaderValues and then fetched
 * with getHttpAsyncRequestObject, so the fragment can add parameters and execute it.
 */
package com.aldarix.telebit.Interface;

import com.aldarix.telebit.fragment.BaseFragment;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;

/**
 * What a screen fragment needs from its host activity: requests, navigation and the header.
 */
public interface FragmentHelper {

    void setWebserviceHeaderValues(String url, HttpAsyncRequest.RequestType type, BaseParser parser, AsyncTaskListener listener, String headerValue);

    HttpAsyncRequest getHttpAsyncRequestObject();

    void invalidTokenApperared(String response);

    void closeKeyBoard();

    void showHomeScreen();

    void setSideMenuUserNameValue(String userName);

    void setBalanceInHeader(String balance);

    void replaceFragment(BaseFragment fragment);
}
