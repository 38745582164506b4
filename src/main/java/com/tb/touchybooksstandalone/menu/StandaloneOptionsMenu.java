package com.tb.touchybooksstandalone.menu;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gi.touchybooksmotor.facade.TBMFacade;
import com.tb.touchybooksstandalone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's options menu (request 99): one row per page, which returns RESULT_OK with
 * goToSceneIndex, and a last row that closes the book (result 2). BACK cancels.
 */
public class StandaloneOptionsMenu extends ListActivity {

	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<String>();
		List<String> pages = TBMFacade.getInstance().getPageNames();
		// With no page names, the menu holds only the close row.
		if (pages != null) {
			rows.addAll(pages);
		}
		// Counted before the close row is added, so positions below pageCount are pages and the
		// next position closes the book.
		pageCount = rows.size();
		rows.add(getString(R.string.menu_close_book));
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (position < pageCount) {
			// The position is the page's index in the facade's page list.
			setResult(RESULT_OK, new Intent().putExtra("goToSceneIndex", position));
		} else {
			setResult(2);
		}
		finish();
	}
}
