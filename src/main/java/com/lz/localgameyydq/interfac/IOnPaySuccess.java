/*
 * Single no-argument success callback; implementers receive no details about the outcome.
 */
package com.lz.localgameyydq.interfac;

public interface IOnPaySuccess {
    void onSuccess();
}
