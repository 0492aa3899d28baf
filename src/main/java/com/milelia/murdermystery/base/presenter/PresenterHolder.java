/*
 * Generic contract for handing a presenter of type T to its holder.
 */
package com.milelia.murdermystery.base.presenter;

public interface PresenterHolder<T> {
    void setPresenter(T presenter);
}
