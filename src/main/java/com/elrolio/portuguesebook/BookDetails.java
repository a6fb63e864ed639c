/*
 * Shows the detail screen for one book. It reads the book's fields from the launching Intent, or
 * from default SharedPreferences when the activity is recreated, then fills the header,
 * description and category links and loads the cover with Glide. The main button has two modes.
 * While no local file exists it downloads the book through DownloadTask into getFilesDir(). Once
 * the file exists it opens the book through checkFirstRun, reklam2 and file_read. Volley requests
 * on the application's shared queue fetch comments and the author's other books, list names and
 * list inserts, and their listeners update the views. Fields such as bookName, Book_URL, bookID
 * and indir_oku_buton are shared by onCreate, the click handlers and the download callbacks, so
 * onCreate must have set them before any click arrives.
 */
package com.elrolio.portuguesebook;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.elrolio.portuguesebook.fragments.AuthorsBooksFragment;
import com.elrolio.portuguesebook.fragments.KategoriFragment;
import com.elrolio.portuguesebook.util.InitApplication;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.banner.Yodo1MasBannerAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Nearly all state lives in fields set during onCreate. The click listeners, Volley callbacks and
 * DownloadTask read those fields when they run rather than copying them, so a later change to
 * bookName or Book_URL affects every action taken afterwards.
 */
public class BookDetails extends AppCompatActivity {

    /**
     * verifyStoragePermissions passes this request code. onRequestPermissionsResult only acts on
     * code 100, so results for this code reach only the super call.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * verifyStoragePermissions asks for both storage permissions in one system request.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String LOG_TAG = "Bookdetails";
    Toolbar toolbar;
    DatabaseHelper mDatabaseHelper;
    /**
     * Rows in the "Kitaplarim" table mark downloads that finished. DownloadTask.onPostExecute adds
     * a row on success. On recreation, onCreate deletes any local file that has no row.
     */
    DatabaseHelper mDatabaseHelperKitaplarim;
    /**
     * This starts as the tail of Book_URL and near the end of onCreate is replaced by a form
     * without spaces or accents. DownloadTask, file_read and the delete menu all build the local
     * path from it, so they agree on one file name.
     */
    String bookName;
    String get_title;
    String get_author;
    /**
     * This value is kept when the Intent carries no description, and it is also what gets stored
     * in the prefs in that case.
     */
    String get_description = "bos";
    String category;
    /**
     * Stays null until it is read from the Intent or the prefs. Glide loads from it and the liked
     * and downloaded tables store it.
     */
    String image_url = null;
    private int PageNumber;
    private String Book_author;
    int get_page_number;
    private String Book_URL;
    private String Description;
    private int bookID;
    private int islem_secim_index;
    /**
     * Read from "isFirstRunsBooks". When it is true for a non-premium user, onCreate hides the
     * download and description sections until getdata reveals them. checkFirstRun rereads the same
     * key rather than using this copy.
     */
    private boolean isFirstRun;
    Button butons;
    private RecyclerView myrv_author;
    private RecyclerViewAdapter myAdapter_author;
    private RecyclerViewAdapterComments myAdapter_comments;
    ProgressDialog mProgressDialog;
    ImageView img_book_thumbnail;
    private List<Comments> lstComments = new ArrayList<>();
    private List<Book> lstBook = new ArrayList<>();
    /**
     * Endpoint that returns the signed-in user's list names, used by listemiGetir.
     */
    private String URL_PRODUCTS_isimgetir = "http://library-api.example/bookapi/liste/isimler";
    /**
     * Endpoint that adds this book to a named list, used by listeKitapEkle.
     */
    private String URL_PRODUCTS_listekitaplar = "http://library-api.example/bookapi/liste/insert";
    /**
     * countBooks posts bookID here each time a download starts.
     */
    private String URL_Toplamsayi = "http://catalog.example/portuguese/database/indirilme_sayilari.php";
    /**
     * False means the main button downloads, true means it opens the local file. It becomes true
     * in onCreate when the file already exists, or in onPostExecute after a successful download.
     */
    private boolean indir_oku_buton=false;
    /**
     * reklam2 shows an interstitial only while this is true. displayInterstitialAd clears it after
     * actually showing one and onStop clears it, and nothing shown sets it back to true.
     */
    private boolean isUnityShow = true;
    Yodo1MasBannerAdView mAdView;
    /**
     * Set when the Intent extra "notification" is true. Up navigation then starts Main2Activity
     * and finishes instead of going back.
     */
    private boolean notification=false;
    private FirebaseAuth mAuth;
    private TextView textViewCategory;
    private boolean isPremium=false;
    /**
     * Tracks whether the description is expanded (unlimited lines) or collapsed to 4 lines.
     */
    boolean fazla=false;
    /**
     * getdata returns this field immediately, before its request has answered, so the returned
     * value never reflects that response.
     */
    int open=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window, and it shows blank in
        // the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The premium flag comes from the "isPremium" file, key "premium", default false. It
        // decides whether banner and interstitial ads run and whether the premium menu icon is
        // shown.
        SharedPreferences pref_ispremium = getApplicationContext().getSharedPreferences("isPremium", 0); // 0 - for private mode
        isPremium=pref_ispremium.getBoolean("premium",false);
        SharedPreferences settings = getSharedPreferences("FirstPreference", Context.MODE_PRIVATE);
        isFirstRun = settings.getBoolean("isFirstRunsBooks", true);
        setContentView(R.layout.activity_book_details);
        CoordinatorLayout coordinatorLayout=findViewById(R.id.coordinator_detail);
        // In night mode the coordinator's background resource is cleared so it does not cover the
        // themed background.
        if(InitApplication.getInstance().isNightModeEnabled()){
            coordinatorLayout.setBackgroundResource(0);
        }
        // Non-premium users get the banner from reklam. On a first run the download row, read-all
        // text and description are also hidden until getdata's response carries open "1".
        if(!isPremium){

            reklam();

            if(isFirstRun){
                LinearLayout linearIndir=findViewById(R.id.linearIndir);
                linearIndir.setVisibility(View.GONE);
                TextView readAll=findViewById(R.id.detail_read_all);
                readAll.setVisibility(View.GONE);
                LinearLayout descriptionContainer=findViewById(R.id.detail_description_container);
                descriptionContainer.setVisibility(View.GONE);
                getdata();
            }
        }
        // mAuth must exist before file_read or the options menu run, because both call
        // getCurrentUser on it.
        mAuth = FirebaseAuth.getInstance();

