/*
 * Shows each Book in mData as a row with its title and author, and opens BookDetails with the
 * book's fields when a row is tapped. The row's settings button opens a popup with two actions.
 * One deletes the book's row from the okuduklarim table and adds the book to the Kitaplarim table
 * unless a row with its URL is already there. The other asks for confirmation, then deletes the
 * row and the book's local file. After either action the hosting activity is finished and
 * ProfileOkuduklarim is started again without animation, so the list reloads instead of being
 * updated in place.
 */
package com.elrolio.portuguesebook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.Normalizer;
import java.util.List;

public class RecycleviewOkuduklarim extends RecyclerView.Adapter<RecycleviewOkuduklarim.MyViewHolder> {

    private Context mContext;
    private List<Book> mData;
    /**
     * Opened on the okuduklarim table when the adapter is built. Inside the button listener a
     * local helper of the same name, opened on Kitaplarim, hides this field.
     */
    DatabaseHelper mDatabaseHelper;
    private Activity mActivity;

    public RecycleviewOkuduklarim(Activity activity, Context mContext, List<Book> mData) {
        this.mContext = mContext;
        this.mActivity = activity;
        this.mData = mData;
        mDatabaseHelper = new DatabaseHelper(mContext,"okuduklarim");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the row's layout params are resolved against it.
        v = mInflater.inflate(R.layout.profile_okuduklarim_custom, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // position is fixed when the row is bound, and both listeners below read mData at that
        // index only when clicked. They therefore rely on the list keeping its order while the
        // screen is shown, which holds because every action restarts the screen.
        holder.bookName.setText(mData.get(position).getTitle());
        holder.bookAuthor.setText(mData.get(position).getBook_author());
        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both helpers are built anew on each button press. This one writes to Kitaplarim
                // and the other removes from okuduklarim, and the book's URL is all that links the
                // two.
                final DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext,"Kitaplarim");
                final OkuduklarimDatabaseHelper mDatabaseHelperOkuduklarim = new OkuduklarimDatabaseHelper(mContext,"okuduklarim");
                AlertDialog.Builder builder1;
                // From API 21 the dialog uses the Material alert theme; older devices get the
                // default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder1 = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                }
                else
                {
                    builder1 = new AlertDialog.Builder(mContext);
                }

                /** Opens the popup menu with the book options */
                PopupMenu popup = new PopupMenu(mContext, holder.settingsButton);
                popup.getMenuInflater().inflate(R.menu.popup_book_menu_okudum, popup.getMenu());

                // builder1 is assigned in two branches, so it is not effectively final and the
                // anonymous listener cannot use it; this final copy can.
                final AlertDialog.Builder finalBuilder = builder1;
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Log.d("itemidd", String.valueOf(menuItem.getItemId()));
                        switch (menuItem.getItemId()) {
                            case R.id.okuduklarimOkumadim:
                                String bookurl = mData.get(position).getBook_URL();
                                // getItemID finds the row by the book's URL and deleteID removes
                                // it, so the URL serves as the key shared by both tables.
                                mDatabaseHelperOkuduklarim.deleteID(mDatabaseHelperOkuduklarim.getItemID(bookurl));
                                // Without this check, a book already in Kitaplarim would get a
                                // second row with the same URL.
                                if (!mDatabaseHelper.getExist(bookurl)) {
                                    mDatabaseHelper.addData(mData.get(position).getTitle(),
                                            mData.get(position).getBook_author(),
                                            mData.get(position).getPageNumber(),
                                            bookurl,
                                            mData.get(position).getThumbnail(),
                                            mData.get(position).getDescription(),
                                            mData.get(position).getBookID());
                                }
                                // After the toast the current activity is closed and a fresh
                                // ProfileOkuduklarim is started, which rebuilds the list without
                                // the moved book. The cast requires mContext to be an Activity.
                                Toast.makeText(mContext,R.string.okkalkeklendi,Toast.LENGTH_LONG).show();
                                ((Activity)mContext).finish();
                                Intent refresh2 = new Intent(mContext, ProfileOkuduklarim.class);
                                refresh2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                mContext.startActivity(refresh2);
                                break;
                            case R.id.sil:
                                // The message puts the book title in parentheses above the
                                // explanation text. The row and file are removed only if the
                                // positive button is pressed.
                                finalBuilder.setTitle(mContext.getString(R.string.kitapsiliniyor))
                                        .setMessage("("+mData.get(position).getTitle()+")\n\n"+ mContext.getString(R.string.kitapsilaciklama))
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                try {

                                                    String bookurl = mData.get(position).getBook_URL();
                                                    mDatabaseHelperOkuduklarim.deleteID(mDatabaseHelperOkuduklarim.getItemID(bookurl));
                                                    // Drops the first 56 characters of the URL and
                                                    // removes all spaces to get the local file name, as
                                                    // BookDetails does. A shorter URL throws here, and
                                                    // the catch below only logs it. By then the row is
                                                    // already deleted, so no file is removed and the
                                                    // screen does not refresh.
                                                    String bookpath = bookurl.substring(56, bookurl.length()).replaceAll(" ", "");
                                                    // NFD splits accented letters into a base letter
                                                    // plus combining marks, and removing \p{M} drops the
                                                    // marks, so for example ação becomes acao.
                                                    String book_path_name = Normalizer.normalize(bookpath, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
                                                    String filepath = mContext.getFilesDir().getAbsolutePath() + "/" + book_path_name;

                                                    File f = new File(filepath);
                                                    // A missing file is simply skipped, so the toast and
                                                    // refresh still follow when only the database row
                                                    // existed.
                                                    if (f.exists()) {
                                                        f.delete();
                                                    }
                                                    Toast.makeText(mContext, R.string.ok_kaldirildi, Toast.LENGTH_SHORT).show();
                                                    ((Activity)mContext).finish();
                                                    Intent refresh2 = new Intent(mContext, ProfileOkuduklarim.class);
                                                    refresh2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    mContext.startActivity(refresh2);
                                                } catch (Exception e) {
                                                    Log.d("delete_error", "error");
                                                }
                                            }})
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            // Left empty: pressing it only closes the dialog, and
                                            // the row and file stay as they were.
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                            }
                                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
                                break;
                        }
                        // Returning true marks every menu click as handled, including ids the
                        // switch does not match.
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Each Book field travels as an extra under its own key, and the fade transition is
        // applied through mActivity right after BookDetails is started.
        holder.okuduklarimLinear.setOnClickListener(view -> {

            Intent singleBook = new Intent(mContext,BookDetails.class);
            singleBook.putExtra("title",mData.get(position).getTitle());
            singleBook.putExtra("image",mData.get(position).getThumbnail());
            singleBook.putExtra("author",mData.get(position).getBook_author());
            singleBook.putExtra("pageNumber",mData.get(position).getPageNumber());
            singleBook.putExtra("description",mData.get(position).getDescription());
            singleBook.putExtra("bookUrl",mData.get(position).getBook_URL());
            singleBook.putExtra("category",mData.get(position).getCategory());
            singleBook.putExtra("bookID",mData.get(position).getBookID());
            mContext.startActivity(singleBook);
            mActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

        });
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * The id is just the index, so a book's id changes whenever its place in mData changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bookName;
        TextView bookAuthor;
        ImageButton  settingsButton;
        LinearLayout okuduklarimLinear;

        public MyViewHolder(View itemView) {
            super(itemView);
            bookName = itemView.findViewById(R.id.textView12);
            bookAuthor = itemView.findViewById(R.id.textView16);
            settingsButton= itemView.findViewById(R.id.imageButtonSettings);
            okuduklarimLinear = itemView.findViewById(R.id.okuduklarimLinear);

        }
    }
}
