/*
 * A white RoundDrawable whose corner radius is PaddingUtils.PADDING_8.
 */
package com.norvarix.plugin.core.drawable;

import com.norvarix.plugin.resource.PaddingUtils;

/**
 * 白色 8 圆角背景
 */
public class White8RoundDrawable extends RoundDrawable {
    public White8RoundDrawable(){
        super(0xffFFFFFF);
        rx = PaddingUtils.PADDING_8;
    }
}
