/*
 * Lists the files in the app's documents folder, newest first, under one heading per modification
 * day, and opens a tapped file with whatever app handles its MIME type. BrowserActivity also uses
 * the static helpers documentsDir and openDocument to save and open downloads, so both screens
 * share one folder and one way of opening.
 */
package it.norsatix.mobile.olis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Elenco dei documenti scaricati, raggruppati per giorno di salvataggio.
 */
public class DocumentListActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doclist);
		((TextView)findViewById(R.id.txt_H_Title)).setText(getString(R.string.TIT_DOCLIST));
		findViewById(R.id.bnt_H_Next).setVisibility(View.GONE);

		// Documenti dal più recente, un gruppo per giorno
		File[] files = documentsDir(this).listFiles();
		// listFiles gives null when the folder does not exist yet, and that becomes an empty list.
		final List<File> documents = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
		// Sorting newest first puts equal days next to each other, so grouping needs to compare
		// only with the last group.
		Collections.sort(documents, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		final List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		final List<List<Map<String, Object>>> children = new ArrayList<List<Map<String, Object>>>();
		for (File file : documents) {
			String date = day.format(new Date(file.lastModified()));
			// A new group starts when the day differs from the previous file's, e.g. files saved
			// on days D, D, E give group D with two children and group E with one.
			if (groups.isEmpty() || !groups.get(groups.size() - 1).get("day").equals(date)) {
				groups.add(Collections.singletonMap("day", date));
				children.add(new ArrayList<Map<String, Object>>());
			}
			Map<String, Object> child = new HashMap<String, Object>();
			child.put("name", file.getName());
			// The File is stored in the child map so that the click listener can open it without
			// rebuilding the path.
			child.put("file", file);
			children.get(children.size() - 1).add(child);
		}

		ExpandableListView list = (ExpandableListView)findViewById(R.id.ExpandableListView01);
		list.setAdapter(new SimpleExpandableListAdapter(this,
			groups, R.layout.doc_group, new String[] { "day" }, new int[] { R.id.TextViewGroup },
			children, R.layout.doc_child, new String[] { "name" }, new int[] { R.id.TextViewChild01 }));
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group and child positions index the same lists that were handed to the adapter,
				// so they match the rows shown.
				openDocument(DocumentListActivity.this, (File)children.get(groupPosition).get(childPosition).get("file"));
				return true;
			}
		});
	}

	public void btnBack_HonClick(View v) {
		finish();
	}

	/**
	 * @return la cartella dei documenti, _CONFIG.DOC_DIR nei file esterni dell'app
	 */
	static File documentsDir(Context context) {
		return new File(context.getExternalFilesDir(null), _CONFIG.DOC_DIR);
	}

	/**
	 * Apre il documento con l'app che ne gestisce il tipo.
	 */
	static void openDocument(Context context, File file) {
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The type comes from the extension of the file URI, e.g. application/pdf for .pdf; an
		// unknown extension gives a null type.
		intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())));
		context.startActivity(intent);
	}
}
