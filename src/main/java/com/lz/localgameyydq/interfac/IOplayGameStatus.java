/*
 * Game-state callbacks: success, failure, and a tap on the grid.
 */
package com.lz.localgameyydq.interfac;

public interface IOplayGameStatus {
    void onGameSuccess();

    void onGameFailed();
    //点击网格
    void onGridClick();

}
