package com.sollalix.online.listener;

/**
 * Two callbacks with no arguments, one for start and one for stop.
 */
public interface AnswerActionListener {

    void onStart();

    void onStop();
}
