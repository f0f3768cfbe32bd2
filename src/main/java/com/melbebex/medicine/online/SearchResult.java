/*
 * Shows the drugs passed in the launching intent as a two-line list of name and manufacturer.
 * Tapping a row opens a cancellable progress dialog and starts a worker thread that asks the
 * search engine for fuller details. On success the enriched drug is sent to the drug menu; on a
 * null result a toast is posted through the handler. Clicks index the drugs field by row position,
 * so it must keep the adapter's order.
 */
package com.melbebex.medicine.online;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melbebex.medicine.Param;
import com.melbebex.medicine.R;
import com.melbebex.medicine.data.Drug;
import com.melbebex.medicine.ui.DrugMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResult extends ListActivity {
	static final String TAG = SearchResult.class.getSimpleName();

	private static final String FIELD_NAME = "name";
	private static final String FIELD_MANUFACTURER = "manufacture";
	static final String fields[] = new String[] { FIELD_NAME, FIELD_MANUFACTURER };
	static final int ids[] = new int[] { android.R.id.text1, android.R.id.text2 };

	ArrayList<Drug> drugs;
	ProgressDialog progress;

	/**
	 * Created when the activity is constructed, so showMessage can post toasts from the worker
	 * thread.
	 */
	Handler handler = new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		drugs = getIntent().getParcelableArrayListExtra(Param.DRUG_LIST);
		setListData(drugs);
		// The size is read without a null check, so this line needs the intent to carry the list,
		// even though setListData accepts null.
		setTitle(getString(R.string.search_result_title, drugs.size()));
	}

	public void setListData(List<Drug> drugs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (drugs != null) {
			for (Drug drug : drugs) {
				Map<String, String> item = new HashMap<String, String>();
				item.put(FIELD_NAME, drug.name);
				// The manufacturer is looked up in the drug's sections map under a fixed key, and
				// the value is null when that key is absent.
				item.put(FIELD_MANUFACTURER, drug.sections.get("Производитель"));
				list.add(item);
			}
			setListAdapter(new SimpleAdapter(this, list, R.layout.drug_list_item, fields, ids));
		}
	}
	
	@Override
    protected void onListItemClick(ListView list, View v, final int pos, long id) {
        Log.i(TAG, "Clicked on " + drugs.get(pos).name);

        final Thread thread = new GetExtraInfoThread(drugs.get(pos));
        progress = ProgressDialog.show(SearchResult.this, null, "Получение детальной информации ...", true, true,
        		new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling only sets the interrupt flag; the engine call still finishes, and
				// run() checks the flag afterwards to drop the result.
				thread.interrupt();
			}
		});
        thread.start();
	}

	private class GetExtraInfoThread extends Thread {
		Drug drug;

		public GetExtraInfoThread(Drug drug) {
			this.drug = drug;
        }

		@Override
        public void run() {
			drug = RLSSearchEngine.getEngine().getExtraInfo(drug);
			// Dismissed before the interrupt check, so the dialog closes on every path, cancelled
			// or not.
			progress.dismiss();

			if (isInterrupted()) {
				return;
			}
			if (drug == null) {
				// Runs on the worker thread, so the toast goes through the handler.
				showMessage("Не удалось соединиться с сервером!");
			} else {
				Log.i(TAG, "Show info for: " + drug.name);
				Intent intent = new Intent(SearchResult.this, DrugMenu.class);
				intent.putExtra(Param.DRUG, (Serializable) drug);
				startActivity(intent);
			}
        }
	}

	public void showMessage(final String message) {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(SearchResult.this, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

}
