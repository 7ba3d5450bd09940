package com.lorlania.library.activity;

/**
 * Base of BaseActivityWithSlidingMenu; it needs only what GDSBaseActivity gives.
 */
public abstract class GDSSlidingActivity extends GDSBaseActivity {
}
