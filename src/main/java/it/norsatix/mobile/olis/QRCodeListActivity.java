/*
 * Shows the saved QR codes in an expandable list, grouped by the labels the database returns, and
 * lets the user open or delete them. onCreate calls loadData, which fills the groups and childs
 * lists from DatabaseHelper, then hands them to myExpandableAdapter. The Modify button toggles
 * editMode and redraws the list. getChildView then marks each drawn ObjCode through
 * setChildrenCount, with 1 in edit mode and -1 otherwise, and the child click listener reads that
 * mark to choose between a deletion dialog and opening the code in BrowserActivity.
 * createDeletionDialog, CommandWrapper and Command route the dialog buttons to plain callbacks.
 */
package it.norsatix.mobile.olis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import it.norsatix.mobile.olis.classes.DatabaseHelper;
import it.norsatix.mobile.olis.classes.ObjCode;

import java.io.IOException;
import java.util.ArrayList;

/** 
 * History list of the saved QR codes.
 */
public class QRCodeListActivity extends Activity {
	Button nextBut, backBut;
	TextView myTitle;
	/**
	 * Read by getChildView on every redraw and flipped only by btnNext_HonClick.
	 */
	boolean editMode=false; 
	private DatabaseHelper db;
	/**
	 * Parallel lists filled by loadData: groups.get(i) labels group i and childs.get(i) holds its
	 * codes, so both must stay aligned with the adapter's group positions.
	 */
	private ArrayList<String> groups;
	private ArrayList<ArrayList<ObjCode>> childs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doclist);

		myTitle = (TextView)findViewById(R.id.txt_H_Title);
		myTitle.setText(getString(R.string.BTN_HISTORY));

		nextBut = (Button)findViewById(R.id.bnt_H_Next);
		nextBut.setText(getString(R.string.BTN_MODIFY)); // MODIFY

		backBut = (Button)findViewById(R.id.bnt_H_Back);
		backBut.setText(getString(R.string.BTN_BACK)); // BACK

		final ExpandableListView l = (ExpandableListView) findViewById(R.id.ExpandableListView01);
		// Must run before the adapter is built, because it creates the groups and childs lists the
		// adapter keeps.
		loadData();

		myExpandableAdapter adapter = new myExpandableAdapter( QRCodeListActivity.this, groups, childs );
		l.setAdapter(adapter);

		l.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {
				// This count is not a real child count. getChildView sets it to 1 when the row was
				// drawn in edit mode and to -1 otherwise, so a positive value means the click
				// should ask for deletion.
				if(childs.get(groupPosition).get(childPosition).getChildrenCount() > 0){
					Command delete = new Command() {
						public void execute() {
							db.DeleteQR(childs.get(groupPosition).get(childPosition).getId());
							// Finishing and restarting with the same intent rebuilds the activity,
							// so loadData rereads the database and the deleted code no longer
							// appears.
							Intent intent = getIntent();
							finish();
							startActivity(intent);
						}
					};
					AlertDialog deletionDialog = createDeletionDialog(v.getContext(), childs.get(groupPosition).get(childPosition).getCode(), delete);
					deletionDialog.show();
				}else{
					openQR(childs.get(groupPosition).get(childPosition).getCode());
				}
				return false;
			}
		});
	}

	public void btnBack_HonClick(View v) {
		finish();
	}

	/**
	 * invalidateViews sends every visible row through getChildView again, so the delete icons and
	 * the per-child marks follow the new mode.
	 */
	public void btnNext_HonClick(View v) throws IOException{
		editMode=!editMode;
		final ExpandableListView l = (ExpandableListView) findViewById(R.id.ExpandableListView01);
		l.refreshDrawableState();
		l.invalidateViews();
	}

	/**
	 * Passes the code to BrowserActivity together with the base URL saved under CONFURL, or an
	 * empty string when no URL is saved.
	 */
	private void openQR(String QRCode){
		SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);

		Intent myIntent = new Intent(getBaseContext(),BrowserActivity.class);
		myIntent.putExtra("urlDoc", settings.getString("CONFURL", ""));
		myIntent.putExtra("QRCODE", QRCode);
		startActivityForResult(myIntent, 0);
	}

	/**
	 * Builds one group per entry of selectAllCode and, at the same index, the list that
	 * selectAllQRbyData returns for that entry. When CountFamilyQR reports zero, both lists stay
	 * empty and the adapter shows no rows.
	 */
	private void loadData() {
		db = new DatabaseHelper(getApplicationContext());
        groups = new ArrayList<String>();
        childs = new ArrayList<ArrayList<ObjCode>>();

        // How many groups
        int totFam=db.CountFamilyQR();

        if (totFam>0){

        	ArrayList<String> ElencoFam = db.selectAllCode();

        for (int i=0; i<ElencoFam.size(); i++){
        	groups.add(ElencoFam.get(i));
        	// QR codes of this group
	        	ArrayList<ObjCode> ElencoDoc=db.selectAllQRbyData(ElencoFam.get(i));
		         childs.add(ElencoDoc);
        	}
        }
	}

	/**
	 * The title is MSG_DELETE_QR with the code name filled in. OK runs deleteCommand and No runs
	 * the shared no-op. Both buttons dismiss the dialog first.
	 */
	public static AlertDialog createDeletionDialog(Context context, String name, Command deleteCommand) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(String.format(context.getString(R.string.MSG_DELETE_QR), name));
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(context.getString(R.string.BTN_OK), new CommandWrapper(deleteCommand));
		builder.setNegativeButton(context.getString(R.string.BTN_NO), DISMISS);
		return builder.create();
	}

	/**
	 * Shared listener for buttons that only close the dialog.
	 */
	private static final CommandWrapper DISMISS = new CommandWrapper(Command.NO_OP);

	/**
	 * Adapts a Command to a dialog click listener. It dismisses the dialog, then runs the command,
	 * whichever button index was pressed.
	 */
	public static class CommandWrapper implements DialogInterface.OnClickListener {
		private Command command;

		public CommandWrapper(Command command) {
			this.command = command;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			command.execute();
		}
	}

	/**
	 * Callback with no arguments. NO_OP does nothing and backs the dismiss-only button.
	 */
	public interface Command {
		public static final Command NO_OP = new Command() {
			public void execute() { }
		};
		public void execute();
	}

	/**
	 * Adapter over the activity's group and child lists. Its ids are plain positions, and child
	 * rows reflect editMode each time they are drawn.
	 */
	public class myExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;

		private ArrayList<String> groups;
		private ArrayList<ArrayList<ObjCode>> children;

		public myExpandableAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<ObjCode>> children) {
			this.context = context;
			this.groups = groups;
			this.children = childs;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}
		@Override
		public ObjCode getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final ObjCode child = getChild(groupPosition, childPosition);

			// Rows are reused when convertView is supplied, so the text, icon and mark below are
			// set again on every call, not only after inflation.
			if (convertView==null){
				LayoutInflater inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  convertView = inflater.inflate(R.layout.doc_child, null);
			}

			//////////////////////////////////////////////////// Children Code //////////////////////////////////////////////
			TextView childtxt = (TextView) convertView
					.findViewById(R.id.TextViewChild01);
			childtxt.setText(child.getCode());

			ImageView button = (ImageView) convertView.findViewById(R.id.btn_Del);
			// In edit mode the delete icon is shown and a click on the child asks for its deletion
			if (editMode ){
				button.setVisibility( View.VISIBLE );
				// The mode is stored on the data object itself, because the click listener only
				// receives positions and reads this value back.
				child.setChildrenCount(1);
			}else{
				button.setVisibility( View.INVISIBLE );
				child.setChildrenCount(-1);
			}
			return convertView;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			// A null entry counts as an empty group instead of throwing.
			return ((children.get(groupPosition) == null)
					? 0
							: children.get(groupPosition).size());
		}
		@Override
		public String getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}
		@Override
		public int getGroupCount() {
			return groups.size();
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			String group = getGroup(groupPosition);

			if (convertView==null){
				LayoutInflater inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView =  inflater.inflate(R.layout.doc_group, null);
			}
			//////////////////////////////////////////////////// GROUP Code //////////////////////////////////////////////
			TextView grouptxt = (TextView) convertView
					.findViewById(R.id.TextViewGroup);
			grouptxt.setText(group);
			return convertView;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		/**
		 * Not an adapter callback: clicks are handled by the listener that onCreate sets on the
		 * ExpandableListView.
		 */
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			return true;
		}
	}

	@Override        
	public boolean onKeyDown(int keyCode, KeyEvent event) {               
		// Back and Home both close the activity; every other key gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){                                               
			finish();
		}
		if(keyCode == KeyEvent.KEYCODE_HOME){                                               
			finish();
		}                                                                               
		// Returning true marks Back and Home as consumed. Every other key returns whatever the
		// default handler decides.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
	}                                    
}
