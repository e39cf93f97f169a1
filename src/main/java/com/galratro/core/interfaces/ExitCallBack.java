/*
 * Told by the exit screen whether the player stays or leaves.
 */
package com.galratro.core.interfaces;

public interface ExitCallBack {
    void onContinueGame();

    void onExitGame();
}
