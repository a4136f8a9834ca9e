/*
 * A clickable text span that opens UrlOpenActivity with a "url" and a "title" extra, both read
 * from string resources and chosen by the code fixed at construction.
 */
package dialogs;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brivivo.R;
import com.brivivo.UrlOpenActivity;

/** A link in the licence dialog's terms line: code 0 opens the terms of service, 1 the privacy policy. */
public class LinkSpan extends ClickableSpan {

    public final Context context;
    public final int code;

    public LinkSpan(Context context, int code) {
        this.context = context;
        this.code = code;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, UrlOpenActivity.class);
        // Only 0 picks the terms; every other code, not just 1, falls through to the privacy
        // policy.
        if (code == 0) {
            intent.putExtra("url", context.getString(R.string.tos_url));
            intent.putExtra("title", context.getString(R.string.tos_heading));
        } else {
            intent.putExtra("url", context.getString(R.string.privacy_policy));
            intent.putExtra("title", context.getString(R.string.privacy_policy_heading));
        }
        context.startActivity(intent);
    }
}
