/*
 * Holds the floating icon's stored window position, x and y under those JSON names, starting at
 * two padding constants.
 */
package com.norvarix.plugin.feature.floating;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.base.BaseCacheBean;
import com.norvarix.plugin.resource.PaddingUtils;

public class FWLocationBean extends BaseCacheBean {
    @JSONField(name = "x")
    public int x = PaddingUtils.PADDING_40;
    @JSONField(name = "y")
    public int y = PaddingUtils.PADDING_100;
}
