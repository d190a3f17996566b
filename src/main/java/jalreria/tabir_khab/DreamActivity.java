/*
 * Dream-interpretation search screen. Each edit of the input field passes the whole current text
 * to searchEntries, which queries the shared MainActivity.recordStore by name and rebuilds a
 * column of title buttons. Tapping a button calls showInterpretation with that record's id, which
 * opens a dialog built entirely in code. Widget sizes scale with MainActivity.screenWidth, and the
 * sponsor button depends on MainActivity.rateDue, both read at the moment each view is built.
 */
package jalreria.tabir_khab;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import jalreria.tabir_khab.TabirDatabaseHelper.TabirRecord;

public class DreamActivity extends Activity {

	/**
	 * Fetches the record by id and shows it in a title-less dialog. The dialog is held only in
	 * this method and the listeners that capture it; both buttons dismiss it.
	 */
	void showInterpretation(int id) {
		final TabirRecord interpretation = MainActivity.recordStore.getTabirById(id);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.CENTER_HORIZONTAL);
		linear.setBackgroundColor(Color.BLACK);

		TextView titleTV = new TextView(this);
		titleTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		titleTV.setText(interpretation.title);
		titleTV.setTextColor(Color.parseColor("#eeeeec"));
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setBackgroundColor(Color.parseColor("#062147"));
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		Typeface font = Typeface.createFromAsset(getAssets(), "traffic.ttf");
		titleTV.setTypeface(font, Typeface.BOLD);
		linear.addView(titleTV);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.tabir_head);
		// size is nine tenths of the screen width and sets the header and button sizes. With
		// screenWidth 1080, size is 972 and the header image is 972 by 162 (9*1080/60), a 6:1
		// ratio.
		int size = 9 * MainActivity.screenWidth / 10;
		imageView.setLayoutParams(new LinearLayout.LayoutParams(size, 9 * MainActivity.screenWidth / 60));
		linear.addView(imageView);

		TextView contentTV = new TextView(this);
		contentTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The stored content is parsed as HTML, so its tags become text styling instead of showing
		// as literal markup.
		contentTV.setText(Html.fromHtml(interpretation.content));
		contentTV.setTextColor(Color.parseColor("#e5f0ff"));
		contentTV.setGravity(Gravity.CENTER);
		contentTV.setPadding(5, 5, 5, 5);
		contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		font = Typeface.createFromAsset(getAssets(), "traffic.ttf");
		contentTV.setTypeface(font);
		linear.addView(contentTV);

		LinearLayout buttons_linear = new LinearLayout(this);
		buttons_linear.setOrientation(LinearLayout.HORIZONTAL);
		buttons_linear.setGravity(Gravity.CENTER_VERTICAL);
		buttons_linear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		ImageButton closeButton = new ImageButton(this);
		closeButton.setImageResource(R.drawable.close);
		closeButton.setScaleType(ScaleType.FIT_XY);
		// The close and sponsor buttons share one row whose width is size. At size 972, integer
		// division gives a 194-square close button and a 777 by 194 sponsor button.
		closeButton.setLayoutParams(new LinearLayout.LayoutParams(size / 5, size / 5));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buttons_linear.addView(closeButton);

		ImageButton sponsorButton = new ImageButton(this);
		sponsorButton.setImageResource(R.drawable.sarketab);
		sponsorButton.setScaleType(ScaleType.FIT_XY);
		sponsorButton.setLayoutParams(new LinearLayout.LayoutParams(4 * size / 5, size / 5));
		// The sponsor button is only shown (and clickable) when the flag is set
		if (!MainActivity.rateDue) {
			sponsorButton.setVisibility(View.GONE);
		} else {
			sponsorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the sponsor panel replaces this dialog rather than
					// opening on top of it.
					dialog.dismiss();
					new SponsorPanel(DreamActivity.this, MainActivity.screenWidth).show();
				}
			});
		}

		buttons_linear.addView(sponsorButton);

		linear.addView(buttons_linear);

		// The ScrollView lets long interpretation text scroll inside the dialog instead of being
		// cut off.
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(linear);

		dialog.setContentView(scrollView);
		dialog.show();
	}

	/**
	 * Rebuilds the result list from scratch on each call. Input shorter than two characters does
	 * nothing at all, so the previous results stay on screen.
	 */
	void searchEntries(String name) {
		// Searching starts once at least two characters are entered
		if (name.length() >= 2) {
			LinearLayout items = (LinearLayout) findViewById(R.id.items);
			// Clearing first stops buttons from piling up across keystrokes.
			items.removeAllViews();

			TabirRecord[] interpretations = MainActivity.recordStore.searchTabirByName(name);

			// This one params object is shared by every button.
			LayoutParams b_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			b_param.setMargins(5, 3, 5, 0);

			for (final TabirRecord interpretation : interpretations) {
				Button button = new Button(this);
				button.setPadding(15, 15, 15, 15);
				button.setLayoutParams(b_param);
				button.setBackgroundResource(R.drawable.titr);
				button.setText(interpretation.title);
				button.setTypeface(Typeface.createFromAsset(getAssets(), "traffic.ttf"));
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The final loop variable is captured, so each button opens the id of its
						// own record.
						showInterpretation(interpretation.tabirId);
					}
				});
				items.addView(button);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_t);

		EditText input = (EditText) findViewById(R.id.input);
		// The input size is derived from the screen width. At 1080 the field is 1080 by 570
		// (19*1080/36), with left, top, right and bottom padding of 270, 135, 270 and 270.
		input.setLayoutParams(new RelativeLayout.LayoutParams(MainActivity.screenWidth, 19 * MainActivity.screenWidth / 36));
		input.setPadding(MainActivity.screenWidth / 4, MainActivity.screenWidth / 8, MainActivity.screenWidth / 4, MainActivity.screenWidth / 4);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only afterTextChanged does any work, so every edit, deletions included, reruns
				// the search with the full current text.
				searchEntries(s.toString());
			}
		});

	}

}
