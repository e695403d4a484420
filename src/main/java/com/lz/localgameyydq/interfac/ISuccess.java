/*
 * Bare no-argument success notification that carries no result data.
 */
package com.lz.localgameyydq.interfac;

public interface ISuccess {
    void success();
}
