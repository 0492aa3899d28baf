package com.milelia.murdermystery.module.circle.fragment;

/**
 * Receives the answered state flag, the refresh and header-expand requests and the end of an answer.
 */
public interface AnswerGameCallback {

    void onAnsweredChanged(boolean answered);

    void requestRefresh();

    void expandHeader();

    void onAnswerFinished();
}