        toolbar = findViewById(R.id.toolbar_detail);
        TextView title = findViewById(R.id.textView7);
        TextView page = findViewById(R.id.textView5);
        View gradient=findViewById(R.id.gradient);
        TextView author = findViewById(R.id.textView6);
        final HtmlTextView description = findViewById(R.id.textView2);
        LikeButton likeButton = findViewById(R.id.like_button);
        // Two helpers on separate tables: "liked_books" backs the like button and "Kitaplarim"
        // records finished downloads.
        mDatabaseHelper = new DatabaseHelper(this, "liked_books");
        mDatabaseHelperKitaplarim = new DatabaseHelper(this, "Kitaplarim");
        butons=findViewById(R.id.button5);
        setSupportActionBar(toolbar);
        textViewCategory=findViewById(R.id.textViewCategory);

        islem_secim_index=getSharedPreferences("FirstPreference", MODE_PRIVATE).getInt("book_lang", 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        img_book_thumbnail = findViewById(R.id.imageView2);

        // The default prefs hold the last displayed book so that a recreated activity
        // (savedInstanceState not null) can rebuild the screen without its Intent.
        SharedPreferences mPrefs =PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPrefs.edit();
        butons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In open mode reading needs READ_EXTERNAL_STORAGE. If it is granted,
                // checkFirstRun runs at once. Otherwise a request with code 100 is made and
                // onRequestPermissionsResult continues the flow. The book record below is saved
                // whichever way the permission goes.
                if(indir_oku_buton){

                    if(ContextCompat.checkSelfPermission(BookDetails.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED){
                        checkFirstRun();
                    }else{
                        ActivityCompat.requestPermissions(BookDetails.this, new String []{Manifest.permission.READ_EXTERNAL_STORAGE},100);
                    }
                    // "son_kitap_bilgiler" receives the full record of the book being opened,
                    // while "son_kitap" keeps only its title.
                    getSharedPreferences("son_kitap_bilgiler",MODE_PRIVATE).edit().putString("title",get_title).putString("image",image_url)
                            .putString("author",get_author).putInt("pageNumber",get_page_number)
                            .putString("description",get_description).putString("bookUrl",Book_URL).putString("bookName",bookName).putString("category",category).putInt("bookID",bookID).apply();
                    getSharedPreferences("son_kitap",MODE_PRIVATE).edit().putString("son_kitap",get_title).apply();

                }else{
                    // Download mode: a non-premium user may see an interstitial first. The
                    // progress dialog is only built here; DownloadTask.onPreExecute shows it, and
                    // only when a network is available.
                    if(!isPremium){
                        displayInterstitialAd();
                    }
                    mProgressDialog = new ProgressDialog(BookDetails.this);
                    mProgressDialog.setMessage(getString(R.string.indiriliyor));
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(true);

                    // By the time any click arrives, onCreate has already replaced bookName with
                    // its normalised form, so this path is the same file DownloadTask writes.
                    final String path = getFilesDir().getAbsolutePath() + "/" + bookName;
                    File file=new File(path);
                    // execute this when the downloader must be fired
                    final DownloadTask downloadTask = new DownloadTask(BookDetails.this,bookName);
                    downloadTask.execute(Book_URL);
                    // The download count is posted as soon as the task starts, whether or not the
                    // download later succeeds.
                    countBooks();
                    // Cancelling the dialog stops the task and removes the partly written file.
                    // isInside makes sure the path resolves under getFilesDir() before anything is
                    // deleted.
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                            if(isInside(getFilesDir(), file)){
                                file.delete();
                            }
                        }
                    });
                }



            }
        });


        // A null savedInstanceState means a fresh launch read from the Intent. Otherwise the
        // fields come back from the default prefs written on that fresh launch.
        if (savedInstanceState == null) {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if(bundle.getBoolean("notification",false)){
                    notification=true;
                }
                get_title = bundle.getString("title");
                get_author = bundle.getString("author");
                get_page_number = bundle.getInt("pageNumber");
                bookID = bundle.getInt("bookID");
                if (bundle.getString("description") != null) {

                    get_description = bundle.getString("description");
                }
                // A category is kept only when it is non-null, non-empty and not the literal text
                // "null". Otherwise category stays null, no links are built, and null is what gets
                // stored.
                if(bundle.getString("category")!=null && !bundle.getString("category").isEmpty() && !bundle.getString("category").equals("null")){
                    category=bundle.getString("category");
                    kategoriAyir(category);

                }
                title.setText(get_title);
                image_url = bundle.getString("image");
                Book_URL = bundle.getString("bookUrl");
                // A description equal to the literal "null" shows the desc_null resource instead
                // of rendering that text as HTML.
                if(!bundle.getString("description").equals("null")){
                    description.setHtml(get_description);
                }
                else{
                    description.setText(R.string.desc_null);
                }
                page.setText(get_page_number + " " + getString(R.string.sayfa));
                author.setText(get_author);
                // the file name follows a fixed-length URL prefix
                bookName=Book_URL.substring(56,Book_URL.length());
                // Every field is written to the default prefs so the else branch below can restore
                // this exact book after recreation.
                editor.putString("title",get_title);
                editor.putString("image",image_url);
                editor.putString("author",get_author);
                editor.putInt("pageNumber",get_page_number);
                editor.putString("description",get_description);
                editor.putString("bookUrl",Book_URL);
                editor.putString("bookName",bookName);
                editor.putString("category",category);
                editor.putInt("bookID",bookID);
                editor.apply();

            }
        } else {
            Log.d("book","bos girdii3");
            // Each read has a fallback, so a missing key gives a placeholder title, blank strings,
            // page 0, bookID 1 and an empty category.
            get_title = mPrefs.getString("title", "Hata oluştu");
            get_page_number=mPrefs.getInt("pageNumber",0);
            Book_URL=mPrefs.getString("bookUrl"," ");
            image_url=mPrefs.getString("image"," ");
            get_author=mPrefs.getString("author"," ");
            get_description=mPrefs.getString("description"," ");
            bookName=mPrefs.getString("bookName"," ");
            bookID=mPrefs.getInt("bookID",1);
            category=mPrefs.getString("category","");
            title.setText(get_title);
            description.setHtml(get_description);
            page.setText(get_page_number + getString(R.string.sayfa));
            author.setText(get_author);
            kategoriAyir(category);
            // On recreation a local copy with no downloaded-books row (a download cut short) is
            // removed, any failure ignored, and the error toast shown. A downloaded book stays.
            File file=new File(getFilesDir().getAbsolutePath() + "/" + bookName);
            if(file.exists() && !mDatabaseHelperKitaplarim.getExist(Book_URL)){
                try{
                    if(isInside(getFilesDir(), file)){
                        file.delete();
                    }
                    mDatabaseHelperKitaplarim.deleteID(mDatabaseHelperKitaplarim.getItemID(Book_URL));
                }
                catch (Exception e){

                }

                Toast.makeText(this,R.string.book_error,Toast.LENGTH_LONG).show();
            }




        }
        // Glide loads the cover at 150x220 and caches the transformed result on disk. Both
        // listener methods return false, so Glide still applies the image or the error state
        // itself.
        RequestOptions options = new RequestOptions().override(150, 220).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(getApplicationContext())
                .load(image_url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }


                }).into(img_book_thumbnail);
            // The initial like state comes from the liked_books table. Both branches install the
            // same listener. Each callback checks the table again, so a repeated like adds no
            // duplicate row and an unlike with no row does nothing.
            if (mDatabaseHelper.getExist(Book_URL)){
                likeButton.setLiked(true);
                likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!mDatabaseHelper.getExist(Book_URL)) {
                            mDatabaseHelper.addData(get_title, get_author, get_page_number, Book_URL, image_url, get_description,bookID);

                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (mDatabaseHelper.getExist(Book_URL)) {
                            mDatabaseHelper.deleteID(mDatabaseHelper.getItemID(Book_URL));
                            Toast.makeText(getApplicationContext(),R.string.unliked, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            else {
                likeButton.setLiked(false);
                likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!mDatabaseHelper.getExist(Book_URL)) {
                            mDatabaseHelper.addData(get_title, get_author, get_page_number, Book_URL, image_url, get_description,bookID);

                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (mDatabaseHelper.getExist(Book_URL)) {
                            mDatabaseHelper.deleteID(mDatabaseHelper.getItemID(Book_URL));
                            Toast.makeText(getApplicationContext(),R.string.unliked, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }



        getSupportActionBar().setTitle(get_title);


        toolbar.setTitleTextColor(Color.WHITE);


        // Spaces are removed, the name is decomposed with NFD, and combining marks are stripped.
        // For example "Memórias Póstumas.epub" becomes "MemóriasPóstumas.epub", NFD splits each ó
        // into o plus an accent mark, and removing the marks gives "MemoriasPostumas.epub".
        String decomposed;
        String normalName;
        String withoutSpaces=bookName.replaceAll(" ","");
        decomposed= Normalizer.normalize(withoutSpaces, Normalizer.Form.NFD);
        normalName=decomposed.replaceAll("\\p{M}","");
        File kontrol=new File(getFilesDir().getAbsolutePath() + "/" + normalName);

        // From here on every path built from bookName uses the normalised name, matching the file
        // DownloadTask will create.
        bookName=normalName;
        // If the normalised file already exists under getFilesDir(), the button starts in open
        // mode.
        if(isInside(getFilesDir(), kontrol) && kontrol.exists()){
            indir_oku_buton=true;
            butons.setText(R.string.oku_kitap);
        }
        // On Lollipop and later the system bars stop being translucent and both take the
        // bottom_app colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_app));
        }

        ImageView expandimage=findViewById(R.id.imageView3);
        TextView showAll=findViewById(R.id.daha_fazla);
        LinearLayout gizleAc=findViewById(R.id.daha_fazlaLinear);
        // The link toggles between 4 lines and unlimited lines. When collapsing, the fade gradient
        // comes back only if the text really needs more than 4 lines.
        gizleAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!fazla){
                    showAll.setText(R.string.daha_az);
                    description.setMaxLines(Integer.MAX_VALUE);
                    expandimage.setImageDrawable(null);
                    expandimage.setImageResource(R.drawable.ic_expand_less_black_24dp);
                    gradient.setBackground(null);
                    fazla=true;
                }else{
                    showAll.setText(R.string.daha_fazla);
                    description.setMaxLines(4);
                    expandimage.setImageDrawable(null);
                    expandimage.setImageResource(R.drawable.ic_expand_more_black_24dp);
                    if(description.getLineCount()>4){
                        gradient.setBackgroundResource(R.drawable.color_gradient);
                    }
                    fazla=false;
                }

            }
        });
        // Opens the comments dialog fragment with bookID and title, the same arguments the
        // comments menu item passes.
        FancyButton allCommentsButton=findViewById(R.id.yorumlarTumu);
        allCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bookID",bookID);
                            bundle.putString("bookName",get_title);
                            final CommentsActivity dialog = new CommentsActivity();
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            dialog.setArguments(bundle);
                            dialog.show(ft, "yoruma");


                } catch (NullPointerException e) {
                    Log.d("Details", e.toString());
                }
            }
        });
        // Opens AuthorsBooksFragment, which receives only the author name.
        FancyButton authorBooksButton=findViewById(R.id.btn_tumu_author);
        authorBooksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                            Bundle bundle = new Bundle();
                            bundle.putString("author",get_author);
                            final AuthorsBooksFragment dialog = new AuthorsBooksFragment();
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            dialog.setArguments(bundle);
                            dialog.show(ft, "authorAll");
                } catch (NullPointerException e) {
                    Log.d("DetailsAuthor", e.toString());
                }
            }
        });
        // The adapters must exist before getBookDetails answers, because commentsGetir and
        // getAuthorBooksGetir fill their lists and call notifyDataSetChanged on them.
        commentsHazirla();
        getAuthorBooksHazirla();
        getBookDetails();
        // post runs after layout, when getLineCount is meaningful; before layout it returns 0 and
        // no gradient would ever show.
        description.post(new Runnable() {
            @Override
            public void run() {
                if(description.getLineCount()>4){
                    gradient.setBackgroundResource(R.drawable.color_gradient);
                }
            }
        });


    }
    /**
     * Canonical paths resolve ".." and symlinks, and the appended separator stops sibling names
     * from matching. With dir "/d/files", "/d/files/a.pdf" passes, while "/d/files2/a.pdf",
     * "/d/files/../x" and dir itself fail. An IOException counts as outside.
     */
    private static boolean isInside(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Shows one guide bubble over targetId and does nothing when that view is absent. Dismissing
     * with secim 1 chains to the comments guide with secim 5, which marks the tour done; other
     * values end the chain silently.
     */
    private void showCaseView(String title,String text,int targetId,int secim){
        View target = findViewById(targetId);
        if (target != null) {
            GuideView.Builder builder = new GuideView.Builder(this)
                    .setTitle(title)
                    .setContentText(text)
                    .setTargetView(target)
                    .setContentTextSize(12)
                    .setTitleTextSize(14)
                    .setDismissType(GuideView.DismissType.anywhere);
            builder.setGuideListener(new GuideView.GuideListener() {
                @Override
                public void onDismiss(View view) {
                    if(secim==1){
                        showCaseView(getString(R.string.yorumlar),getString(R.string.showCase2),R.id.comments,5);
                    }else if(secim==5){
                        // Storing false here keeps getdata from starting the tour again on later
                        // visits.
                        getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRunShowCase",false).apply();
                        Log.d("showcase","girdi5");
                    }
                }
            });


            GuideView guideView = builder.build();
            guideView.show();


        }
    }
   /**
    * The category string is split on commas, and each part becomes a clickable span that opens
    * KategoriFragment with that part's text.
    */
   private void kategoriAyir(String kategori){
       SpannableString ss=new SpannableString(kategori);
       String[] parts=kategori.split(",");
       ClickableSpan[] spans= new ClickableSpan[parts.length];
       for(int i=0;i<parts.length;i++){
           // The lambda needs an effectively final copy of the loop index.
           int finalI = i;
           spans[i] = new ClickableSpan(){
               @Override
               public void onClick(@NonNull View view) {
                   try {
                       Bundle bundle = new Bundle();
                       bundle.putString("kategori",parts[finalI]);
                       final KategoriFragment dialog = new KategoriFragment();
                       FragmentManager fm = getSupportFragmentManager();
                       FragmentTransaction ft = fm.beginTransaction();
                       dialog.setArguments(bundle);
                       dialog.show(ft, "authorAll");
                   } catch (NullPointerException e) {
                       Log.d("DetailsAuthor", e.toString());
                   }

               }
           };
       }
       // The first span starts at 0 and each later one one character past the previous end,
       // skipping the comma. "Roman,Drama" gives spans 0–5 and 6–11. "A, B" gives parts "A" and "
       // B", so the second span covers 2–4 and its fragment receives " B" with its leading space.
       int start_index=0;
       for(int i=0;i<parts.length;i++){
           if(i==0){
               start_index=0;
           }else{
               start_index=start_index+1;
           }
           int end_index=start_index+(parts[i].length());
           Log.d("spans",start_index+"---"+end_index+"----"+ parts[i].length());
           ss.setSpan(spans[i],start_index,end_index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           start_index=end_index;

       }
       textViewCategory.setText(ss);
       // Without LinkMovementMethod the TextView does not pass touches on to the clickable spans.
       textViewCategory.setMovementMethod(LinkMovementMethod.getInstance());
   }
    /**
     * The one-time dialog shows only when "isFirstRunsBooks" is already false and
     * "isFirstRunsBooks4" is still true. Both branches then clear "isFirstRunsBooks4", so a user
     * who is still on a first run at this call never sees it.
     */
    private void checkRunPremium(){
        SharedPreferences mark = getSharedPreferences("FirstPreference", MODE_PRIVATE);
        boolean isFirstRun = mark.getBoolean("isFirstRunsBooks", true);
        boolean isFirstRun4 = mark.getBoolean("isFirstRunsBooks4", true);
        if(!isFirstRun && isFirstRun4){

            new MaterialAlertDialogBuilder(BookDetails.this)
                    .setMessage("Reklamları kaldırma özelliği eklendi! Ayarlar ekranından ya da sağ üstteki ikondan kaldırabilirsiniz.Keyifli kitap okumalar dileriz.")
                    .setPositiveButton("Kapat", null).setIcon(R.mipmap.ic_removeads).show();
            getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRunsBooks4",false).apply();
        }
        else{
            getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRunsBooks4",false).apply();
        }

    }
    /**
     * The banner from AdManager is detached from any previous parent before being added, since a
     * view with a parent cannot be added to another ViewGroup. A NullPointerException along the
     * way is logged and the screen simply shows no banner.
     */
    public void reklam() {

        try {
            mAdView= new AdManager(this,this).getBanner();
            LinearLayout linearLayout = findViewById(R.id.reklamDetails);
            if (mAdView.getParent() != null) {
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            }
            if (mAdView != null) {
                linearLayout.addView(mAdView);

            }

        } catch (NullPointerException e) {
            Log.d("BookReklam", e.toString());
        }


    }
    /**
     * Shows the opening toast and hands the book to file_read. The interstitial follows only for
     * non-premium users while isUnityShow is still true.
     */
    public void reklam2(){
        Toast.makeText(this,R.string.kitap_aciliyor,Toast.LENGTH_LONG).show();

            file_read();
            if(!isPremium && isUnityShow) {
                displayInterstitialAd();
            }


    }
    /**
     * The uid stays empty when nobody is signed in. HomeActivity receives the normalised bookName,
     * ids and user data, and openBook is called on it right away.
     */
    public void file_read(){
        String uid="";
        if(mAuth.getCurrentUser()!=null){
            uid=mAuth.getCurrentUser().getUid();
        }
        HomeActivity homeActivity=new HomeActivity(this,this,bookName,bookID,isPremium,get_author,uid,get_title);
        homeActivity.openBook();
    }
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports connected; a null
        // ConnectivityManager result means false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public void uyari(){
        SharedPreferences settings = getSharedPreferences("FirstPreference", Context.MODE_PRIVATE);
        // The flag is cleared before the dialog is shown, so dialog2 appears at most once even if
        // it is dismissed another way.
        if (settings.getBoolean("isFirstRuns3", true)) {

                getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRuns3", false).apply();
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog2);
                dialog.setCancelable(true);
                dialog.show();


                Button button = dialog.findViewById(R.id.button_dialog2);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        }
    }
    /**
     * A GET to the control endpoint. Each array element whose "open" equals "1" reveals the
     * sections onCreate hid and, if the tour has not finished, starts the guide on button5 with
     * secim 1. On bad JSON or a network error the sections stay hidden.
     */
    public int getdata() {
        String url ="http://catalog.example/portuguese/database/control.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String openValue = jsonObject.getString("open");
                        Log.d("response2",openValue);
                        if(openValue.equals("1")){
                            LinearLayout linearIndir=findViewById(R.id.linearIndir);
                            linearIndir.setVisibility(View.VISIBLE);
                            TextView readAll=findViewById(R.id.detail_read_all);
                            readAll.setVisibility(View.VISIBLE);
                            LinearLayout descriptionContainer=findViewById(R.id.detail_description_container);
                            descriptionContainer.setVisibility(View.VISIBLE);
                            if(getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRunShowCase",true)){
                                showCaseView(getString(R.string.kitap_indir),getString(R.string.showCase1),R.id.button5,1);
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("responseee",error.toString());
            }
        });
        // Each call goes through the app's one request queue.
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
        return open;
    }
    /**
     * Sets up the vertical comments list and puts in a single loading item, which commentsGetir
     * later replaces.
     */
    private void commentsHazirla(){
        final RecyclerView myrv_comments=findViewById(R.id.recyclerview_id_details);
        myrv_comments.setHasFixedSize(true);
        myrv_comments.setItemViewCacheSize(30);

        myrv_comments.setNestedScrollingEnabled(false);
        myAdapter_comments = new RecyclerViewAdapterComments(this,getApplicationContext(), lstComments,true);

        myAdapter_comments.setHasStableIds(true);
        DividerItemDecoration itemDecor = new DividerItemDecoration(myrv_comments.getContext(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        myrv_comments.addItemDecoration(itemDecor);
        myrv_comments.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        myrv_comments.setAdapter(myAdapter_comments);
        lstComments.clear();
        String yorum=getString(R.string.yorum_yuk);
        lstComments.add(new Comments("",yorum,"","",""));
        myAdapter_comments.notifyDataSetChanged();

    }

    private void commentsGetir(JSONArray jsonArray){
        // The list is cleared first, so the loading item disappears. An empty array leaves one
        // invitation item; a null CommentName shows the unknown-user string.
        lstComments.clear();
        try{
            if(jsonArray.length()==0){
                lstComments.add(new Comments("",getString(R.string.ilk_yorum),"","",""));
            }
            else {
                for(int j=0;j<jsonArray.length();j++){

                    JSONObject object=jsonArray.getJSONObject(j);

                    lstComments.add(new Comments(object.isNull("CommentName")?getString(R.string.bilinmeyen_kullanici):object.getString("CommentName"),
                            object.getString("Comment"),object.getString("CommentDate"),object.getString("commentID"),""));

                }
            }
            // Sits inside the try, so a JSONException skips this notify call.
            myAdapter_comments.notifyDataSetChanged();
        }catch (JSONException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Sets up the horizontal author list. It stays empty until getAuthorBooksGetir appends the
     * response.
     */
    private void getAuthorBooksHazirla(){
        myrv_author=findViewById(R.id.recyclerview_id_author);
        myrv_author.setHasFixedSize(true);
        myrv_author.setItemViewCacheSize(30);
        myrv_author.setNestedScrollingEnabled(false);
        myAdapter_author = new RecyclerViewAdapter(true,this,this, lstBook);

        myAdapter_author.setHasStableIds(true);
        DividerItemDecoration itemDecor = new DividerItemDecoration(myrv_author.getContext(), DividerItemDecoration.HORIZONTAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        myrv_author.addItemDecoration(itemDecor);
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false );
        myrv_author.setLayoutManager(llm);


        myrv_author.setAdapter(myAdapter_author);
    }

    private void getAuthorBooksGetir(JSONArray jsonArray){
        TextView emptyView=findViewById(R.id.empty_view);
        try{
            // Books are appended without clearing lstBook first. Any missing key or wrong type
            // throws JSONException and skips the layout changes below.
            for (int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                lstBook.add(new Book(object.getInt("Book-ID"),
                        object.getString("Book-Title"),
                        object.getString("Book-Author"),
                        object.getInt("Book-Page-Number"),
                        object.getString("Book-URL"),
                        object.getString("Book-Cover-URL"),
                        object.getString("Book-Description")));
            }
            // With no other books the empty message replaces the list, and the bottom margin
            // equals emptyView's current height. With books, the bottom margin equals the smart
            // banner height in pixels.
            if(jsonArray.length()==0){
                emptyView.setText(R.string.baska_kitap);
                myrv_author.setVisibility(View.GONE);
                LinearLayout linearLayout=findViewById(R.id.author_linear);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0,8,0,emptyView.getHeight());
                linearLayout.setLayoutParams(linearParams);
            }else{
                emptyView.setVisibility(View.GONE);
                myrv_author.setVisibility(View.VISIBLE);
                LinearLayout linearLayout=findViewById(R.id.author_linear);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0,8,0,AdSize.SMART_BANNER.getHeightInPixels(this));
                linearLayout.setLayoutParams(linearParams);
            }
            myAdapter_author.notifyDataSetChanged();
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Posts bookID and author. The response must be an object holding both a "comments" and an
     * "author" array, and both are read before either list is touched, so a missing key leaves
     * both lists as they were. Errors are ignored.
     */
    private void getBookDetails(){
        String URL_PRODUCTS="http://library-api.example/english/database/bookDetails.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject object=new JSONObject(response);
                            JSONArray comments=object.getJSONArray("comments");
                            JSONArray authorBooks=object.getJSONArray("author");
                            commentsGetir(comments);
                            getAuthorBooksGetir(authorBooks);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("bookID",String.valueOf(bookID));
                params.put("author",get_author);
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(postRequest);
    }
    public void checkFirstRun() {
        SharedPreferences settings = getSharedPreferences("FirstPreference", Context.MODE_PRIVATE);
        // On the first run a dialog appears and only its positive button calls reklam2. The flag
        // is cleared right after show, so closing the dialog another way leaves the book unopened
        // and the next tap goes straight to reklam2.
        if (settings.getBoolean("isFirstRunsBooks", true)) {
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(BookDetails.this);
            alertDialog.setPositiveButton(R.string.devamet, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reklam2();
                    dialog.dismiss();
                }
            });
            alertDialog.setTitle(R.string.yonlendirme);
            alertDialog.setMessage(R.string.openMessage);

            alertDialog.show();
            getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRunsBooks", false).apply();

        }
        else{

                reklam2();


        }
    }

    /**
     * Posts only the book title to the endpoint and ignores both the response and any error.
     */
    public void hata_kaydet(){
        Log.d("book","girdi9");
        String URL_PRODUCTS="http://catalog.example/portuguese/database/hatali_kitap.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {


                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();

                params.put("bookName",get_title);

                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(postRequest);
    }

    public void displayInterstitialAd() {
        // Returns with no change when no interstitial is loaded; isUnityShow is cleared only after
        // one is actually shown.
        if(!Yodo1Mas.getInstance().isInterstitialAdLoaded()){
            return;
        }
        Yodo1Mas.getInstance().showInterstitialAd(this);
        isUnityShow=false;
    }


    /**
     * Runs the download on AsyncTask's background thread into getFilesDir()/bookName.
     * doInBackground returns null on success or an error message, and onPostExecute branches on
     * that.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private String bookName;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(final Context context,String name) {
            this.context = context;
            this.bookName=name;
        }
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                // Only spaces are encoded as %20; every other character reaches URL unchanged.
                String link=sUrl[0].replaceAll(" ","%20");
                URL url = new URL(link);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status other than 200 becomes an error string, and onPostExecute treats
                // every non-null result as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // getContentLength returns -1 when the server sends no length, which keeps the
                // dialog indeterminate.
                int length = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // The target is checked again against getFilesDir() before a stream is opened,
                // because bookName came from the URL.
                File target = new File(getFilesDir().getAbsolutePath()+"/"+this.bookName);
                if (!isInside(getFilesDir(), target)) {
                    return "Invalid file name";
                }
                output = new FileOutputStream(target);


                // Progress uses long arithmetic and then casts to int. For example, 1,000,000
                // bytes of a 2,000,000-byte file gives 1,000,000*100/2,000,000 = 50, and total*100
                // cannot overflow int for large files.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task goes to onCancelled rather than onPostExecute, so this
                        // null is never read as success. The dialog's cancel listener removes the
                        // partial file.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (length > 0) // only if total length is known
                        publishProgress((int) (total * 100 / length));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception turns into a message, which onPostExecute reports as a failed
                // download.
                return e.toString();
            } finally {
                // The output is closed first so its buffered bytes reach the file before the
                // connection is dropped.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                    Log.d("Bookdetails", "connect.close");
                }

            }
            // A null result means the whole body was written.
            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network the task is marked cancelled here, so AsyncTask delivers to
            // onCancelled, no wake lock is taken and the dialog never appears.
            if(!isNetworkAvailable(context)){
                Toast.makeText(BookDetails.this, R.string.baglanti_yok, Toast.LENGTH_LONG).show();
                cancel(true);
            }
            else{
                // take CPU lock to prevent CPU from going off if the user
                // presses the power button during download
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                // The lock releases itself after 600000 ms (ten minutes) if onPostExecute or
                // onCancelled never releases it.
                mWakeLock.acquire(600000);
                mProgressDialog.show();
            }

        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            // The value is a percentage from 0 to 100, matching setMax(100).
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            // a download the user cancelled releases its lock (none was taken when there was no network)
            if (mWakeLock != null) {
                mWakeLock.release();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs only for tasks that were not cancelled, and those took the lock
            // in onPreExecute.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null){
                Toast.makeText(context,R.string.indirme_hatasi, Toast.LENGTH_LONG).show();
                // a download that broke off midway leaves no partial file to be taken for the book
                File partial = new File(getFilesDir(), bookName);
                if(isInside(getFilesDir(), partial)){
                    partial.delete();
                }
                return;
            }
            // The downloaded-books row is added only on success. The recreate path in onCreate
            // uses that row to tell a finished file from an interrupted one.
            if(!mDatabaseHelperKitaplarim.getExist(Book_URL)){
                mDatabaseHelperKitaplarim.addData(get_title, get_author, get_page_number, Book_URL, image_url, get_description,bookID);

            }
            // The button switches to open mode in place, without reloading the activity.
            indir_oku_buton=true;
            butons.setText(R.string.oku_kitap);
            Toast.makeText(BookDetails.this,R.string.book_down,Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.booksharemenu, menu);
            // Premium users do not see the premium icon.
            if(isPremium){
                menu.findItem(R.id.premiumIcon).setVisible(false);
            }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A NullPointerException from any branch is logged, and the item is still passed to super.
        try {
            if(item.getItemId()==R.id.share){
                // The cover bitmap goes into MediaStore, which returns a content URI string that
                // the share Intent sends as an image stream.
                Bitmap icon = ((BitmapDrawable)img_book_thumbnail.getDrawable()).getBitmap();

                String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, get_title, "");
                Uri imageUri =  Uri.parse(path);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.putExtra(Intent.EXTRA_SUBJECT, get_title);
                share.putExtra(Intent.EXTRA_TEXT, get_title+getString(R.string.share_book));
                startActivity(Intent.createChooser(share, getString(R.string.share_book2)));


            }else if(item.getItemId()==R.id.comments){
                Bundle bundle = new Bundle();
                bundle.putInt("bookID",bookID);
                bundle.putString("bookName",get_title);
                final CommentsActivity dialog = new CommentsActivity();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                dialog.setArguments(bundle);
                dialog.show(ft, CommentsActivity.TAG);

            }else if(item.getItemId()==R.id.listeyeekle){
                // A signed-out user is sent to Login; a signed-in user gets list names through
                // listemiGetir.
                FirebaseUser currentUser = mAuth.getCurrentUser();
                if(currentUser==null){
                    loadLogInView();
                }else{
                    listemiGetir(currentUser.getUid());
                }

            }else if (item.getItemId()==R.id.cihazdanSil){
                // After confirmation the internal copy is deleted. Only if that succeeds is the
                // copy in the external "Kitap Oku" folder also removed when present.
                new MaterialAlertDialogBuilder(this).setMessage(getString(R.string.kitabi_sil_aciklama)).setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(getFilesDir().getAbsolutePath() + "/" + bookName);
                        if(isInside(getFilesDir(), file) && file.exists()){
                            if(file.delete()){
                                File fileklasor=new File(Environment.getExternalStorageDirectory() + "/Kitap Oku/"+ bookName);
                                if(isInside(new File(Environment.getExternalStorageDirectory() + "/Kitap Oku/"), fileklasor) && fileklasor.exists()){
                                    fileklasor.delete();
                                }
                                Toast.makeText(BookDetails.this,R.string.kitap_silindi,Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(BookDetails.this,R.string.sil_hata,Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            Toast.makeText(BookDetails.this,R.string.cihazda_bulunamadi,Toast.LENGTH_LONG).show();
                        }

                    }
                }).setNegativeButton(R.string.rateNoButton,null).show();
            }


        }catch (NullPointerException e){
            Log.d("Bookdetails",e.toString());
        }

        return super.onOptionsItemSelected(item);
    }

    private void cihazaKaydet(){
        verifyStoragePermissions(this);

        File file = new File(getFilesDir().getAbsolutePath() + "/" + bookName);
        // The copy only happens when the internal file exists under getFilesDir(), and its target
        // must resolve inside the "Kitap Oku" folder.
        if(isInside(getFilesDir(), file) && file.exists()){

            File klasor=new File(Environment.getExternalStorageDirectory() + "/Kitap Oku/");
            try{
                if(!klasor.exists()){
                    klasor.mkdirs();
                }
                File target=new File(Environment.getExternalStorageDirectory() + "/Kitap Oku/"+ bookName);
                if(!isInside(klasor, target)){
                    throw new IOException("Invalid file name");
                }
                copyBook(file,target);

                Toast.makeText(this,R.string.klasore_kaydedildi,Toast.LENGTH_SHORT).show();


            }catch (IOException e){
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this,R.string.cihazda_bulunamadi,Toast.LENGTH_LONG).show();
        }



    }
    /**
     * Overwrites target if it exists. try-with-resources closes both streams even when a read or
     * write throws.
     */
    private void copyBook(File source,File target) throws IOException{
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }
    public void listeKitapEkle(final String uid, final String liste_adi){
        final ProgressDialog progressDialog=new ProgressDialog(BookDetails.this);
        progressDialog.setMessage(getString(R.string.islem_yapiliyor));
        progressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_listekitaplar,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("listeKitapEkle",response);
                        progressDialog.dismiss();
                        // Boolean.valueOf is true only for "true" in any letter case, so " true\n"
                        // after trim counts as success and any other body shows the
                        // already-in-list dialog.
                        Boolean success=Boolean.valueOf(response.trim());
                        if(!success){
                            new MaterialAlertDialogBuilder(BookDetails.this).setMessage(getString(R.string.listede_bulunuyor)).setPositiveButton("Ok", null).show();
                        }else{
                            Toast.makeText(BookDetails.this,R.string.eklendi,Toast.LENGTH_SHORT).show();
                        }


                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is dismissed on both the response path and the error
                        // path.
                        progressDialog.dismiss();
                        Log.d("listeKitapEkle",error.toString());
                        Toast.makeText(BookDetails.this,R.string.connect_error,Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("bookID",String.valueOf(bookID));
                params.put("liste_adi",String.valueOf(liste_adi));
                params.put("uid",uid);
                Log.d("listeKitapEkle",bookID+"--"+liste_adi+"--"+uid);

                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(postRequest);


    }
    public void listemiGetir(final String uuid){
        final ProgressDialog progressDialog=new ProgressDialog(BookDetails.this);
        progressDialog.setMessage(getString(R.string.liste_getiriliyor));
        progressDialog.show();
        // The click listener reads this local list by the chosen index, so the names in the dialog
        // and the value sent to listeKitapEkle match.
        final List<String> list_isim=new ArrayList<>();

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_isimgetir,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject obj=new JSONObject((response));
                            Log.d("isimGetir",response);
                            JSONArray isimler =obj.getJSONArray("listeler");
                            // An empty "listeler" array shows a no-list message instead of a
                            // chooser. Every exit path here dismisses the progress dialog.
                            if(isimler.length()==0){
                                new MaterialAlertDialogBuilder(BookDetails.this).setMessage(getString(R.string.liste_bulunamadi)).setPositiveButton(getString(R.string.ok), null).show();
                                progressDialog.dismiss();
                            }else{
                                for(int i=0;i<isimler.length();i++){
                                    String name=isimler.getString(i);
                                    list_isim.add(name);
                                }

                                AlertDialog.Builder builder=new AlertDialog.Builder(BookDetails.this);
                                builder.setTitle(getString(R.string.ekle_listesec));
                                builder.setItems(list_isim.toArray(new String[list_isim.size()]), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listeKitapEkle(uuid,list_isim.get(which));
                                        dialog.dismiss();
                                    }
                                });
                                progressDialog.dismiss();
                                builder.setNegativeButton(getString(R.string.iptal),null);
                                builder.show();
                            }


                        }catch (JSONException e){
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(BookDetails.this,R.string.connect_error,Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(BookDetails.this,R.string.connect_error,Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("uid",uuid);
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(postRequest);

    }
    private void loadLogInView() {
        Intent intent = new Intent(this, Login.class);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // When opened from a notification, Up starts Main2Activity and finishes this activity,
        // since no back stack may exist.
        if(!notification){
            onBackPressed();
        }else {
            gotoMain();
        }

        return true;
    }
    public void gotoMain(){
        Intent intent =new Intent(this, Main2Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops reklam2 from showing any interstitial afterwards.
        isUnityShow = false;
    }
    /**
     * Posts bookID and ignores both the response and any error.
     */
    private void countBooks(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Toplamsayi,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("bookID",String.valueOf(bookID));
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(postRequest);
    }


    // checking permissions for catching data
    public static void verifyStoragePermissions(Activity activity) {

        // Both storage permissions are requested only when write permission is missing.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requests with code 100 are handled. The first entry in grantResults is
        // READ_EXTERNAL_STORAGE. A grant continues to checkFirstRun; a denial explains why and
        // offers to ask again with the same code.
        if(requestCode==100){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                checkFirstRun();
            }else{
                AlertDialog.Builder builder=new AlertDialog.Builder(BookDetails.this);
                builder.setTitle(getString(R.string.neden_izin));
                builder.setMessage(getString(R.string.nedenizin_aciklama));
                builder.setNegativeButton(R.string.rateNoButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.setPositiveButton(getString(R.string.izin_ver), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(BookDetails.this, new String []{Manifest.permission.READ_EXTERNAL_STORAGE},100);
                    }
                });
                builder.show();
            }
        }
    }
}
