package jalreria.tabir_khab;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class SleepTimeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_h);
        TabirDatabaseHelper.TabirRecord t = MainActivity.recordStore.getTabirById(3577);
        TextView text = (TextView) findViewById(R.id.text);
        text.setTypeface(Typeface.createFromAsset(getAssets(), "traffic.ttf"));
        text.setText(Html.fromHtml("<font color=\"#00ff00\"><h1>ساعات خواب</h1></font>" + t.content));
        // -16777216 is 0xFF000000, opaque black.
        text.setTextColor(-16777216);
    }
}
