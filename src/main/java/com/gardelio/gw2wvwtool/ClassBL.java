/*
 * Tracks the owner colour of thirteen map objectives (three keeps, four towers, six camps) and
 * reacts when one changes hands. Each setter compares the new colour with the stored one by
 * reference. On a change, unless the isInit preference is true, it replaces that objective's
 * CounterRI with a new one bound to the objective's own TextView, starts it and shows a flip
 * toast. The new colour is stored in every case, so colours set while isInit is true are updated
 * silently.
 */
package com.gardelio.gw2wvwtool;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.gardelio.gw2wvwtool.CommonStuff.ObjectColor;

public class ClassBL {
	CommonStuff cs;
	Activity activity;

	/**
	 * Background colour from CommonStuff, read once at construction and handed to every counter.
	 */
	int bgcolor;

	/**
	 * Starting colours: KeepC is GREEN and every other objective is RED, so the first update that
	 * differs from these counts as a change.
	 */
	CommonStuff.ObjectColor KeepC;
	CommonStuff.ObjectColor KeepW;
	CommonStuff.ObjectColor KeepE;
	CommonStuff.ObjectColor TowerNW;
	CommonStuff.ObjectColor TowerNE;
	CommonStuff.ObjectColor TowerSW;
	CommonStuff.ObjectColor TowerSE;
	CommonStuff.ObjectColor CampN;
	CommonStuff.ObjectColor CampS;
	CommonStuff.ObjectColor CampNW;
	CommonStuff.ObjectColor CampNE;
	CommonStuff.ObjectColor CampSW;
	CommonStuff.ObjectColor CampSE;

	/**
	 * Read once in the constructor and passed as the first argument of every CounterRI.
	 */
	int RIDuration = 0;

	/**
	 * One counter per objective, null until that objective first changes colour while isInit is
	 * false.
	 */
	CounterRI KeepCRI;
	CounterRI KeepWRI;
	CounterRI KeepERI;
	CounterRI TowerNWRI;
	CounterRI TowerNERI;
	CounterRI TowerSWRI;
	CounterRI TowerSERI;
	CounterRI CampNRI;
	CounterRI CampSRI;
	CounterRI CampNWRI;
	CounterRI CampNERI;
	CounterRI CampSWRI;
	CounterRI CampSERI;

	/**
	 * isInit is read from here on every setter call, so its value at call time decides whether a
	 * change starts a counter and a toast.
	 */
	SharedPreferences mypref = null;

