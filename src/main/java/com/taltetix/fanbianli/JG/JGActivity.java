/*
 * Adds nothing to BaseActivity, so all of its behaviour comes from the parent class.
 */
package com.taltetix.fanbianli.JG;

import com.taltetix.fanbianli.base.BaseActivity;

public class JGActivity extends BaseActivity {

}
