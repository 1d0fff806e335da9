/*
 * Keeps a stack of integer IDs without duplicates: pushing an ID that is already present cuts the
 * stack back to it, and back drops the top and removes and returns the entry below it.
 */
package dralara.SoFHiE.toGo;

import android.util.Log;

import java.util.ArrayList;
import java.util.Objects;

public class clsLIFO {
	ArrayList<Integer> SList = new ArrayList<Integer>();

	public void RemoveID(int id) {
		for (int i = SList.size()-1; i >= 0; i--) {
			// Walking from the end keeps the indices valid while every copy of id is removed.
			if (SList.get(i) == id) SList.remove(i);
		}
	}

	/**
	 * Truncates the list to n entries; an n at or past the size changes nothing.
	 */
	private void RemoveFrom(int n) {
		if (n > SList.size() - 1) return;

		for (int i = SList.size()-1; i >= n; i--) {
			SList.remove(i);
		}
	}

	// if already on the stack, drop everything above it, else add on top
	public void push(Integer i) {
		for (int x = 0; x < SList.size(); x++) {
			if (Objects.equals(SList.get(x), i)) {
				// Example: [1,2,3] with push 2 gives [1,2], and nothing is logged in this case.
				RemoveFrom(x+1);
				return;
			}
		}
		SList.add(i);
		Dump("after add " + i);
	}

	public Integer top() {
		if (SList.size() > 0) {
			return SList.get(SList.size() - 1);
		} else {
			return null;
		}
	}

	// drop the top entry, then remove and return the entry below it
	public Integer back() {
		if (SList.size() > 0) {
			SList.remove(SList.size() - 1);
			if (SList.size() > 0) {
				Integer i = SList.get(SList.size() - 1);
				SList.remove(SList.size() - 1);
				return i;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public void Dump(String S) {
		Log.d("STG LIFO","Dump LIFO " + S);
		for (int x = 0; x < SList.size(); x++) {
			Log.d("STG LIFO","" + SList.get(x));
		}
		Log.d("STG LIFO","---");
	}
}
