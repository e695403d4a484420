// Stand-in for the Toast library (com.hjq.toast): the type of a toast style.
package com.hjq.toast.config;

/**
 * Toast 样式
 */
public interface IToastStyle {
}
