package com.milelia.murdermystery.activity;

import com.milelia.murdermystery.base.activity.BaseFragmentActivity;

/**
 * The main window that the start and the login open for a logged-in user. Its tabs, drawer and
 * the members its callers use come with the main-window work (issue 4); until then it is empty.
 */
public class MainActivity extends BaseFragmentActivity {
}
