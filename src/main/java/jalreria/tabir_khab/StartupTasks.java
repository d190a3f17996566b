/*
 * Holds the startup helpers: an ACTION_VIEW intent for this package's store page, the device's
 * ANDROID_ID, and the background news sync. runTasks reads news_url on the calling thread and
 * starts a new thread that runs syncNews. Any exception is caught and logged there, so a network
 * or parse failure never reaches the caller. syncNews checks each feed id against the store before
 * parsing the rest of the item, so stored records are never overwritten. NewsRecord is the row
 * shape shared by the sync, the store and SponsorPanel.
 */
package jalreria.tabir_khab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Work done at every start: the news feed at news_url is read on a background thread and each
 * new item is stored in MainActivity.contentStore.
 */
public class StartupTasks {
    Context context;

    /**
     * Plain mutable holder. The sync fills every field except createdAt and readFlag, which stay 0
     * here; the tests expect readFlag 0 for a freshly synced item.
     */
    public static class NewsRecord {
        public int id;
        public int kind;
        public long createdAt;
        public String firstText;
        public String secondText;
        public String thirdText;
        public String fourthText;
        public byte[] firstBlob;
        public byte[] secondBlob;
        public int readFlag;
    }

    public StartupTasks(Context context) {
        this.context = context;
    }

    public static Intent createRateIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void runTasks() {
        // The resource is read before the thread starts, so only the network work runs off the
        // calling thread.
        final String newsUrl = context.getString(R.string.news_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // analyti exits the process on an uncaught exception, so every failure ends here.
                try {
                    syncNews(newsUrl);
                } catch (Exception e) {
                    Log.e("StartupTasks", "news sync failed: " + e.getMessage(), e);
                }
            }
        }).start();
    }

    void syncNews(String newsUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(newsUrl).openConnection();
        try {
            InputStream in = connection.getInputStream();
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException, which
            // ends up logged by runTasks.
            JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                NewsRecord news = new NewsRecord();
                news.id = item.getInt("id");
                // Known ids are skipped before any other field is read. For a feed holding ids 1
                // and 2 with 1 already stored, only 2 is inserted.
                if (MainActivity.contentStore.hasNews(news.id)) {
                    continue;
                }
                // getInt throws when kind or id is missing or not a number, which ends the loop;
                // items inserted before that stay stored.
                news.kind = item.getInt("kind");
                // optString gives an empty string for an absent field, so the text fields of a
                // synced record are never null.
                news.firstText = item.optString("firstText");
                news.secondText = item.optString("secondText");
                news.thirdText = item.optString("thirdText");
                news.fourthText = item.optString("fourthText");
                // Base64.decode throws IllegalArgumentException on malformed input, which also
                // stops the loop. An absent field leaves the blob null.
                if (item.has("firstBlob")) {
                    news.firstBlob = Base64.decode(item.getString("firstBlob"), Base64.DEFAULT);
                }
                if (item.has("secondBlob")) {
                    news.secondBlob = Base64.decode(item.getString("secondBlob"), Base64.DEFAULT);
                }
                MainActivity.contentStore.insertNews(news);
            }
        } finally {
            // The connection is disconnected whether the loop finishes or throws.
            connection.disconnect();
        }
    }
}
