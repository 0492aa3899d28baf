package com.milelia.murdermystery.model.eventbus.script;

/** Posted after a played script is evaluated; id is the script's id. */
public class EvaluationSuccessNotify {
    private final int id;

    public EvaluationSuccessNotify(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
