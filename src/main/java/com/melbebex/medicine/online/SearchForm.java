/*
 * Screen that searches a trade name online. It runs RLSSearchEngine.searchByTrade on a DoSearch
 * thread while a cancelable progress dialog shows. On success it opens SearchResult with the drug
 * list; a null result or an empty list becomes a toast posted through the handler. Cancelling the
 * dialog interrupts the thread.
 */
package com.melbebex.medicine.online;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melbebex.medicine.Param;
import com.melbebex.medicine.R;
import com.melbebex.medicine.data.Drug;

import java.util.ArrayList;

public class SearchForm extends Activity implements View.OnClickListener {
	static final String TAG = SearchForm.class.getSimpleName();
	EditText edSearch;
	ProgressDialog progress;
	Button go;
	/**
	 * Created with the activity on the main thread, so posted runnables run there.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_online);
		go = (Button) findViewById(R.id.do_search);
		go.setOnClickListener(this);
		edSearch = (EditText) findViewById(R.id.search_text);
		edSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down takes the same path as tapping the button; key-up and other
				// keys are not consumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER)
					return go.performClick();
				return false;
			}
		});
	}

	private class DoSearch extends Thread {
		String searchText;

		public DoSearch(String searchText) {
			this.searchText = searchText;
		}

		@Override
		public void run() {
			// The ArrayList cast is needed because the intent extra accepts only an ArrayList of
			// Parcelables.
			final ArrayList<Drug> ref = (ArrayList<Drug>) RLSSearchEngine
					.getEngine().searchByTrade(searchText);
			progress.dismiss();
			// The interrupt flag is checked only after the search returns. Cancelling therefore
			// hides the outcome but does not stop the request.
			if (!isInterrupted())
				if (ref == null)
					showMessage("Не удалось соединиться с сервером!");
				else if (ref.isEmpty())
					showMessage("По вашему запросу ничего не найдено!");
				else {
					Intent intent = new Intent(SearchForm.this,
							SearchResult.class);
					intent.putParcelableArrayListExtra(Param.DRUG_LIST, ref);
					startActivity(intent);
				}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.do_search:
			String text = edSearch.getText().toString();
			Log.i(TAG, "Searching: " + text);
			Thread engine = new DoSearch(text);
			// Arguments: no title, indeterminate, cancelable, with a listener that interrupts this
			// search's thread.
			progress = ProgressDialog.show(this, null,
					"Идет поиск ...", true, true, 
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog){
							engine.interrupt();
						}
					});
			engine.start();
			break;
		}
	}

	public void showMessage(final String s) {
		// Toasts are posted because this method is called from the DoSearch thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SearchForm.this, s, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
