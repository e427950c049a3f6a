/*
 * Request priority levels: a larger value means a higher priority, and each level doubles the one
 * below it.
 */
package com.norvarix.plugin.core.network.base;

public class PRIORITY {
    //优先级高
    public static final int PRIORITY_MOST = 16;
    //中高优先级
    public static final int PRIORITY_HIGH = 8;
    //中低优先级
    public static final int PRIORITY_MEDIUM = 4;
    //优先级最低
    public static final int PRIORITY_LOW = 2;
}
