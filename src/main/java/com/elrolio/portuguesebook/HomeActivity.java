/*
 * Opens a book file from the app's files directory in the GalleLio reader and keeps the reading
 * position across openings. The class is built with a context, an activity and the book details,
 * and its work is done in openBook. openBook merges the saved reader Config with the dark-mode
 * preference and the user and book details. It then restores a position from
 * files/save/<bookid>.json or, when that file is missing, from a per-book preferences record that
 * it clears after use. While reading, txt_yaz writes each reported position over that JSON file,
 * and loadAssetTextAsString reads it back at the next opening.
 */
package com.elrolio.portuguesebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.gallelio.Config;
import com.gallelio.GalleLio;
import com.gallelio.model.locators.ReadLocator;
import com.gallelio.util.AppUtil;
import com.gallelio.util.ReadLocatorListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.readium.r2.shared.Locations;

public class HomeActivity extends AppCompatActivity implements GalleLio.OnClosedListener, ReadLocatorListener {
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();
    private static final boolean VERBOSE = true; // True
    private GalleLio galleLio;
    private boolean ad_show = false;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private boolean testMode = false;
    private String placementId = "kitapKapanis";
    private boolean isPremium = false;
    private String author;
    private String uid;
    private String title;
    private Context mContext;
    private Activity mActivity;
    String BookName;
    private int bookid;


    /**
     * bookName is the file name under the files directory and the suffix of the preferences name,
     * while title goes into Config as the book name.
     */
    public HomeActivity(Context context, Activity activity, String bookName, int bookid, boolean isPremium, String author, String uid, String title){
        mContext = context;
        BookName = bookName;
        mActivity = activity;
        this.bookid = bookid;
        this.isPremium = isPremium;
        this.author = author;
        this.uid = uid;
        this.title = title;
    }

    protected void openBook(){

        // Dark mode comes from the activity's karanlikmod preferences and is false when unset.
        SharedPreferences check = mActivity.getSharedPreferences("karanlikmod", MODE_PRIVATE);
        boolean gece_modu = check.getBoolean("DARK_MODE", false);//false dark mode kapalı

        galleLio = GalleLio.get()
                .setReadLocatorListener(this)
                .setOnClosedListener(this);
        Config config = AppUtil.getSavedConfig(mContext);
        // Without a saved Config the reader starts horizontal but allows both directions.
        if (config == null) {
            config = new Config();
            config.setDirection(Config.Direction.HORIZONTAL);
            config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        }
        // Only switches night mode on; with the preference off, a saved Config keeps its own night
        // setting.
        if(gece_modu) {
            config.setNightMode(true);
        }
        config.setUid(uid);
        config.setPremium(isPremium);
        config.setAuthor(author);
        config.setBookName(title);
        config.setBookID(bookid);



        // The JSON save file wins over the preferences record when both exist.
        File file = new File(mContext.getFilesDir().getAbsolutePath() + "/save/" + bookid + ".json");
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                "sharedPref" + BookName, MODE_PRIVATE);
        // Each position the reader reports overwrites the book's JSON save file, which the next
        // openBook reads.
        galleLio.setReadLocatorListener(new ReadLocatorListener() {
            @Override
            public void saveReadLocator(ReadLocator readLocator) {
                Log.d("readPosition",readLocator.toJson());
                txt_yaz(String.valueOf(bookid),readLocator.toJson());

            }
        });
        if(file.exists()){
            galleLio.setReadLocator(getLastReadLocator(""+bookid));
        }else {
            String bookId = sharedPref.getString("bookId", "");

            // The href and cfi defaults apply only when bookId is stored without them; created
            // defaults to 0.
            if (!bookId.isEmpty()) {
                String href = sharedPref.getString("href", "/OEBPS/ch01.xhtml");
                String cfi = sharedPref.getString("cfi", "epubcfi(/0!/4/4/8/1:0)");
                int created = sharedPref.getInt("created", 0);
                Locations location = new Locations();
                location.setCfi(cfi);
                Log.d("posizyon2", bookId + "---" + href + "---" + cfi);
                ReadLocator rl = new ReadLocator(bookId, href, created, location);
                galleLio.setReadLocator(rl);
                // Cleared after use, so from then on only the JSON file carries the position.
                sharedPref.edit().clear().apply();
            }
        }

        galleLio.setConfig(config, true).openBook(mContext.getFilesDir().getAbsolutePath()+"/"+BookName);

    }

    /**
     * Reads the save file for bookid and parses it; a failed read passes null to
     * ReadLocator.fromJson.
     */
    private ReadLocator getLastReadLocator( String bookid) {
        String jsonString = loadAssetTextAsString(bookid);
        ReadLocator readLocator = ReadLocator.fromJson(jsonString);
        return readLocator;
    }

    /**
     * Writes msj as the whole content of files/save/<isim>.json and makes the folder and file when
     * they are absent. FileOutputStream without append replaces older content, and getBytes uses
     * the platform default charset. I/O errors are printed, never passed to the caller.
     */
    public void txt_yaz(String isim, String msj)
    {
        String folder_main = "save";
        String path = mContext.getFilesDir().getAbsolutePath() + "/" + folder_main;

        File yeri = new File(path + "/" + isim + ".json");
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
        try {
            if (!yeri.exists()) {
                yeri.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(yeri);
            fos.write(msj.getBytes());


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Joins lines with a newline and adds none at the end, so a file with lines a and b and a
     * final line break gives a, newline, b. Returns null when the file is missing or unreadable.
     */
    private String loadAssetTextAsString(String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            File file = new File(mContext.getFilesDir().getAbsolutePath()+"/save/"+name+".json");
            InputStream is = new FileInputStream(file);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e(HomeActivity.LOG_TAG, "Error opening asset " + name);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(HomeActivity.LOG_TAG, "Error closing asset " + name);
                }
            }
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GalleLio.clear();
        // Lifecycle logs use TAG, declared at the end of the class, and run while VERBOSE is true.
        if (VERBOSE) Log.v(TAG, "- ON DESTROY -");
    }

    @Override
    public void onGalleLioClosed() {
    }

    /**
     * Only logs; positions are saved by the listener set inside openBook.
     */
    @Override
    public void saveReadLocator(ReadLocator readLocator) {
        Log.d(LOG_TAG, "-> saveReadLocator -> " + readLocator.toJson());
    }


    @Override
    public void onStart() {
        super.onStart();
        if (VERBOSE) Log.v(TAG, "++ ON START ++");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (VERBOSE) Log.v(TAG, "+ ON RESUME +");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (VERBOSE) Log.v(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (VERBOSE) Log.v(TAG, "-- ON STOP --");
    }


    private static String TAG = "HomeActivtiy";

}