	public ClassBL(Activity act) {
		this.activity = act;
		cs = new CommonStuff(activity);
		bgcolor = cs.getBackgroundColor();
		RIDuration = cs.getRIDuration();

		KeepC = ObjectColor.GREEN;
		KeepW = ObjectColor.RED;
		KeepE = ObjectColor.RED;
		TowerNW = ObjectColor.RED;
		TowerNE = ObjectColor.RED;
		TowerSW = ObjectColor.RED;
		TowerSE = ObjectColor.RED;
		CampN = ObjectColor.RED;
		CampS = ObjectColor.RED;
		CampNW = ObjectColor.RED;
		CampNE = ObjectColor.RED;
		CampSW = ObjectColor.RED;
		CampSE = ObjectColor.RED;

		mypref = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	public ObjectColor getKeepC() {
		return KeepC;
	}

	/**
	 * Any previous counter is cancelled before a new one replaces it; this objective's counter is
	 * bound to tvCKeepRI, and the toast names it Garrison.
	 */
	public void setKeepC(ObjectColor keepC) {
		if (KeepC != keepC && !mypref.getBoolean("isInit", false)) {
			if (KeepCRI != null)
				KeepCRI.cancel();
			KeepCRI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvCKeepRI), bgcolor);
			KeepCRI.start();

			cs.doFlipToast(activity, "Garrison", keepC);
		}
		KeepC = keepC;
	}

	public ObjectColor getKeepW() {
		return KeepW;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvWKeepRI and the toast naming Bays.
	 */
	public void setKeepW(ObjectColor keepW) {
		if (KeepW != keepW && !mypref.getBoolean("isInit", false)) {
			if (KeepWRI != null)
				KeepWRI.cancel();
			KeepWRI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvWKeepRI), bgcolor);
			KeepWRI.start();

			cs.doFlipToast(activity, "Bays", keepW);
		}
		KeepW = keepW;
	}

	public ObjectColor getKeepE() {
		return KeepE;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvEKeepRI and the toast naming Hills.
	 */
	public void setKeepE(ObjectColor keepE) {
		if (KeepE != keepE && !mypref.getBoolean("isInit", false)) {
			if (KeepERI != null)
				KeepERI.cancel();
			KeepERI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvEKeepRI), bgcolor);
			KeepERI.start();

			cs.doFlipToast(activity, "Hills", keepE);
		}
		KeepE = keepE;
	}

	public ObjectColor getTowerNW() {
		return TowerNW;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvNWTowerRI and the toast naming North West
	 * Tower.
	 */
	public void setTowerNW(ObjectColor towerNW) {
		if (TowerNW != towerNW && !mypref.getBoolean("isInit", false)) {
			if (TowerNWRI != null)
				TowerNWRI.cancel();
			TowerNWRI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvNWTowerRI), bgcolor);
			TowerNWRI.start();

			cs.doFlipToast(activity, "North West Tower", towerNW);
		}
		TowerNW = towerNW;
	}

	public ObjectColor getTowerNE() {
		return TowerNE;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvNETowerRI and the toast naming North East
	 * Tower.
	 */
	public void setTowerNE(ObjectColor towerNE) {
		if (TowerNE != towerNE && !mypref.getBoolean("isInit", false)) {
			if (TowerNERI != null)
				TowerNERI.cancel();
			TowerNERI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvNETowerRI), bgcolor);
			TowerNERI.start();

			cs.doFlipToast(activity, "North East Tower", towerNE);
		}
		TowerNE = towerNE;
	}

	public ObjectColor getTowerSW() {
		return TowerSW;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvSWTowerRI and the toast naming South West
	 * Tower.
	 */
	public void setTowerSW(ObjectColor towerSW) {
		if (TowerSW != towerSW && !mypref.getBoolean("isInit", false)) {
			if (TowerSWRI != null)
				TowerSWRI.cancel();
			TowerSWRI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvSWTowerRI), bgcolor);
			TowerSWRI.start();

			cs.doFlipToast(activity, "South West Tower", towerSW);
		}
		TowerSW = towerSW;
	}

	public ObjectColor getTowerSE() {
		return TowerSE;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvSETowerRI and the toast naming South East
	 * Tower.
	 */
	public void setTowerSE(ObjectColor towerSE) {
		if (TowerSE != towerSE && !mypref.getBoolean("isInit", false)) {
			if (TowerSERI != null)
				TowerSERI.cancel();
			TowerSERI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvSETowerRI), bgcolor);
			TowerSERI.start();

			cs.doFlipToast(activity, "South East Tower", towerSE);
		}
		TowerSE = towerSE;
	}

	public ObjectColor getCampN() {
		return CampN;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvNCampRI and the toast naming North Camp.
	 */
	public void setCampN(ObjectColor campN) {
		if (CampN != campN && !mypref.getBoolean("isInit", false)) {
			if (CampNRI != null)
				CampNRI.cancel();
			CampNRI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvNCampRI), bgcolor);
			CampNRI.start();

			cs.doFlipToast(activity, "North Camp", campN);
		}
		CampN = campN;
	}

	public ObjectColor getCampS() {
		return CampS;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvSCampRI and the toast naming South Camp.
	 */
	public void setCampS(ObjectColor campS) {
		if (CampS != campS && !mypref.getBoolean("isInit", false)) {
			if (CampSRI != null)
				CampSRI.cancel();
			CampSRI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvSCampRI), bgcolor);
			CampSRI.start();

			cs.doFlipToast(activity, "South Camp", campS);
		}
		CampS = campS;
	}

	public ObjectColor getCampNW() {
		return CampNW;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvNWCampRI and the toast naming North West Camp.
	 */
	public void setCampNW(ObjectColor campNW) {
		if (CampNW != campNW && !mypref.getBoolean("isInit", false)) {
			if (CampNWRI != null)
				CampNWRI.cancel();
			CampNWRI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvNWCampRI), bgcolor);
			CampNWRI.start();

			cs.doFlipToast(activity, "North West Camp", campNW);
		}
		CampNW = campNW;
	}

	public ObjectColor getCampNE() {
		return CampNE;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvNECampRI and the toast naming North East Camp.
	 */
	public void setCampNE(ObjectColor campNE) {
		if (CampNE != campNE && !mypref.getBoolean("isInit", false)) {
			if (CampNERI != null)
				CampNERI.cancel();
			CampNERI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvNECampRI), bgcolor);
			CampNERI.start();

			cs.doFlipToast(activity, "North East Camp", campNE);
		}
		CampNE = campNE;
	}

	public ObjectColor getCampSW() {
		return CampSW;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvSWCampRI and the toast naming South West Camp.
	 */
	public void setCampSW(ObjectColor campSW) {
		if (CampSW != campSW && !mypref.getBoolean("isInit", false)) {
			if (CampSWRI != null)
				CampSWRI.cancel();
			CampSWRI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvSWCampRI), bgcolor);
			CampSWRI.start();

			cs.doFlipToast(activity, "South West Camp", campSW);
		}
		CampSW = campSW;
	}

	public ObjectColor getCampSE() {
		return CampSE;
	}

	/**
	 * Same rule as setKeepC, with the counter on tvSECampRI and the toast naming South East Camp.
	 */
	public void setCampSE(ObjectColor campSE) {
		if (CampSE != campSE && !mypref.getBoolean("isInit", false)) {
			if (CampSERI != null)
				CampSERI.cancel();
			CampSERI = new CounterRI(RIDuration, 1000, (TextView) activity
					.findViewById(R.id.tvSECampRI), bgcolor);
			CampSERI.start();

			cs.doFlipToast(activity, "South East Camp", campSE);
		}
		CampSE = campSE;
	}
}
