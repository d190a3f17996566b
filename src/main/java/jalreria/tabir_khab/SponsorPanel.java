/*
 * Builds the whole dialog in the constructor as a black vertical column inside a ScrollView: a
 * title, then an optional picture and an HTML body, then a close button. The record comes from
 * MainActivity.contentStore and is marked read before the dialog is ever shown. Because of that
 * order, every new SponsorPanel moves on to a different unread record. Once none is left, the same
 * layout holds only the no_sponsor title and the close button.
 */
package jalreria.tabir_khab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import jalreria.tabir_khab.StartupTasks.NewsRecord;

/**
 * Shows one random unread sponsor message from the news store and marks it read, or no_sponsor
 * when every message has been read.
 */
public class SponsorPanel extends Dialog {

    public SponsorPanel(Context context, int screenWidth) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "traffic.ttf");
        // The picture width and the close-button size both derive from 90% of the screen width,
        // computed as an integer. For screenWidth 1080, size is 972 and the close button is 972 /
        // 5 = 194 px square.
        int size = 9 * screenWidth / 10;

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setGravity(Gravity.CENTER_HORIZONTAL);
        linear.setBackgroundColor(Color.BLACK);

        TextView titleTV = new TextView(context);
        titleTV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleTV.setTextColor(Color.parseColor("#eeeeec"));
        titleTV.setGravity(Gravity.CENTER);
        titleTV.setBackgroundColor(Color.parseColor("#062147"));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleTV.setTypeface(font, Typeface.BOLD);
        linear.addView(titleTV);

        // This asks for at most one unread record. The tests show that null, not an empty array,
        // comes back when nothing is unread, which is the case this branch handles.
        NewsRecord[] news = MainActivity.contentStore.loadRandomNews(1, true);
        if (news == null) {
            titleTV.setText(context.getString(R.string.no_sponsor));
        } else {
            titleTV.setText(news[0].firstText);
            // The feed sets firstBlob only when the item has that field, so null is common. Bytes
            // that BitmapFactory cannot decode give a null bitmap, and the picture is then simply
            // left out.
            if (news[0].firstBlob != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(news[0].firstBlob, 0, news[0].firstBlob.length);
                if (bitmap != null) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ScaleType.FIT_CENTER);
                    // The height keeps the bitmap's aspect ratio at the fixed width. A 400×300
                    // bitmap with size 972 gets 972 * 300 / 400 = 729 px. Multiplying before
                    // dividing keeps the integer result exact there.
                    imageView.setLayoutParams(new LayoutParams(size, size * bitmap.getHeight() / bitmap.getWidth()));
                    linear.addView(imageView);
                }
            }
            TextView contentTV = new TextView(context);
            contentTV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // secondText is rendered as HTML, so tags such as <b> become styling rather than
            // visible text. Records from the feed hold an empty string here, never null, when the
            // field is absent.
            contentTV.setText(Html.fromHtml(news[0].secondText));
            contentTV.setTextColor(Color.parseColor("#e5f0ff"));
            contentTV.setGravity(Gravity.CENTER);
            contentTV.setPadding(5, 5, 5, 5);
            contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            contentTV.setTypeface(font);
            linear.addView(contentTV);
            // Marking read happens in the constructor, so the record counts as read even if the
            // dialog is never shown. An exception thrown earlier, while building the views, leaves
            // it unread.
            MainActivity.contentStore.markNewsAsRead(news[0].id);
        }

        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageResource(R.drawable.close);
        closeButton.setScaleType(ScaleType.FIT_XY);
        closeButton.setLayoutParams(new LayoutParams(size / 5, size / 5));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        linear.addView(closeButton);

        // The ScrollView wraps the column so that a tall picture plus long text can still scroll
        // down to the close button.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(linear);
        setContentView(scrollView);
    }
}
