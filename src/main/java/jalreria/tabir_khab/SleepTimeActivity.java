/*
 * Shows one full-screen text page: record 3577 is fetched from MainActivity.recordStore, and its
 * HTML content is rendered under a green heading in the asset font traffic.ttf.
 */
package jalreria.tabir_khab;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

public class SleepTimeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_h);
        TabirDatabaseHelper.TabirRecord t = MainActivity.recordStore.getTabirById(3577);
        TextView text = (TextView) findViewById(R.id.text);
        text.setTypeface(Typeface.createFromAsset(getAssets(), "traffic.ttf"));
        // fromHtml keeps the font tag's green on the heading, while setTextColor black applies
        // only to text that has no color of its own.
        text.setText(Html.fromHtml("<font color=\"#00ff00\"><h1>ساعات خواب</h1></font>" + t.content));
        text.setTextColor(Color.BLACK);
    }
}
