package base;

import activities.CompatActivity;

/** Base of TemplateActivity and the screens built on it. */
public class BaseCompatActivity extends CompatActivity {
}
