/*
 * Main screen activity that shows three pages of book lists, fills them from a JSON document
 * fetched with Volley or from a copy kept in SharedPreferences, and wraps them in a drawer, a
 * bottom navigation bar, a search bar, a banner ad and a rating prompt. onCreate chooses the data
 * source first. The "veri" flag comes from the "veritasarrufu" preferences and is forced on when
 * no network is active. When it is on, the cached "mainJson_english" string is handed to
 * SectionsPagerAdapter, which parses it itself. Otherwise onRefreshYeni fetches the document and
 * setVerilerEnglish pushes each array into the tab fragments the adapter remembers. checkFirstRun
 * writes the chosen language to "FirstPreference", and attachBaseContext reads it back to set the
 * locale before the layout inflates.
 */
package com.elrolio.portuguesebook;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.kobakei.ratethisapp.RateThisApp;
import com.elrolio.portuguesebook.util.InitApplication;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.banner.Yodo1MasBannerAdListener;
import com.yodo1.mas.banner.Yodo1MasBannerAdView;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.helper.model.Yodo1MasAdBuildConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        MaterialSearchBar.OnSearchActionListener {

    /**
     * Holds the three tab fragments. setVerilerEnglish reaches them through getItem, so the
     * adapter must exist before a response arrives; onCreate builds it before it can call
     * onRefreshYeni.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    Dialog dialog;
    /**
     * Spinner position picked in the first-run dialog: 0 for the first entry, 1 for the second. It
     * is preset to 1 when the device language is "en", and SectionsPagerAdapter.getItem reads it
     * when it builds the cached middle tab.
     */
    private int islem_secim_index;
    private MaterialSearchBar searchBar;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Boolean subsProOK = false;
    private boolean readyToPurchase = false;
    private boolean isLoaded = false;
    private View bannerView;
    /**
     * Play in-app review manager, created at the end of rate() and used by review().
     */
    ReviewManager manager;

    /**
     * Read from the "acik" key of "veritasarrufu" and forced to true when isNetworkAvailable
     * reports no connection. It decides whether cached JSON is used at start and whether a fresh
     * response is written back to that cache.
     */
    private boolean veri;


    private static String TAG="Main2Actvity";

    /**
     * GET endpoint for the page JSON. setVerilerEnglish expects the arrays "mainBooks",
     * "encokIndirilen", "listeler", "last" and "random" in the response.
     */
    public String URL_PRODUCTS_en="https://content.example/portuguese/database/mainPage.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colored status and navigation bars
            Window window = getWindow();
            // Drawing the system bar backgrounds while the translucent status flag is cleared is
            // what lets the two colour calls below take effect.
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_app));

        }

        SharedPreferences karanlik_prefs = getSharedPreferences("karanlikmod", Context.MODE_PRIVATE);


        // The night mode is set before setContentView, so the layout inflates with the matching
        // day or night resources.
        if (karanlik_prefs.getBoolean("DARK_MODE",false)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        SharedPreferences prefs=getSharedPreferences("veritasarrufu", Context.MODE_PRIVATE);
        veri=prefs.getBoolean("acik",false);
        // With no active network the stored setting is ignored: the cache is used and the int_bag
        // message is shown.
        if(!isNetworkAvailable(Main2Activity.this)){
            veri=true;
            Toast.makeText(Main2Activity.this,R.string.int_bag,Toast.LENGTH_LONG).show();
        }

        // Stays empty whenever veri is false, and the adapter treats an empty string as the signal
        // to take its online path.
        String mainJson="";

        if(veri){
            mainJson=prefs.getString("mainJson_english","");
        }

        setContentView(R.layout.activity_main);

        mViewPager = findViewById(R.id.container);

        // This check reads InitApplication's night flag, which is separate from the "karanlikmod"
        // preference read above.
        if (InitApplication.getInstance().isNightModeEnabled()){
            mViewPager.setBackgroundResource(0);
        }else{
            mViewPager.setBackground(ContextCompat.getDrawable(Main2Activity.this,R.drawable.wood_sheet_tile));
        }

        // When veri is true and the cached JSON is non-empty, the adapter fills the fragments
        // straight from that string. In every other case it hands out empty fragments that are
        // filled later.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),veri,mainJson);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With three pages, a limit of 3 keeps every page alive. Tabs that are not on screen
        // therefore stay attached and still receive the data setVerilerEnglish pushes into them.
        mViewPager.setOffscreenPageLimit(3);


        TabLayout tabLayout=findViewById(R.id.tabs);

        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_color), getResources().getColor(R.color.tab_selected_color));

        // The pair of listeners links the two views in both directions: a swipe moves the tab
        // indicator and a tab tap moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        tabLayout.setVisibility(View.VISIBLE);

        tabLayout.getTabAt(1).select();//orta tab


        reklam(); // yodo reklam



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // When online, the page data is always fetched. When offline, it is fetched only if
        // nothing is cached. Example: veri is true and the cache is empty, so onRefreshYeni runs;
        // if the request succeeds, setVerilerEnglish stores the response, and the next offline
        // start has data.
        if(veri){
            if(mainJson.isEmpty()){
                onRefreshYeni();
            }
        }else{
            onRefreshYeni();
        }


        //Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The instance-ID token is only logged. A failed task is logged as a warning and otherwise
        // ignored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = Objects.requireNonNull(task.getResult()).getToken();

                        Log.d("tokenFirebase", token);
                    }
                });


        BottomNavigationBar bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        // Items are indexed in the order they are added: 0 liked books, 1 my books, 2 search, 3
        // categories. Position 2 starts out highlighted.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.heart_off, R.string.begendiklerim))
                .addItem(new BottomNavigationItem(R.drawable.bookdrawer, R.string.kitaplar_m))
                .addItem(new BottomNavigationItem(R.drawable.ic_search, R.string.kitap_ara))
                .addItem(new BottomNavigationItem(R.drawable.ic_layers_black_24dp, R.string.kategoriler))
                .setFirstSelectedPosition(2)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Each branch opens another screen over this one with a fade. Position 4 sends a
                // signed-out Firebase user to Login with request code 1, and a signed-in user to
                // Listelerim.
                switch (position){
                    case 0:
                        startActivity(new Intent(Main2Activity.this,LikedBooks.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 1:
                        startActivity(new Intent(Main2Activity.this,Kitaplarim.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 2:
                        startActivity(new Intent(Main2Activity.this,SearchActivityMain.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 3:
                        startActivity(new Intent(Main2Activity.this,CategoryBooks.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 4:
                        if(FirebaseAuth.getInstance().getCurrentUser() == null){
                            Intent i=new Intent(Main2Activity.this,Login.class);
                            startActivityForResult(i,1);
                        }else{
                            startActivity(new Intent(Main2Activity.this,Listelerim.class));
                        }
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

                // Same mapping as onTabSelected. Without it, tapping the item that is already
                // highlighted (search, at start) would do nothing.
                switch (position){
                    case 0:
                        startActivity(new Intent(Main2Activity.this,LikedBooks.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 1:
                        startActivity(new Intent(Main2Activity.this,Kitaplarim.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 2:
                        startActivity(new Intent(Main2Activity.this,SearchActivityMain.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 3:
                        startActivity(new Intent(Main2Activity.this,CategoryBooks.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 4:
                        if(FirebaseAuth.getInstance().getCurrentUser() == null){
                            Intent i=new Intent(Main2Activity.this,Login.class);
                            startActivityForResult(i,1);
                        }else{
                            startActivity(new Intent(Main2Activity.this,Listelerim.class));
                        }
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                }

            }
        });


        // rate, sharedpref, searchBar and checkFirstRun run after the layout is set. The first-run
        // dialog is shown last, on top of the finished screen.
        rate();

        sharedpref();

        searchBar();

        checkFirstRun();

        SharedPreferences sonKitapPrefs=getSharedPreferences("son_kitap_bilgiler",Context.MODE_PRIVATE);
        // A stored bookID other than the default -1 means a last-read book has been saved. Only
        // then is the resume button shown and wired.
        if (sonKitapPrefs.getInt("bookID",-1)!=-1){
            son_okunan_buton_hazirla(sonKitapPrefs);
        }

    }

    /**
     * The click handler captures the preferences object itself rather than its values, so a click
     * reads whatever is stored at that moment.
     */
    private void son_okunan_buton_hazirla(SharedPreferences prefs) {
        FloatingActionButton fab = findViewById(R.id.fabMain);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(view -> son_okunan_git(prefs));
    }

    /**
     * Rebuilds the BookDetails extras from the stored last-read book. Missing keys fall back to
     * the fallback title, page 0, a single space for the strings and id 1.
     */
    private void son_okunan_git(SharedPreferences prefs) {
        String title = prefs.getString("title","Hata oluştu");
        int pageCount = prefs.getInt("pageNumber",0);
        String url = prefs.getString("bookUrl"," ");
        String cover = prefs.getString("image"," ");
        String author = prefs.getString("author"," ");
        String desc = prefs.getString("description"," ");
        int id = prefs.getInt("bookID",1);


        Intent intent = new Intent(Main2Activity.this,BookDetails.class);
        intent.putExtra("title",title);
        intent.putExtra("image",cover);
        intent.putExtra("author",author);
        intent.putExtra("pageNumber",pageCount);
        intent.putExtra("description",desc);
        intent.putExtra("bookUrl",url);
        intent.putExtra("bookID",id);
        startActivity(intent);
    }

    /**
     * Fills the tabs from the same five arrays as setVerilerEnglish. Its finally block always
     * stores the raw response under "mainJson", whether parsing succeeded or not, and without
     * checking veri.
     */
    private void setVeriler(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray mainBooks = obj.getJSONArray("mainBooks");
            JSONArray encokIndirilen = obj.getJSONArray("encokIndirilen");
            JSONArray listeler = obj.getJSONArray("listeler");
            JSONArray last = obj.getJSONArray("last");
            JSONArray random = obj.getJSONArray("random");

            // On the online path getItem returns the instance kept in fragmentHashMap, so these
            // calls reach the fragment the pager actually shows.
            Tab2 tab2 = (Tab2) mSectionsPagerAdapter.getItem(1);
            tab2.mainBooks(mainBooks);//mainbooksfrag
            tab2.encokindirilenBooks(encokIndirilen);//encoksatanbooksfrag
            tab2.listeGetirBooks(listeler);
            // The shimmer stops only after all three middle-tab sections have been handed their
            // arrays.
            tab2.stopShimmer();

            Tab3 tab3 = (Tab3) mSectionsPagerAdapter.getItem(2);
            tab3.lastbooks(last);

            Tab1 tab1 = (Tab1) mSectionsPagerAdapter.getItem(0);
            tab1.randombooks(random);

        }  catch (JSONException e) {
            e.printStackTrace();

        } finally {
            SharedPreferences prefs=getSharedPreferences("veritasarrufu", Context.MODE_PRIVATE);
            prefs.edit().putString("mainJson",response).apply();

            Log.d("mainof2",response);
        }

    }

    private void setVerilerEnglish(String response) {
        try {
            // All five arrays are read before any tab is touched. If one key is missing, the
            // JSONException leaves every tab unchanged, not just the one that needed it.
            JSONObject obj = new JSONObject(response);
            JSONArray mainBooks = obj.getJSONArray("mainBooks");
            JSONArray encokIndirilen = obj.getJSONArray("encokIndirilen");
            JSONArray listeler = obj.getJSONArray("listeler");
            JSONArray last = obj.getJSONArray("last");
            JSONArray random = obj.getJSONArray("random");

            Tab2 tab2 = (Tab2) mSectionsPagerAdapter.getItem(1);
            tab2.mainBooks(mainBooks);//mainbooksfrag
            tab2.encokindirilenBooks(encokIndirilen);//encoksatanbooksfrag
            tab2.listeGetirBooks(listeler);
            tab2.stopShimmer();

            Tab3 tab3 = (Tab3) mSectionsPagerAdapter.getItem(2);
            tab3.lastbooks(last);

            Tab1 tab1 = (Tab1) mSectionsPagerAdapter.getItem(0);
            tab1.randombooks(random);


        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // The finally block also runs after a JSONException, so an unparsable response is
            // still cached when veri is true. Example: online with the setting off, nothing is
            // stored; offline with an empty cache, the fetched text is saved under
            // "mainJson_english".
            if(veri){
                SharedPreferences prefs=getSharedPreferences("veritasarrufu", Context.MODE_PRIVATE);
                prefs.edit().putString("mainJson_english",response).apply();
                Log.d("mainof2",response);
            }

        }
    }



    /**
     * Fetches the page JSON through the app's Volley queue. Volley delivers the response on the
     * main thread, so the tabs can be updated directly.
     */
    private void onRefreshYeni() {
        // On success the whole body goes to setVerilerEnglish. On error only a toast and a log
        // entry follow; there is no retry, and the tabs keep whatever they already show.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS_en,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        setVerilerEnglish(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Toast.makeText(Main2Activity.this,R.string.connect_error, Toast.LENGTH_LONG).show();
                            Log.d("errorX",error.toString());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Log.d("errorX",e.toString());

                        }

                    }
                });

        // The request joins the application-wide queue held by InitApplication instead of a queue
        // created per activity.
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Sets up the ad SDK and places the main banner. Initialisation is asynchronous and its
     * callbacks only log, while the banners are created right away without waiting for it.
     */
    public void reklam(){
        // Enable the user privacy dialog.
        Yodo1MasAdBuildConfig config = new Yodo1MasAdBuildConfig.Builder()
                .enableUserPrivacyDialog(true)
                .build();
        Yodo1Mas.getInstance().setAdBuildConfig(config);

        Yodo1Mas.getInstance().init(this, "YOUR_YODO1_APP_KEY", new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {

                Log.d("failed_yodo","initsuccess");



            }

            @Override
            public void onMasInitFailed(@NonNull Yodo1MasError error) {
                Log.d("failed_yodo","faile:" + error.getMessage());
            }
        });

        // Both a main banner and a details banner are created here, but only the main banner is
        // added to this screen.
        AdManager adManager = new AdManager(this,this);

        adManager.createMainBannerAd();

        adManager.createDetailsBannerAd();

        Yodo1MasBannerAdView bannerAdView = adManager.getMainBanner();

        // Only the load and failure events are logged; opened, closed and failed-to-open are
        // ignored.
        bannerAdView.setAdListener(new Yodo1MasBannerAdListener() {
            @Override
            public void onBannerAdLoaded(Yodo1MasBannerAdView ad) {
                Log.d("failed_yodo","onBannerAdLoaded");

            }

            @Override
            public void onBannerAdFailedToLoad(Yodo1MasBannerAdView ad, Yodo1MasError error) {
                Log.d("failed_yodo","onBannerAdFailedToLoad");

            }

            @Override
            public void onBannerAdOpened(Yodo1MasBannerAdView ad) {

            }

            @Override
            public void onBannerAdClosed(Yodo1MasBannerAdView ad) {

            }

            @Override
            public void onBannerAdFailedToOpen(Yodo1MasBannerAdView ad, Yodo1MasError error) {

            }
        });


        LinearLayout mainLayout=findViewById(R.id.reklam);

        // The banner is added to the R.id.reklam container only when AdManager returned one.
        if (bannerAdView != null){
            mainLayout.addView(bannerAdView);
        }

    }

    public void rate(){
// 3 gün sonra 4 kez uygulama kullanıldıktan sonra yıldız çıkart.
        RateThisApp.Config config = new RateThisApp.Config(3,4);
        config.setTitle(R.string.rateTitle);
        config.setMessage(R.string.rateMessage);
        config.setYesButtonText(R.string.rateYesButton);
        config.setNoButtonText(R.string.rateCancelButton);
        config.setCancelButtonText(R.string.rateNoButton);

        RateThisApp.init(config);
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);

        // The callback is set after the dialog may already be visible. Button clicks are delivered
        // later on the main thread, so it is in place by then.
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                review();
            }
            @Override
            public void onNoClicked() {


            }
            @Override
            public void onCancelClicked() {
                RateThisApp.stopRateDialog(Main2Activity.this);
            }
        });

        // manager is assigned after the callback is registered. review() only runs from a later
        // "yes" click, by which time it is set.
        manager = ReviewManagerFactory.create(this);
    }

    private void review() {
        // Two-step Play review flow: first request a ReviewInfo, then launch the flow with it. A
        // failed request shows the "In-App Request Failed" toast. The completion toast appears
        // whenever the launched flow finishes, because Play does not report whether a review was
        // actually left.
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(requestTask -> {
            if(requestTask.isSuccessful()){
                ReviewInfo reviewInfo = requestTask.getResult();
                com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(Main2Activity.this, reviewInfo);
                flow.addOnFailureListener(e -> Toast.makeText(Main2Activity.this, "Rating Failed", Toast.LENGTH_SHORT).show()).addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.play.core.tasks.Task<Void> task) {
                        Toast.makeText(Main2Activity.this, "Review Completed, Thank You! ", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).addOnFailureListener(e -> Toast.makeText(Main2Activity.this, "In-App Request Failed", Toast.LENGTH_SHORT).show());
    }


    /**
     * Runs only while "isFirstRuns" is missing or true. The dialog is cancelable, and closing it
     * without the button leaves the flag set, so it appears again on the next launch.
     */
    public void checkFirstRun() {
        SharedPreferences prefs = getSharedPreferences("FirstPreference", MODE_PRIVATE);
        boolean isFirstRun= prefs.getBoolean("isFirstRuns", true);
        int secim_log=0;

        if (isFirstRun) {
            String lang = Locale.getDefault().getLanguage();
            if (lang.equals("en")){
                islem_secim_index = 1;
            }


            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(true);

            dialog.show();

            final String[] secimler = {"Türkçe", "English"};

            Spinner s = dialog.findViewById(R.id.spinner_acilis);
            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item ,secimler);
            adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s.setAdapter(adp1);

            // A device language other than "tr" preselects English and already writes book_lang
            // and app_lang as 1, before the user confirms anything.
            if (lang.equals("tr")){
                s.setSelection(0);
            }else{
                s.setSelection(1);
                getSharedPreferences("FirstPreference",MODE_PRIVATE).edit().putInt("book_lang",1).putInt("app_lang",1).apply();
                secim_log=1;

            }

            s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    islem_secim_index=position;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // A captured copy for the inner class, used only in the log line.
            int finalSecim = secim_log;
            dialog.findViewById(R.id.button_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences pref = getSharedPreferences("FirstPreference", MODE_PRIVATE);
                    // Both language keys take the spinner index, and the first-run flag is cleared
                    // in the same edit.
                    pref.edit().putBoolean("isFirstRuns", false).putInt("book_lang",islem_secim_index).putInt("app_lang",islem_secim_index).apply();

                    // The activity restarts only when the choice differs from the device language,
                    // so attachBaseContext can apply the stored locale. Example: device "de", user
                    // picks index 0, lang is not "tr", so the activity restarts and
                    // attachBaseContext reads app_lang 0 and uses "tr". Device "en" keeping index
                    // 1 just closes the dialog.
                    if(islem_secim_index==1){
                        if(lang.equals("en")){
                            dialog.dismiss();
                        }else{
                            dialog.dismiss();
                            Intent intent = new Intent(Main2Activity.this, Main2Activity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        if(lang.equals("tr")){
                            dialog.dismiss();
                        }else{
                            dialog.dismiss();
                            Intent intent = new Intent(Main2Activity.this, Main2Activity.class);
                            startActivity(intent);
                            finish();
                        }
                    }




                    Log.d("secimm",lang+"---"+finalSecim);

                }
            });

        }

    }

    /**
     * Shows a full-screen splash dialog and closes it after 5000 ms through a Handler bound to the
     * calling thread's looper. Back can close it sooner because it is cancelable.
     */
    public void showsplash(){
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.splash_screen);
        dialog.setCancelable(true);

        dialog.show();

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        },5000);
    }


    /**
     * Serves the three pages in two modes. With cached JSON, each getItem call builds new
     * fragments filled from that string. Otherwise it builds empty fragments once and keeps them
     * in fragmentHashMap for later data delivery.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        boolean offline;
        String response;

        public SectionsPagerAdapter(FragmentManager fm,boolean offline,String response ) {
            super(fm);
            this.offline=offline;
            this.response=response;
            Log.d("mainAyristir",response);
        }

        private HashMap<Integer, Fragment> fragmentHashMap = new HashMap<>();

        @Override
        public Fragment getItem(int position) {
            // Example: offline with a cached string, getItem(2) returns a new Tab3 filled from
            // "last" and stores nothing in the map. A later call builds yet another instance.
            if (offline && !response.isEmpty()){
                switch (position) {
                    case 0:
                        Tab1 tab1 = new Tab1();
                        tab1.randombooks(responseAyristir("random"));
                        return tab1;
                    case 1:
                        Tab2 tab2 = new Tab2(offline);
                        tab2.mainBooks(responseAyristir("mainBooks"));//mainbooksfrag
                        // Only index 0 (the first spinner entry) fills the most-downloaded and
                        // list sections from the cache.
                        if(islem_secim_index==0){
                            tab2.encokindirilenBooks(responseAyristir("encokIndirilen"));//encoksatanbooksfrag
                            tab2.listeGetirBooks(responseAyristir("listeler"));
                        }
                        return tab2;
                    case 2:
                        Tab3 tab3 = new Tab3();
                        tab3.lastbooks(responseAyristir("last"));
                        return tab3;
                    default:
                        return null;
                }
            }
            // requireNonNull only satisfies the nullness check; the value was just tested as
            // non-null.
            if (fragmentHashMap.get(position) != null) {
                return Objects.requireNonNull(fragmentHashMap.get(position));
            }
            switch (position) {
                case 0:
                    Tab1 tab1 = new Tab1();
                    fragmentHashMap.put(position, tab1);
                    return tab1;
                case 1:
                    // Tab2 receives the offline flag, which is false or paired with an empty cache
                    // on this path.
                    Tab2 tab2 = new Tab2(offline);
                    fragmentHashMap.put(position, tab2);
                    return tab2;
                case 2:
                    Tab3 tab3 = new Tab3();
                    fragmentHashMap.put(position, tab3);
                    return tab3;
                default:
                    return null;
            }
        }

        // After a recreation the pager takes back the tabs the fragment manager kept, without
        // calling getItem: remembering what it shows lets setVerilerEnglish fill those tabs.
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentHashMap.put(position, fragment);
            return fragment;
        }

        /**
         * Re-parses the whole cached string for each key. A missing key or malformed JSON is
         * logged and returns null, and that null is passed to the tab unchanged.
         */
        private JSONArray responseAyristir(String key) {
            JSONArray array = null;
            try{
                Log.d("mainAyristir",response);
                JSONObject obj=new JSONObject(response);
                array=obj.getJSONArray(key);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return array;


        }

        @Override
        public int getCount() {
            // Must agree with the cases handled in getItem and getPageTitle. Positions beyond 2
            // return null in both.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are fixed Turkish strings, so they do not follow the language picked in
            // the first-run dialog.
            switch (position) {
                case 0:
                    return "Rastgele Kitaplar";
                case 1:
                    return "Önerilenler";
                case 2:
                    return "En çok Okunan";

            }
            return null;
        }
    }



    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Restarts this activity in place, which reruns onCreate and so repeats the data-source
        // decision and fetch.
        if (id == R.id.anasayfa) {
            Intent intent=new Intent(Main2Activity.this,Main2Activity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.okuduklarimMenu) {
            startActivity(new Intent(Main2Activity.this,ProfileOkuduklarim.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else if (id == R.id.alintilarMenu) {
            startActivity(new Intent(Main2Activity.this,Highlight.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }else if(id==R.id.kitap_istek){
            startActivity(new Intent(Main2Activity.this,KitapOneri.class));
        }
        else if(id==R.id.onerileriniz_menu){
            startActivity(new Intent(Main2Activity.this,Onerileriniz.class));
        }
        else if(id==R.id.bize_ulasin){

        }
        else if (id == R.id.settings) {
            SettingsActivityFlat set =new SettingsActivityFlat();
            set.show(getSupportFragmentManager().beginTransaction(),"SettingsTag");


        } else if (id == R.id.puanver) {
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
            }

        } else if (id == R.id.uyari) {
            startActivity(new Intent(Main2Activity.this,TelifBildirimi.class));
        }else if(id == R.id.premiumOl){

        }else if (id == R.id.profilim){

            // A signed-out Firebase user is sent to Login; a signed-in one goes to Profile.
            if(FirebaseAuth.getInstance().getCurrentUser() == null){
                Intent i=new Intent(Main2Activity.this,Login.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
            else{
                startActivity(new Intent(Main2Activity.this,Profile.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        }

        // The drawer is closed for every item, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void searchBar() {
        searchBar=findViewById(R.id.searchBarMain);
        searchBar.setOnSearchActionListener(this);
        // Sets the search bar's card elevation to 5 after its search listener is attached.
        searchBar.setCardViewElevation(5);
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // The field is cleared before the query is passed on, so the query travels only as the
        // "title" extra. requireNonNull throws if no view has focus when the keyboard is hidden.
        searchBar.setText("");
        Intent intent=new Intent(getApplicationContext(),SearchActivityMain.class);
        intent.putExtra("title",text.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(Objects.requireNonNull(this.getCurrentFocus()).getWindowToken(),
                0);
        searchBar.closeSearch();
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // Both the back arrow and the clear icon close the search. Every button code is logged.
        if (buttonCode == MaterialSearchBar.BUTTON_BACK || buttonCode== R.id.mt_clear) {
            searchBar.closeSearch();
        }
        Log.d("searchButton",String.valueOf(buttonCode));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself as connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate. Until the first-run dialog is confirmed, the device language is
        // used unchanged. After that, app_lang 0 maps to "tr" and any other value to "en".
        // Example: app_lang 1 gives "en".
        SharedPreferences getPrefs = newBase.getSharedPreferences("FirstPreference",MODE_PRIVATE);
        boolean inFirstTime = getPrefs.getBoolean("isFirstRuns",true);
        String lang= Locale.getDefault().getLanguage();

        if(!inFirstTime){
            int langSecim = getPrefs.getInt("app_lang",0);

            if (langSecim==0){
                lang="tr";
            }else{
                lang="en";
            }
            Log.d("local_user2",lang);
            LocaleHelper.onCreate(newBase);
            LocaleHelper.setLocale(newBase,lang);
        }

        // The chosen language code wraps the base context, so resources resolve in that language
        // from the first inflation onward.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings action is consumed here with no further action.
        if (item.getItemId() == R.id.action_settings) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Writes "FirstTime" as true to the default preferences once. Later calls find it already set
     * and write nothing.
     */
    public void sharedpref(){
        String FIRST = "FirstTime";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (!prefs.getBoolean(FIRST, false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(FIRST, true);
            editor.apply();
        }
    }
}
