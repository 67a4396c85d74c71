package com.sollalix.online.listener;

/**
 * Question pager navigation. Both calls get the current 1-based question number: goToPage opens
 * the next question, goToPreviousPage the one before.
 */
public interface QuestionNavigationListener {

    void goToPage(int position);

    void goToPreviousPage(int position);
}
