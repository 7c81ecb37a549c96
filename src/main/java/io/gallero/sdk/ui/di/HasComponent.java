package io.gallero.sdk.ui.di;

/** A screen that holds the DI component of its fragments. */
public interface HasComponent<C> {
    C getComponent();
}
