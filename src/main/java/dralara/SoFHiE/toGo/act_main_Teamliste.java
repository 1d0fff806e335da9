/*
 * Runs the team management screen inside the main activity. Team rows for the current user are
 * shown as groups of an expandable list, with their helpers as children. Resume reads the team
 * rows from clsDBTeams and flattens them into a fresh clsDataHolder through prepareListData, then
 * binds a new adapter. Each click handler takes the clsData stored as the tag of the clicked
 * view's parent LinearLayout and changes the database. Handlers that change team membership then
 * call Resume, so the list is always rebuilt from the database.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class act_main_Teamliste {

	/**
	 * Handlers cast this to act_main, so it must be an act_main instance.
	 */
	private Activity activity;

	// ---------------------------------------
	ExpandableListView expListView;
	clsTeamsExpListAdapter listAdapter;
	clsDataHolder Data;

	/**
	 * Group index of the TeamNr 0 group, which holds helpers not in any team. It is -1 when there
	 * is none, and Resume expands this group.
	 */
	int mHelferGroup = -1;
	/**
	 * Filled once in the constructor and not reloaded by Resume. GetHelferNr looks helper numbers
	 * up here.
	 */
	clsDBHelfer.clsFields[] AlleHelfer;

	// =================================================================================================================

	public act_main_Teamliste(Activity act) {
		activity = act;

		AlleHelfer = clsDBHelfer.ReadAll(act_main.mThis, 0);

		// Builds the header and list the first time. Later rebuilds reuse the same method.
		Resume();
	}

	// =================================================================================================================

	public void Resume() {
		TextView T = (TextView) activity.findViewById(R.id.id_TeamHeader);

		int User = cls_IniDB.getUser();
		// The header text is formatted with the surname of the logged-in user's helper record.
		T.setText(String.format(activity.getResources().getString(R.string.txt_Teamverwaltung),
				clsDBHelfer.ReadSingle(activity, User).Nachname));

		// A new holder on every rebuild also resets all check box states to false.
		Data = new clsDataHolder();
		clsDBTeams.InsertHelfer(activity, cls_IniDB.getUser());

		// ===================================================================
		// ExpandableList
		// ===================================================================
		// get the listview
		expListView = (ExpandableListView) activity.findViewById(R.id.id_expTeamListView);

		// preparing list data
		prepareListData();

		// The adapter is created only after prepareListData has filled Data, and it reads from
		// that holder.
		listAdapter = new clsTeamsExpListAdapter(activity, Data);

		// setting list adapter
		expListView.setAdapter(listAdapter);

		if (mHelferGroup >= 0)
			expListView.expandGroup(mHelferGroup);

		// Listview Group click listener
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Log.d("onGroupClick:", "worked " + groupPosition);

				// Returning false lets the list do its default expand and collapse on group
				// clicks.
				return false;
			}

		});

		// Listview Group expanded listener
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		// Listview Group collasped listener
		expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

		// Listview on child click listener
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Not consumed here. Row actions are wired to the view-level handlers further
				// down.
				return false;
			}
		});
	}

	/**
	 * Linear search over AlleHelfer. It returns 0 when the ID is unknown, so a missing helper
	 * shows as "(0)".
	 */
	private int GetHelferNr(int ID) {
		for (clsDBHelfer.clsFields H : AlleHelfer)
			if (H.HelferID == ID)
				return H.HelferNr;

		return 0;
	}

	/*
	 * Preparing the list data
	 */
	private void prepareListData() {
		// Rows must arrive grouped by TeamNr, because only a change of TeamNr opens a new group.
		// For example, rows with TeamNr 0,0,3,3 give groups 0 and 1, while 0,3,0 would give three
		// groups.
		int LastTeam = -1;
		int TeamIdx = -1;
		int HelferIdx = -1;
			
		mHelferGroup = -1;

		clsDBTeams.clsFields[] Teams = clsDBTeams.ReadAll(activity, cls_IniDB.getUser());
		if (Teams != null)
			for (clsDBTeams.clsFields T : Teams) {
				if (T.TeamNr != LastTeam) {
					LastTeam = T.TeamNr;

					TeamIdx += 1;
					HelferIdx = -1;

					// TeamNr 0 marks the helper pool. Its group is remembered for expansion and is
					// labelled with the txt_Helfer string instead of a team name.
					if (T.TeamNr == 0)
						mHelferGroup = TeamIdx;

					// Adding Team data
					String TeamName = T.TeamName;
					if (T.TeamNr == 0)
						TeamName = activity.getResources().getString(R.string.txt_Helfer);

					// Group headers use Child -1 and HelferID 0, and they carry the PK of the
					// first row of that team.
					Data.add(TeamIdx, -1, TeamName, T.PK, 0, false, T.working);
				}

				// Adding child data (Helfer)
				if (T.HelferID != 0) {
					// Rows with HelferID 0 produce only the header, which is how an empty team
					// appears. Children are labelled "Name (HelferNr)" and flagged as in a team
					// unless they sit in group TeamNr 0.
					HelferIdx += 1;
					Data.add(TeamIdx, HelferIdx, T.HelferName + " (" + GetHelferNr(T.HelferID) + ")", T.PK, T.HelferID,
							(T.TeamNr != 0), T.working);
				}

			}
	}

	// Helfername in Team angeklickt
	public void onTeamChildNameClick(View v) {
		LinearLayout Parent = (LinearLayout) v.getParent();
		clsDataHolder.clsData Data = (clsDataHolder.clsData) Parent.getTag();

		// Selects the helper, then switches the main activity to the activity list.
		cls_IniDB.setHelferID(Data.HelferID);
		((act_main) activity).Inflate_Taetigkeitsliste();
	}

	// Helfer aus Team löschen
	public void onTeamChildButtonClick(View v) {
		LinearLayout Parent = (LinearLayout) v.getParent();
		clsDataHolder.clsData Data = (clsDataHolder.clsData) Parent.getTag();

		// Removes the row by its PK, ends that helper's work, then rebuilds the list.
		clsDBTeams.DeleteFromTeam(activity, Data.PK);

		StopWork(Data.HelferID, cls_IniDB.getUser());

		Resume();
	}

	// Helfername in Teamliste angeklickt
	public void onHelferNameClick(View v) {
		Log.d("HelferText_Clicked:", "worked " + v.getParent().toString());

		LinearLayout Parent = (LinearLayout) v.getParent();
		clsDataHolder.clsData Data = (clsDataHolder.clsData) Parent.getTag();

		cls_IniDB.setHelferID(Data.HelferID);
		((act_main) activity).Inflate_sofhietogo();
	}

	// Teamname in Liste angeklickt
	public void onTeamNameClick(View v) {
		Log.d("TeamText_Clicked:", "worked " + v.getParent().toString());

		LinearLayout Parent = (LinearLayout) v.getParent();
		clsDataHolder.clsData Data = (clsDataHolder.clsData) Parent.getTag();

		// Data.Parent is the group index, so clicking a team with no helpers does nothing.
		if (expListView.getExpandableListAdapter().getChildrenCount(Data.Parent) == 0)
			return;

		// The team is represented by the pseudo-helper C_TeamHelfer, renamed to the team's name.
		// It gets the working flag of the team's first member, or 0 when the team is empty.
		cls_IniDB.setHelferID(cls_Const.C_TeamHelfer);
		clsDBHelfer.setHelferName(activity, cls_Const.C_TeamHelfer, "", Data.Bezeichnung);
		List<Integer> Liste = clsDBTeams.getAllHelferInTeamFromName(activity, cls_IniDB.getUser(), Data.Bezeichnung);
		if (Liste.size() > 0)
			clsDBHelfer.setWorking(activity, cls_Const.C_TeamHelfer,
					clsDBHelfer.getWorking(activity, Liste.get(0).intValue()));
		else
			clsDBHelfer.setWorking(activity, cls_Const.C_TeamHelfer, 0);

		((act_main) activity).Inflate_sofhietogo();
	}

	// Team löschen angeklickt
	public void onTeamButtonClick(View v) {
		LinearLayout Parent = (LinearLayout) v.getParent();
		// Final copies so that the dialog callback can use them after this method returns.
		final Context context = activity;
		final clsDataHolder.clsData Data = (clsDataHolder.clsData) Parent.getTag();

		Log.d("TeamButton_Clicked:", "worked PK:" + Data.PK);

		cls_Dialog.ShowMessageDialog(activity,
				String.format(activity.getResources().getString(R.string.Dialog_TeamLoeschen), Data.Bezeichnung),
				cls_Dialog.MessageBoxType_YesNo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the Yes button acts. Any other button just closes the dialog.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:

							// Team auflösen, dazu die Arbeit aller Helfer
							// im Team beenden
							int TeamleiterNr = cls_IniDB.getUser();
							List<Integer> TeamHelfer = clsDBTeams.getAllHelferInTeamFromName(context, TeamleiterNr,
									Data.Bezeichnung);
							// Work of every member is stopped before the team rows are cleared, so
							// no open work record stays attached to a dissolved team.
							for (int i : TeamHelfer)
								StopWork(i, TeamleiterNr);
							clsDBTeams.ClearTeam(context, Data.PK);

							Resume();
						}
					}
				});
	}

	// Team erzeugen angeklickt
	public void onCreateTeamClick(View v) {
		final Context context = activity;
		final int TeamLeiterNr = cls_IniDB.getUser();
		// Computed before the dialog opens. It is used both for the default name "Team N" and as
		// the number of the new team.
		final int PossibleTeamNr = clsDBTeams.getPossibleTeamNr(activity, TeamLeiterNr);
		cls_Dialog.ShowEditDialog(activity, "Team erzeugen", "Team " + PossibleTeamNr, false,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							String TeamName = cls_Dialog.input.getText().toString();
							// A result of 0 or more means the name already exists for this leader,
							// so only a message is shown and nothing is inserted.
							if (clsDBTeams.getTeamNrFromName(context, TeamLeiterNr, TeamName) >= 0)
								cls_Dialog.ShowMessageDialog(context,
										activity.getResources().getString(R.string.txt_Name_bereits_vorhanden));
							else {
								clsDBTeams.InsertTeam(context, cls_IniDB.getUser(), PossibleTeamNr, TeamName);

								// Helpers ticked before pressing create are moved straight into
								// the new team.
								if (Data.anyChildChecked())
									AddCheckedHelferToTeam(TeamName);

								Resume();
							}
						}
					}
				});
	}

	public void onHelferCheckBoxClick(View v) {
		LinearLayout Parent = (LinearLayout) v.getParent();
		clsDataHolder.clsData Data = (clsDataHolder.clsData) Parent.getTag();

		// The state is kept only in the holder, not in the database, so the next Resume clears it.
		Data.checked = ((CheckBox) v).isChecked();
	}

	// Helfer an Team senden angeklickt
	// Helfer müssen angekreuzt sein
	public void onSendToTeamClick(View v) {

		// Without any ticked helper, no selection dialog is opened.
		if (!Data.anyChildChecked())
			return;

		// Einsortieren...
		List<String> Liste = clsDBTeams.GetTeamNames(activity, cls_IniDB.getUser());
		final String[] selItems = Liste.toArray(new String[Liste.size()]);

		// Auswahl zurückgeben
		cls_Dialog.ShowListDialog(activity, activity.getResources().getString(R.string.Dialog_TeamZuordnung), "",
				selItems, false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the chosen entry in selItems.
						AddCheckedHelferToTeam(selItems[which]);
						Resume();
					}
				});
	}

	// Hilfsmethode: Helfer, die
	// angeklickt sind, an Team übergeben
	private void AddCheckedHelferToTeam(String TeamName) {
		// Moves every ticked helper into the named team. If the team's first member has an open
		// work record (empty Arbeitsende), each moved helper starts a new record with the same
		// activity and rate. An empty team leaves A null, so no work is started.
		int TeamLeiterID = cls_IniDB.getUser();

		int TeamNr = clsDBTeams.getTeamNrFromName(activity, TeamLeiterID, TeamName);
		clsDBArbeitsleistung.clsFields A = null;
		List<Integer> TeamHelfer = clsDBTeams.getAllHelferInTeamFromName(activity, TeamLeiterID, TeamName);
		if (TeamHelfer.size() > 0)
			A = clsDBArbeitsleistung.getLastHelferArbeitsleistung(activity, TeamHelfer.get(0).intValue());

		// Setze alle angekreuzten Helfer ins Team
		for (Integer HelferID : Data.getAllHelferChecked()) {
			clsDBTeams.clsFields Team = new clsDBTeams.clsFields();

			Team.TeamName = TeamName;
			Team.TeamLeiterID = TeamLeiterID;
			Team.HelferID = HelferID.intValue();
			Team.TeamNr = TeamNr;

			// Any earlier work of the helper is ended before the helper may join the team's
			// running work.
			StopWork(Team.HelferID, Team.TeamLeiterID);
			// Läuft im Team gerade eine Arbeit, übernimmt der neue Helfer deren Tätigkeit und Satz
			if (A != null && (A.Arbeitsende.equals(""))) {
				clsDBArbeitsleistung.clsFields A2 = new clsDBArbeitsleistung.clsFields();
				A2.HelferID = Team.HelferID;

				clsDBHelfer.clsFields H = clsDBHelfer.ReadSingle(activity, A2.HelferID);
				Log.d("STG HzID", H.HzID + "");

				A2.HzID = H.HzID;
				A2.TaetigkeitID = A.TaetigkeitID;
				A2.SatzID = A.SatzID;
				// The start time is the current time with seconds set to zero.
				Date D = cls_Utils.fSetSeconds(new Date(), 0);
				A2.Arbeitsbeginn = cls_DB.DateToSQLite(D);
				A2.Arbeitsende = "";

				clsDBArbeitsleistung.Insert(activity, A2);
				clsDBHelfer.setWorking(activity, Team.HelferID, 1);
				Team.working = 1;
			}

			// getPK returns the PK of the first holder row with this HelferID, which identifies
			// the row to switch.
			clsDBTeams.SwitchToTeam(activity, Team, Data.getPK(HelferID));
		}
	}

	// Arbeit stoppen
	private void StopWork(int HelferID, int TeamleiterID) {
		// Ends the open work record, then clears the working flag both on the helper and on the
		// helper's team row.
		clsDBArbeitsleistung.Ende(activity, HelferID, null);
		clsDBHelfer.setWorking(activity, HelferID, 0);
		clsDBTeams.setWorking(activity, TeamleiterID, HelferID, 0);
	}

	// Hält alle Daten vor...
	class clsDataHolder {
		class clsData {
			/**
			 * Group index within the list, not the TeamNr.
			 */
			int Parent;
			int Child;
			String Bezeichnung;
			int PK;
			int HelferID;
			boolean HelferInTeam;
			int working;

			boolean checked;

			public clsData(int iParent, int iChild, String sBezeichnung, int iPK, int iHelferID, boolean bHelferInTeam,
					int iworking, boolean bChecked) {
				Parent = iParent;
				Child = iChild;
				Bezeichnung = sBezeichnung;
				PK = iPK;
				HelferID = iHelferID;
				HelferInTeam = bHelferInTeam;
				working = iworking;

				checked = bChecked;
			}
		}

		List<clsData> Data = new ArrayList<clsData>();

		public void add(int Parent, int Child, String Bezeichnung, int PK, int HelferID, Boolean HelferInTeam,
				int working) {
			Data.add(new clsData(Parent, Child, Bezeichnung, PK, HelferID, HelferInTeam.booleanValue(), working, false));
		}

		/**
		 * Returns the first exact match or null. getAt(g, -1) returns the header of group g.
		 */
		public clsData getAt(int Parent, int Child) {
			for (clsData D : Data)
				if ((D.Parent == Parent) && (D.Child == Child))
					return D;
			return null;
		}

		/**
		 * Counts only child rows of the group, so an empty team gives 0.
		 */
		public int getChildrenCount(int Parent) {
			int count = 0;
			for (clsData D : Data)
				if (D.Parent == Parent && D.Child >= 0)
					count++;
			return count;
		}

		/**
		 * Counts header rows only, one per group.
		 */
		public int getParentCount() {
			int count = 0;
			for (clsData D : Data)
				if (D.Child < 0)
					count++;
			return count;
		}

		public boolean anyChildChecked() {
			for (clsData D : Data)
				if (D.checked)
					return true;

			return false;
		}

		/**
		 * Returns 0 when no row has this HelferID.
		 */
		public int getPK(int HelferID) {
			for (clsData D : Data)
				if (D.HelferID == HelferID)
					return D.PK;

			return 0;
		}

		/**
		 * Collects the HelferID of every checked row in list order. Each helper appears as often
		 * as it is checked.
		 */
		public List<Integer> getAllHelferChecked() {
			List<Integer> Liste = new ArrayList<Integer>();

			for (clsData D : Data)
				if (D.checked)
					Liste.add(D.HelferID);
			return Liste;
		}
	}
}
