// Replacement for the spots-dialog library (not served here): an AlertDialog showing its message
// beside a spinning progress bar.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a plain ProgressBar, not the library's animated spots; setMessage only fills the adjacent
 * TextView.
 */
public class SpotsDialog extends AlertDialog {
    private final TextView message;

    public SpotsDialog(Context context) {
        super(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);
        setView(layout);
    }

    @Override
    public void setMessage(CharSequence text) {
        message.setText(text);
    }
}
