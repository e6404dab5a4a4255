/*
 * Builds a search bar in code, hidden until showSearch, and forwards user input to one
 * OnQueryTextListener. Each text change reaches onQueryTextChange, including the clears done by
 * the clear button and by closeSearch. The keyboard's action key or a tapped suggestion sends the
 * current text to onQueryTextSubmit, then dismisses the suggestion list and the keyboard. The
 * searchOpen flag follows showSearch and closeSearch, so a host can ask whether the bar is open.
 */
package com.velnozo.placeit.widget.searchview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A search bar over the list: a back button, the query with its suggestions and a clear button.
 * A submitted query stays in the bar, so the text the listener was given is not reported as
 * changed until the user edits it or closes the search.
 */
public class MaterialSearchView extends FrameLayout {

    /**
     * This view ignores the boolean returned by both methods.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final AutoCompleteTextView queryText;
    private final ImageButton backButton, closeButton;
    private OnQueryTextListener listener;
    /**
     * Set by showSearch and cleared by closeSearch; the view's visibility changes in the same
     * calls.
     */
    private boolean searchOpen = false;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        backButton = new ImageButton(context);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton = new ImageButton(context);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        queryText = new AutoCompleteTextView(context);
        queryText.setSingleLine(true);
        queryText.setHint("Search");
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Suggestions start appearing after one typed character.
        queryText.setThreshold(1);
        bar.addView(backButton);
        // Width 0 with weight 1 lets the query field take all the space left between the two
        // buttons.
        bar.addView(queryText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(closeButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden; showSearch makes it visible.
        setVisibility(GONE);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, so the listener gets an empty query change but
                // no submit.
                queryText.setText(null);
            }
        });
        // Any editor action submits, not only IME_ACTION_SEARCH; returning true marks the action
        // as handled.
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        queryText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText first fires onQueryTextChange with the suggestion, then submit sends it
                // as the query, so the listener sees both calls in that order; submit also closes
                // the drop-down.
                queryText.setText((String) parent.getItemAtPosition(position));
                submit();
            }
        });
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no listener set, text changes are dropped.
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads the text at the moment of submit and leaves it in the field.
     */
    private void submit() {
        String query = queryText.getText().toString();
        if (listener != null) {
            listener.onQueryTextSubmit(query);
        }
        queryText.dismissDropDown();
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Hides the soft keyboard of the query field's window; flag 0 hides it however it was
        // shown.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryText.getWindowToken(), 0);
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void showSearch() {
        searchOpen = true;
        setVisibility(VISIBLE);
        queryText.requestFocus();
    }

    public void closeSearch() {
        searchOpen = false;
        // Cleared before hiding, so the listener receives an empty query change as the bar closes.
        queryText.setText(null);
        hideKeyboard();
        setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /**
     * The array itself must not be null; null entries inside it are skipped. Each call replaces
     * the adapter, so earlier suggestions are dropped.
     */
    public void setSuggestions(String[] suggestions) {
        List<String> items = new ArrayList<>();
        for (String suggestion : suggestions) {
            if (suggestion != null) {
                items.add(suggestion);
            }
        }
        queryText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items));
    }

    public void setBackIcon(int drawableRes) {
        backButton.setImageResource(drawableRes);
    }

    public void setCloseIcon(int drawableRes) {
        closeButton.setImageResource(drawableRes);
    }

    public void setCursorDrawable(int drawableRes) {
        // setTextCursorDrawable exists only from API 29 (Q); on older versions the call is skipped
        // and the default cursor stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryText.setTextCursorDrawable(drawableRes);
        }
    }
}
