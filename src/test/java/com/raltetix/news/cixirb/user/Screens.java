package com.raltetix.news.cixirb.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.TestSupport;

import stubserver.StubServer;

/** What the user does on these screens: pull, read rows; the stand-in's answers. */
final class Screens {
	private Screens() {
	}

	/** The stand-in answers path with this JSON, written with ' for ". */
	static void answer(String path, String json) {
		// Every ' becomes ", so the JSON text itself can hold no apostrophe.
		StubServer.answer(path, json.replace('\'', '"'));
	}

	/** A finger drags a PullToRefreshView: dy > 0 pulls the header down, dy < 0 the footer up. */
	static void pull(Activity screen, int id, int dy) {
		View view = screen.findViewById(id);
		if (dy < 0) {
			// The list is taken as the view's second child, and it is scrolled to its last row
			// before the footer is pulled.
			AbsListView list = (AbsListView) ((ViewGroup) view).getChildAt(1);
			list.setSelection(list.getCount() - 1);
			TestSupport.idle();
		}
		TestSupport.pull(view, dy);
	}

	/** The list's row at position, scrolled into full view. */
	static View row(ListView list, int position) {
		TestSupport.idle();
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		// A row that is not built (null) or is cut off at the top or bottom is scrolled to first.
		if (shown == null || shown.getTop() < 0 || shown.getBottom() > list.getHeight()) {
			list.setSelection(position);
			TestSupport.idle();
		}
		// Children are counted from the first visible row, and scrolling changes that row, so the
		// index is worked out again.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static View row(ListView list, int position, int id) {
		return row(list, position).findViewById(id);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	static String text(ListView list, int position, int id) {
		return text(row(list, position, id));
	}
}
