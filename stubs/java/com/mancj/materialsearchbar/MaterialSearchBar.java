// Stand-in for the MaterialSearchBar library: a search field with back and clear controls and the earlier searches as suggestions.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchBar extends LinearLayout {
    public static final int BUTTON_BACK = 3;

    private final EditText edit;
    private final LinearLayout suggestions;
    private final List<String> lastSuggestions = new ArrayList<>();
    private OnSearchActionListener listener;
    private boolean searchEnabled;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setRoundedSearchBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = control("\u2190");
        back.setTag("back");
        back.setOnClickListener(v -> {
            if (listener != null) listener.onButtonClicked(BUTTON_BACK);
        });
        edit = new EditText(context);
        edit.setTag("edit");
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setTextColor(Color.BLACK);
        edit.setHintTextColor(Color.GRAY);
        edit.setBackground(null);
        int hint = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
        if (hint != 0) edit.setHint(hint);
        edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            String text = edit.getText().toString();
            lastSuggestions.remove(text);
            // The list grows without bound here; the library trims it to its maximum suggestion
            // count.
            lastSuggestions.add(0, text);
            if (listener != null) listener.onSearchConfirmed(text);
            return true;
        });
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus != searchEnabled) {
                searchEnabled = hasFocus;
                if (listener != null) listener.onSearchStateChanged(hasFocus);
            }
        });
        TextView clear = control("\u2715");
        // Reports the app's R.id.mt_clear as its code, as the app compares it.
        clear.setId(getResources().getIdentifier("mt_clear", "id", context.getPackageName()));
        clear.setOnClickListener(v -> {
            edit.setText("");
            if (listener != null) listener.onButtonClicked(v.getId());
        });
        row.addView(back);
        row.addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(clear);
        suggestions = new LinearLayout(context);
        suggestions.setOrientation(VERTICAL);
        suggestions.setVisibility(GONE);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(suggestions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView control(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int pad = dp(12);
        view.setPadding(pad, pad, pad, pad);
        view.setClickable(true);
        return view;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setCardViewElevation(int elevation) {
        setElevation(dp(elevation));
    }

    public void setRoundedSearchBarEnabled(boolean rounded) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(rounded ? 24 : 2));
        setBackground(background);
    }

    public void setText(String text) {
        edit.setText(text);
    }

    /** Opens the bar for typing. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
        return handled;
    }

    public void closeSearch() {
        hideSuggestionsList();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        edit.clearFocus();
    }

    public List<String> getLastSuggestions() {
        return lastSuggestions;
    }

    public boolean isSuggestionsVisible() {
        return suggestions.getVisibility() == VISIBLE;
    }

    public void showSuggestionsList() {
        suggestions.removeAllViews();
        for (String s : lastSuggestions) {
            TextView item = control(s);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setOnClickListener(v -> {
                edit.setText(s);
                edit.setSelection(s.length());
            });
            suggestions.addView(item);
        }
        suggestions.setVisibility(VISIBLE);
    }

    public void hideSuggestionsList() {
        suggestions.setVisibility(GONE);
    }
}
