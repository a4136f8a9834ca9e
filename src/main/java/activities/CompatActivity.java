package activities;

import androidx.fragment.app.FragmentActivity;

/** The app's common activity base: a FragmentActivity, so every screen has a fragment manager. */
public class CompatActivity extends FragmentActivity {
}
