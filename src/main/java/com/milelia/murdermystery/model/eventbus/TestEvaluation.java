/*
 * Carries one public int, scriptid, which is 0 until assigned.
 */
package com.milelia.murdermystery.model.eventbus;

public class TestEvaluation {
    public int scriptid;
}
