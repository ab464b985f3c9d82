/*
 * A vertical layout built in code: a row holding a single-line text box and a search button, with
 * a list of hints below it that stays hidden while the box is empty. Typing passes the text to the
 * listener so it can refill the hint adapter. The button, the keyboard's search key and picking a
 * hint all go through search(), which hides the hints and hands the text to the listener.
 */
package com.daltedor.systemyc.yueba.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;

/**
 * 搜索框：输入框、搜索按钮和下方的自动补全列表
 */
public class SearchView extends LinearLayout {
    private EditText etInput;
    private ListView lvTips;
    /**
     * May stay null; every call to it is checked first.
     */
    private SearchViewListener mListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        etInput = new EditText(context);
        etInput.setId(R.id.search_input);
        etInput.setSingleLine(true);
        etInput.setHint("搜索");
        // Makes the keyboard show a search key, which the editor action listener below handles.
        etInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button btSearch = new Button(context);
        btSearch.setId(R.id.search_button);
        btSearch.setText("搜索");
        bar.addView(btSearch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lvTips = new ListView(context);
        lvTips.setId(R.id.search_tips);
        // The list stays hidden until there is text.
        lvTips.setVisibility(GONE);
        addView(lvTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Typing shows the hint list and asks the owner to refill it; an empty box hides it.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    lvTips.setVisibility(GONE);
                } else {
                    lvTips.setVisibility(VISIBLE);
                    if (mListener != null) {
                        mListener.onRefreshAutoComplete(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions go on to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        btSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(etInput.getText().toString());
            }
        });
        // A picked hint becomes the box text and is searched at once.
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hint text is the adapter item's toString(), so the adapter has to hold
                // non-null items.
                String text = parent.getAdapter().getItem(position).toString();
                // Setting the text fires onTextChanged, which shows the list and asks for new
                // hints. search() runs after it and hides the list again, so this order leaves the
                // list closed.
                etInput.setText(text);
                // Puts the cursor after the text.
                etInput.setSelection(text.length());
                search(text);
            }
        });
    }

    private void search(String text) {
        // The hints are hidden for every search, whatever started it.
        lvTips.setVisibility(GONE);
        if (mListener != null) {
            mListener.onSearch(text);
        }
    }

    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    /**
     * 设置自动补全的adapter
     */
    public void setAutoCompleteAdapter(ArrayAdapter<String> adapter) {
        // The owner keeps this adapter and updates it from onRefreshAutoComplete, and the list
        // shows whatever it holds.
        lvTips.setAdapter(adapter);
    }

    public interface SearchViewListener {
        /**
         * 输入变化时更新自动补全数据
         */
        void onRefreshAutoComplete(String text);

        /**
         * 开始搜索
         */
        void onSearch(String text);
    }
}
