package com.sollalix.online.listener;

/**
 * Progress and buffer callbacks, each given a time as an int.
 */
public interface QuestionNavigationListener {


    void onProgressChanged(int time);
    void onBufferChanged(int time);



}
