/*
 * Home screen of the app. onCreate records the screen size, sets up both database helpers, runs
 * StartupTasks and updates launch counters in the default SharedPreferences before building three
 * square image buttons. Screen size, helpers, run count and rating flag sit in public static
 * fields, so they outlive this instance. Pressing back on an early launch shows a rating dialog
 * that closes the activity whichever button is tapped; the first button opens a second dialog
 * whose action launches a URI taken from string resources.
 */
package jalreria.tabir_khab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {

	/**
	 * Compared in onCreate with the stored "lastVer" value to decide rateDue.
	 */
	static final int CURRENT_V = 500;

	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static TabirDatabaseHelper recordStore = null;

	public static NewsDatabaseHelper contentStore = null;

	SharedPreferences prefs;

	public static int runCount;

    public static boolean rateDue = false;

	Resources resources;

	/**
	 * Because the size fields are static, the display is queried only while either is still 0, so
	 * the first activity to call this fixes the size for the whole process.
	 */
	public void measureScreen() {
		Display display = getWindowManager().getDefaultDisplay();
		if (screenWidth == 0 || screenHeight == 0) {
			// Display.getSize exists from API 13; older devices fall back to the deprecated
			// getWidth/getHeight.
			if (Build.VERSION.SDK_INT > 12) {
				Point size = new Point();
				display.getSize(size);
				screenWidth = size.x;
				screenHeight = size.y;
			} else {
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}
		}
	}

	void showRateDialog(final boolean exitApp) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LinearLayout lay = new LinearLayout(this);
		dialog.setContentView(lay);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER_HORIZONTAL);
		lay.setBackgroundColor(Color.parseColor("#EDE7E7"));

		final ImageView im = new ImageView(this);
		im.setImageResource(R.drawable.rate);
		im.setScaleType(ScaleType.FIT_XY);
		// Size comes from screen width only, giving a fixed 7:6 image: on a 1080-pixel-wide screen
		// it is 864 by 740 pixels (1080*24/35 rounds down from 740.57).
		im.setLayoutParams(new LayoutParams(screenWidth * 4 / 5,
				screenWidth * 24 / 35));
		lay.addView(im);

		final LinearLayout btnLay = new LinearLayout(this);
		btnLay.setOrientation(LinearLayout.HORIZONTAL);
		btnLay.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		lay.addView(btnLay);

		final Button noBtn = new Button(this);
		noBtn.setText("فعلا نه");
		noBtn.setBackgroundResource(R.drawable.button_red);
		noBtn.setTypeface(Typeface.createFromAsset(getAssets(), "traffic.ttf"));
		noBtn.setTextColor(Color.BLACK);
		noBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		noBtn.setPadding(10, 10, 10, 10);
		// Declining only closes the dialog and stores nothing, so the prompt can return on later
		// back presses.
		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (exitApp) {
					MainActivity.this.finish();
				}
			}
		});
		btnLay.addView(noBtn);

		final Button yesBtn = new Button(this);
		yesBtn.setText("میخوام ۵ ستاره بدم");
		yesBtn.setBackgroundResource(R.drawable.button_green);
		yesBtn.setTypeface(Typeface.createFromAsset(getAssets(), "traffic.ttf"));
		yesBtn.setTextColor(Color.WHITE);
		yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		yesBtn.setPadding(10, 10, 10, 10);
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// If no activity can handle the rate intent, the exception skips the "rate" write
				// but the dialog still closes and, when exitApp is set, the activity still
				// finishes.
				try {
					startActivity(StartupTasks.createRateIntent(MainActivity.this));
					Editor editor = prefs.edit();
					// Once true, onBackPressed stops offering the rating dialog.
					editor.putBoolean("rate", true);
					editor.commit();
				} catch (Exception e) {
				}
				dialog.dismiss();
				if (exitApp) {
					MainActivity.this.finish();
				}
			}
		});
		btnLay.addView(yesBtn);

		dialog.show();
	}

	void showInfoDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setBackgroundColor(Color.parseColor("#786C39"));
		lay.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(lay);

		final TextView textView = new TextView(this);
		textView.setLayoutParams(new LayoutParams(screenWidth * 4 / 5,
				LayoutParams.WRAP_CONTENT));
		textView.setTextColor(Color.parseColor("#CCD3D7"));
		textView.setPadding(5, 5, 5, 10);
		textView.setTypeface(Typeface.createFromAsset(getAssets(),
				"traffic.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Adds 15 pixels of extra spacing between lines while keeping the normal line-height
		// multiplier.
		textView.setLineSpacing(15, 1f);
		textView.setText(resources.getString(R.string.verify_mob_desc));
		lay.addView(textView);

		final LinearLayout btnLay = new LinearLayout(this);
		btnLay.setOrientation(LinearLayout.HORIZONTAL);
		btnLay.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		lay.addView(btnLay);

		final Button noBtn = new Button(this);
		noBtn.setText("بستن");
		noBtn.setBackgroundResource(R.drawable.button_red);
		noBtn.setTypeface(Typeface.createFromAsset(getAssets(), "traffic.ttf"));
		noBtn.setTextColor(Color.parseColor("#CCD3D7"));
		noBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		noBtn.setPadding(10, 10, 10, 10);
		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		btnLay.addView(noBtn);

		final Button yesBtn = new Button(this);
		yesBtn.setText("ارسال درخواست عضویت");
		yesBtn.setBackgroundResource(R.drawable.button_green);
		yesBtn.setTypeface(Typeface.createFromAsset(getAssets(), "traffic.ttf"));
		yesBtn.setTextColor(Color.parseColor("#CCD3D7"));
		yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		yesBtn.setPadding(10, 10, 10, 10);
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// The string resource is parsed as a URI and handed to whichever app handles
					// ACTION_VIEW for it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(resources.getString(R.string.verify_mob_num))));
				} catch (Exception e) {
					// Shown when no app can handle that URI or the launch fails.
					Toast.makeText(MainActivity.this,
							resources.getString(R.string.verify_mob_error),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		btnLay.addView(yesBtn);

		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// runCount holds the count read before this launch was added, so the prompt appears on
		// back presses during the first five launches (stored values 0 to 4) until "rate" is
		// saved.
		if (!prefs.getBoolean("rate", false) && runCount < 5) {
			showRateDialog(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_m);

		measureScreen();
		analyti.initAnalytics(this);
		resources = getResources();
		// The content helper is created once per process and reused when the activity is
		// recreated, while the record helper below is replaced on every onCreate.
		if (contentStore == null)
			contentStore = new NewsDatabaseHelper(MainActivity.this);
		// The asset helper on the next line is opened for writing and closed at once, before
		// StartupTasks runs.
		recordStore = new TabirDatabaseHelper(MainActivity.this);
		(new TabirDatabaseHelper.AssetDatabaseHelper(this))
				.getWritableDatabase().close();

		(new StartupTasks(this)).runTasks();
		// prefs must be set here before the dialogs or onBackPressed read it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		runCount = prefs.getInt("run", 0);
		long first = prefs.getLong("runf", 0);
		Editor editor = prefs.edit();
		// The stored count goes up by one, but the static runCount keeps the earlier value for the
		// rest of this run.
		editor.putInt("run", runCount + 1);

		// rating becomes due three hours after the first run
		if (first == 0) {
			// A zero timestamp means no first run was recorded, so this launch becomes the first
			// and rateDue is left unchanged.
			editor.putLong("runf", System.currentTimeMillis());
		} else {
			// 60*60*1000*3 is 10,800,000 ms, three hours, which fits in an int without overflow.
			if (System.currentTimeMillis() - first > 60 * 60 * 1000 * 3) {
				rateDue = true;
			}
		}
		
		// Because the static keeps its value, once rateDue is true it stays true for the life of
		// the process.
		rateDue = rateDue	|| prefs.getInt("lastVer", 0) == CURRENT_V;
		
		// commit writes the count and timestamp synchronously before the layout is built.
		editor.commit();

		LinearLayout btnsLay = (LinearLayout) findViewById(R.id.btns);
		// Buttons are built in code, so any children declared in the layout are removed first.
		btnsLay.removeAllViews();
		// One shared square LayoutParams, a third of screen width per side, so the three buttons
		// together span the width (360 pixels each on a 1080-pixel screen).
		LinearLayout.LayoutParams btnsParams = new LinearLayout.LayoutParams(
				screenWidth / 3, screenWidth / 3);
		ImageButton imageButton = new ImageButton(this);
		imageButton.setLayoutParams(btnsParams);
		imageButton.setImageResource(R.drawable.btn_news);
		imageButton.setScaleType(ScaleType.FIT_XY);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The first button shows the info dialog instead of starting another activity.
				showInfoDialog();
			}
		});
		btnsLay.addView(imageButton);

		imageButton = new ImageButton(this);
		imageButton.setLayoutParams(btnsParams);
		imageButton.setImageResource(R.drawable.btn_tabir);
		imageButton.setScaleType(ScaleType.FIT_XY);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainActivity.this, DreamActivity.class));
			}
		});
		btnsLay.addView(imageButton);

		imageButton = new ImageButton(this);
		imageButton.setLayoutParams(btnsParams);
		imageButton.setImageResource(R.drawable.btn_saatha);
		imageButton.setScaleType(ScaleType.FIT_XY);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainActivity.this,
						SleepTimeActivity.class));
			}
		});
		btnsLay.addView(imageButton);
	}
}
