/*
 * A JPush JCommonService subclass that adds no members or overrides of its own.
 */
package com.taltetix.fanbianli.JG;

import cn.jpush.android.service.JCommonService;

public class MyJGService extends JCommonService {
}
