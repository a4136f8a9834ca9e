package base;

import activities.CompatActivity;

/** Base of the calculator screen. */
public class BaseActivity extends CompatActivity {
}
