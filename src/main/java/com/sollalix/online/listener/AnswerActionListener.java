package com.sollalix.online.listener;

/**
 * The two buttons of the answer-card dialogs: submit the paper, and show the summary.
 */
public interface AnswerActionListener {

    void onSubmitAnswer();

    void onShowSummary();
}
