/*
 * Single-method callback interface whose onCompletion takes no arguments and returns nothing.
 */
package com.sollalix.online.listener;

public interface PlayCompleteListener {
    void onCompletion();
}
