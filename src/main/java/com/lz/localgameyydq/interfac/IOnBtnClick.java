/*
 * Button callback; the confirm-pay float invokes it with no arguments.
 */
package com.lz.localgameyydq.interfac;

public interface IOnBtnClick {
    void onClick(Object... objects);
}
