// Stand-in for the Toast library (com.hjq.toast): the black toast style (the plain system toast is used).
package com.hjq.toast.style;

import com.hjq.toast.config.IToastStyle;

/**
 * 黑色样式
 */
public class BlackToastStyle implements IToastStyle {
}
