/*
 * Callback pair: evaluationEnd signals an end, and getScriptId supplies a script id on request.
 */
package com.milelia.murdermystery.module.room.view;

public interface IEvaluaListener {

    void evaluationEnd();

    int getScriptId();
}
