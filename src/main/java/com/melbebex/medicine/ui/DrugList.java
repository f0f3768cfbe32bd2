/*
 * Lists drugs with their firm from a SQLite database and filters the list in one of five search
 * modes chosen from a dialog. Modes 0 and 1 match drug names and refilter on every keystroke.
 * Modes 2 to 4 search a text column of a joined content table and run only from the search button
 * or the keyboard action, through SearchTask. Each query goes through search(), and its cursor
 * replaces the adapter's cursor. Clicking a row loads the full drug and opens DrugMenu.
 */
package com.melbebex.medicine.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.melbebex.medicine.Param;
import com.melbebex.medicine.R;
import com.melbebex.medicine.database.DbHelper;
import com.melbebex.medicine.database.DrugLoader;
import com.melbebex.medicine.data.Drug;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DrugList extends Activity implements View.OnClickListener {

  private static final String TAG = DrugList.class.getSimpleName();

  /**
   * Yields "drugs join firms using(firm_id)", so each row carries its firm name.
   */
  static final String TABLE_JOIN = String.format("%s join %s using(%s)",
      "drugs", "firms", "firm_id");
  /**
   * Left open after the equals sign: search() appends the mode's column, e.g. mode 3 gives "...
   * join content on content_id=pharm_action".
   */
  static final String CONTENT_JOIN = String.format("%s join %s on %s=",
      TABLE_JOIN, "content", "content_id");
  /**
   * Includes _id, which SimpleCursorAdapter requires in its cursor.
   */
  static final String[] COLUMNS =
      DbHelper.buildProjection("_id", "name", "firm_name");
  static final String[] FROM_COLUMNS = new String[] { "name", "firm_name" };
  /**
   * Maps search modes 2 to 4 to the column joined against the content table; modes 0 and 1 have no
   * entry.
   */
  private static final Map<Integer, String> MODE_COLUMNS = new HashMap<Integer, String>() {
    {
      put(2, "pharm_group");
      put(3, "pharm_action");
      put(4, "usage");
    }
  };

  private EditText searchField;
  private ListView resultList;
  private SimpleCursorAdapter adapter;
  private SQLiteDatabase database;
  /**
   * Starts at -1 so that the first setSearchMode(0) differs from it and runs its setup.
   */
  private int searchMode = -1;

  /**
   * Returns a cursor ordered by name. Mode 0 is a prefix match ("asp" becomes "ASP%"), and mode 1
   * is a substring match ("%ASP%"); both are upper-cased against name. Modes 2 to 4 match _text by
   * substring with the case unchanged, and only for terms of four or more characters. A null or
   * empty term, a shorter term in modes 2 to 4, or any other mode falls through to the full
   * unfiltered list.
   */
  private Cursor search(String term) {
    if (term != null && term.length() > 0) {
      String searchTerm = '%' + term + '%';
      switch (searchMode) {
        case 0:
          searchTerm = term + '%';
          return database.query(
              TABLE_JOIN,
              COLUMNS,
              "name like ?",
              new String[] { searchTerm.toUpperCase() },
              null, null, "name");
        case 1:
          return database.query(
              TABLE_JOIN,
              COLUMNS,
              "name like ?",
              new String[] { searchTerm.toUpperCase() },
              null, null, "name");
        case 2:
        case 3:
        case 4:
            if (term.length() >= 4) {
              String sectionColumn = MODE_COLUMNS.get(searchMode);
              if (sectionColumn != null) {
                String sql = CONTENT_JOIN + sectionColumn;
                return database.query(
                    sql,
                    COLUMNS,
                    "_text like ?",
                    new String[] { searchTerm },
                    null, null, "name");
              }
            }
        }
    }
    return database.query(TABLE_JOIN, COLUMNS, null, null, null, null, "name");
  }

  /**
   * Live filter for modes 0 and 1: after each edit it queries on the UI thread and jumps to the
   * top of the new results.
   */
  TextWatcher searchWatcher = new TextWatcher() {

    @Override
    public void afterTextChanged(Editable s) {
      String term = s.toString().trim();
      Log.i(TAG, "Filter: " + term);
      Cursor cursor = search(term);
      if (cursor != null) {
        // changeCursor closes the previous cursor, so old results need no separate cleanup.
        adapter.changeCursor(cursor);
        if (cursor.getCount() > 0) {
          resultList.setSelection(0);
        }
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  };

  /**
   * Does nothing when the mode is unchanged. The watcher is detached before the text is cleared,
   * so clearing never requeries and the list keeps its old results. It is reattached only for
   * modes 0 and 1, which hide the search button; modes 2 to 4 show the button instead.
   */
  private void setSearchMode(int mode) {
    if (searchMode != mode) {
      searchMode = mode;
      searchField.removeTextChangedListener(searchWatcher);
      // The hint array is indexed by mode, so it needs an entry for each mode the dialog offers.
      searchField.setHint(getResources().getStringArray(R.array.search_mode_hint)[mode]);
      searchField.setText("");
      if (mode == 0 || mode == 1) {
        findViewById(R.id.do_search).setVisibility(View.GONE);
        searchField.addTextChangedListener(searchWatcher);
      } else {
        findViewById(R.id.do_search).setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.clear:
        searchField.setText("");
        break;
      case R.id.do_search:
        String term = searchField.getText().toString().trim();
        if (term.length() > 0) {
          new SearchTask().execute(term);
        }
        break;
      case R.id.search_mode:
        // The dialog preselects the current mode, and a pick switches to the mode at that list
        // position, so R.array.search_mode must follow the mode numbers.
        new AlertDialog.Builder(this)
          .setTitle(R.string.search_mode)
          .setSingleChoiceItems(R.array.search_mode, searchMode, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                setSearchMode(which);
                dialog.dismiss();
              }
          })
          .show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.drug_list);

    try {
      database = DbHelper.getDatabase(this);
    } catch (IOException e) {
      Log.e(TAG, "Error while open DB", e);
      new AlertDialog.Builder(this)
        .setTitle(R.string.error)
        .setMessage(R.string.err_open_msg)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
        })
        .show();
      // Deleted right after the dialog is shown. The dialog stays until OK finishes the activity,
      // and returning here leaves database, adapter and the views unset.
      DbHelper.deleteDatabase(this);
      return;
    }

    resultList = (ListView) findViewById(R.id.list);

    // search(null) supplies the full list as the first cursor; name and firm_name fill the item's
    // two text views.
    adapter = new SimpleCursorAdapter(this,
        R.layout.drug_list_item,
        search(null),
        FROM_COLUMNS,
        new int[] { android.R.id.text1, android.R.id.text2 });

    resultList.setAdapter(adapter);

    searchField = (EditText) findViewById(R.id.search);
    searchField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Enter-key or search action only triggers in text modes; event can be null for IME
          // actions, but the actionId check comes first only when it is IME_NULL. Always consumes
          // the action.
          if (searchMode != 0 && searchMode != 1
              && (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN
                  || actionId == EditorInfo.IME_ACTION_SEARCH)) {
            String query = v.getText().toString().trim();
            if (query.length() > 0) {
              new SearchTask().execute(query);
            }
          }
          return true;
        }
    });

    // Loads the whole drug by the row's first column on the UI thread and passes it to DrugMenu as
    // a Serializable extra.
    resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // getItem moves the shared cursor to the clicked row
          Drug drug = DrugLoader.loadDrug(((Cursor) adapter.getItem(position)).getInt(0), database);
          startActivity(new Intent(DrugList.this, DrugMenu.class)
              .putExtra(Param.DRUG, (Serializable) drug)
          );
        }
    });
    // Runs last because it needs searchField; it attaches the live filter for mode 0.
    setSearchMode(0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // database stays null, and adapter with it, when onCreate could not open it
    if (database == null) {
      return;
    }
    Cursor cursor = adapter.getCursor();
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    database.close();
  }

  /**
   * Runs search() off the UI thread behind a progress dialog that cannot be cancelled; the query
   * uses searchMode as it stands when the background step runs.
   */
  private class SearchTask extends AsyncTask<String, Void, Cursor> {

    private ProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {
      progressDialog = new ProgressDialog(DrugList.this);
      progressDialog.setCancelable(false);
      progressDialog.setMessage(getString(R.string.search_title));
      progressDialog.show();
    }

    @Override
    protected Cursor doInBackground(String... params) {
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
      // Pauses at low priority before querying, so the dialog stays up for at least this long.
      SystemClock.sleep(300);

      return search(params[0]);
    }

    @Override
    protected void onPostExecute(Cursor result) {
      // The keyboard is hidden only when results were found; an empty result leaves it open.
      if (result != null) {
        adapter.changeCursor(result);
        if (result.getCount() > 0) {
          resultList.setSelection(0);
          InputMethodManager mgr = (InputMethodManager) getSystemService(
              Context.INPUT_METHOD_SERVICE);
          mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
      }
      progressDialog.dismiss();
    }

  }

}
