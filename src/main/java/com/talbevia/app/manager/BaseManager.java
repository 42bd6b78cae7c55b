/*
 * Lifecycle pair for managers: onInit builds state, onExit releases it.
 */
package com.talbevia.app.manager;

public interface BaseManager {
    public void onInit();

    public void onExit();
}
