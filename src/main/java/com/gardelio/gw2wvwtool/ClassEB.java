/*
 * Tracks which color owns each of 21 map objectives: three keeps, twelve towers and six camps,
 * split across red, green and blue areas. Each objective has an ObjectColor field and a CounterRI
 * field. When a setter sees a new color, it cancels that objective's old timer, starts a fresh one
 * on the objective's own TextView, shows a flip toast through CommonStuff, and then stores the
 * color. The constructor must run first, because the setters read mypref, commonStuff, bgcolor and
 * RIDuration, all of which it fills. While the "isInit" preference is true, colors are stored
 * silently.
 */
package com.gardelio.gw2wvwtool;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.gardelio.gw2wvwtool.CommonStuff.ObjectColor;

/**
 * Each objective uses the same setter template, and only the field pair, view id and toast label
 * differ. A new objective therefore needs a color field, a CounterRI field and a setter copied
 * from that template.
 */
public class ClassEB {

    /**
     * The setters call findViewById at change time rather than caching views, so the activity's
     * current layout must contain every tv...RI id whenever a color change arrives. findViewById
     * returns null for an id the layout lacks.
     */
    Activity activity;
    CommonStuff commonStuff;
    /**
     * Read once in the constructor and handed unchanged to every CounterRI this instance creates,
     * so all timers share the value captured at construction.
     */
    int bgcolor;

    /**
     * Stays 0 until the constructor body assigns it. Every later timer is built with this value as
     * its first argument and 1000 as its second.
     */
    int RIDuration = 0;

    /**
     * The setters query "isInit" on every call, so the value at call time decides. A missing key
     * reads as false, which lets timers and toasts run.
     */
    SharedPreferences mypref = null;

    public ClassEB(Activity activity) {
        this.activity = activity;
        commonStuff = new CommonStuff(this.activity);
        bgcolor = commonStuff.getBackgroundColor();
        mypref = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // Runs after commonStuff is assigned, because it reads from it. Moving it above that
        // would throw a NullPointerException.
        RIDuration = commonStuff.getRIDuration();
    }

    // Red Area
    CommonStuff.ObjectColor KeepR;

    /**
     * Each color field is null until its first setter call. A first non-null color differs from
     * null, so that first call starts a timer unless "isInit" is true.
     */
    CommonStuff.ObjectColor TowerRMendon;
    CommonStuff.ObjectColor TowerRAP;
    CommonStuff.ObjectColor TowerRVeloka;
    CommonStuff.ObjectColor TowerROW;

    CommonStuff.ObjectColor CampRSpeldan;
    CommonStuff.ObjectColor CampRPang;

    // Green Area
    CommonStuff.ObjectColor KeepG;

    CommonStuff.ObjectColor TowerGJer;
    CommonStuff.ObjectColor TowerGAldon;
    CommonStuff.ObjectColor TowerGKlovan;
    CommonStuff.ObjectColor TowerGWC;

    CommonStuff.ObjectColor CampGRogue;
    CommonStuff.ObjectColor CampGGolanta;

    // Blue Area
    CommonStuff.ObjectColor KeepB;

    CommonStuff.ObjectColor TowerBBravo;
    CommonStuff.ObjectColor TowerBLangor;
    CommonStuff.ObjectColor TowerBDurios;
    CommonStuff.ObjectColor TowerBQL;

    CommonStuff.ObjectColor CampBDan;
    CommonStuff.ObjectColor CampBUmber;

    // Keep
    CounterRI KeepRRI;
    /**
     * Each timer field stays null until its objective first changes color. The setters check for
     * null before calling cancel.
     */
    CounterRI KeepGRI;
    CounterRI KeepBRI;

    // Tower (Red Area)
    CounterRI TowerRMendonRI;
    CounterRI TowerRAPRI;
    CounterRI TowerRVelokaRI;
    CounterRI TowerROWRI;

    // Camp (Red Area)
    CounterRI CampRSpeldanRI;
    CounterRI CampRPangRI;

    //  Tower (Green Area)
    CounterRI TowerGJerRI;
    CounterRI TowerGAldonRI;
    CounterRI TowerGKlovanRI;
    CounterRI TowerGWCRI;

    // Camp (Green Area)
    CounterRI CampGRogueRI;
    CounterRI CampGGolantaRI;

    // Tower (Blue Area)
    CounterRI TowerBBravoRI;
    CounterRI TowerBLangorRI;
    CounterRI TowerBDuriosRI;
    CounterRI TowerBQLRI;

    // Camp (Blue Area)
    CounterRI CampBDanRI;
    CounterRI CampBUmberRI;

    public ObjectColor getKeepR() {
        return KeepR;
    }

    /**
     * Example: KeepR holds red and "isInit" is false, then setKeepR(blue) is called. The colors
     * differ, so any old timer is cancelled, a new one starts on tvRKeepOLRI, the toast shows
     * "Keep Overlook" with blue, and KeepR becomes blue. A second setKeepR(blue) finds equal
     * values and does nothing visible. If "isInit" is true, blue is stored with no timer or toast,
     * and the next call compares against it.
     */
    public void setKeepR(ObjectColor keepR) {
        // The comparison uses != (reference identity), not equals. The preference lookup runs only
        // when the colors differ, because && short-circuits.
        if(KeepR!=keepR && !mypref.getBoolean("isInit", false)) {
            // Cancelling first keeps the superseded timer from running on alongside the new one,
            // which is bound to the same TextView.
            if(KeepRRI!=null) KeepRRI.cancel();
            // A fresh CounterRI is built on each change instead of reusing the old instance, so
            // every change starts a full countdown of RIDuration.
            KeepRRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvRKeepOLRI), bgcolor);
            KeepRRI.start();
            // The toast receives the incoming color, not the replaced one.
            commonStuff.doFlipToast(activity,"Keep Overlook",keepR);
        }
        // Assigned after the check above. Assigning before it would make the comparison
        // always equal and suppress every restart.
        KeepR = keepR;
    }

    public ObjectColor getTowerRMendon() {
        return TowerRMendon;
    }

    /**
     * Same template as setKeepR, bound to tvRTowerMendonRI and labelled "Tower Mendon".
     */
    public void setTowerRMendon(ObjectColor towerRMendon) {
        if(TowerRMendon!=towerRMendon && !mypref.getBoolean("isInit", false)) {
            if(TowerRMendonRI!=null) TowerRMendonRI.cancel();
            TowerRMendonRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvRTowerMendonRI), bgcolor);
            TowerRMendonRI.start();
            commonStuff.doFlipToast(activity,"Tower Mendon",towerRMendon);
        }
        TowerRMendon = towerRMendon;
    }

    public ObjectColor getTowerRAP() {
        return TowerRAP;
    }

    /**
     * Its view id carries a trailing 1 (tvRTowerAPRI1), unlike the other ids, so a layout change
     * must keep that exact name.
     */
    public void setTowerRAP(ObjectColor towerRAP) {
        if(TowerRAP!=towerRAP && !mypref.getBoolean("isInit", false)) {
            if(TowerRAPRI!=null) TowerRAPRI.cancel();
            TowerRAPRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvRTowerAPRI1), bgcolor);
            TowerRAPRI.start();
            commonStuff.doFlipToast(activity,"Tower AP",towerRAP);
        }
        TowerRAP = towerRAP;
    }

    public ObjectColor getTowerRVeloka() {
        return TowerRVeloka;
    }

    public void setTowerRVeloka(ObjectColor towerRVeloka) {
        if(TowerRVeloka!=towerRVeloka && !mypref.getBoolean("isInit", false)) {
            if(TowerRVelokaRI!=null) TowerRVelokaRI.cancel();
            TowerRVelokaRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvRTowerVelokaRI), bgcolor);
            TowerRVelokaRI.start();
            commonStuff.doFlipToast(activity,"Tower Veloka",towerRVeloka);
        }
        TowerRVeloka = towerRVeloka;
    }

    public ObjectColor getTowerROW() {
        return TowerROW;
    }

    /**
     * The field name uses OW, but the toast label spells out "Tower Ogrewatch", so searching by
     * label will not find the field.
     */
    public void setTowerROW(ObjectColor towerROW) {
        if(TowerROW!=towerROW && !mypref.getBoolean("isInit", false)) {
            if(TowerROWRI!=null) TowerROWRI.cancel();
            TowerROWRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvRTowerOWRI), bgcolor);
            TowerROWRI.start();
            commonStuff.doFlipToast(activity,"Tower Ogrewatch",towerROW);
        }
        TowerROW = towerROW;
    }

    public ObjectColor getCampRSpeldan() {
        return CampRSpeldan;
    }

    public void setCampRSpeldan(ObjectColor campRSpeldan) {
        if(CampRSpeldan!=campRSpeldan && !mypref.getBoolean("isInit", false)) {
            if(CampRSpeldanRI!=null) CampRSpeldanRI.cancel();
            CampRSpeldanRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvRCampSpeldanRI), bgcolor);
            CampRSpeldanRI.start();
            commonStuff.doFlipToast(activity,"Camp Speldan",campRSpeldan);
        }
        CampRSpeldan = campRSpeldan;
    }

    public ObjectColor getCampRPang() {
        return CampRPang;
    }

    /**
     * The toast label "Camp Pangloss" is longer than the field suffix Pang.
     */
    public void setCampRPang(ObjectColor campRPang) {
        if(CampRPang!=campRPang && !mypref.getBoolean("isInit", false)) {
            if(CampRPangRI!=null) CampRPangRI.cancel();
            CampRPangRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvRCampPangRI), bgcolor);
            CampRPangRI.start();
            commonStuff.doFlipToast(activity,"Camp Pangloss",campRPang);
        }
        CampRPang = campRPang;
    }

    public ObjectColor getKeepG() {
        return KeepG;
    }

    /**
     * Green keep: bound to tvGKeepRI, while the red keep uses tvRKeepOLRI, so the id patterns are
     * not uniform across areas.
     */
    public void setKeepG(ObjectColor keepG) {
        if(KeepG!=keepG && !mypref.getBoolean("isInit", false)) {
            if(KeepGRI!=null) KeepGRI.cancel();
            KeepGRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvGKeepRI), bgcolor);
            KeepGRI.start();
            commonStuff.doFlipToast(activity,"Keep Lowlands",keepG);
        }
        KeepG = keepG;
    }

    public ObjectColor getTowerGJer() {
        return TowerGJer;
    }

    public void setTowerGJer(ObjectColor towerGJer) {
        if(TowerGJer!=towerGJer && !mypref.getBoolean("isInit", false)) {
            if(TowerGJerRI!=null) TowerGJerRI.cancel();
            TowerGJerRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvGTowerJerRI), bgcolor);
            TowerGJerRI.start();
            commonStuff.doFlipToast(activity,"Tower Jerrifer",towerGJer);
        }
        TowerGJer = towerGJer;
    }

    public ObjectColor getTowerGAldon() {
        return TowerGAldon;
    }

    public void setTowerGAldon(ObjectColor towerGAldon) {
        if(TowerGAldon!=towerGAldon && !mypref.getBoolean("isInit", false)) {
            if(TowerGAldonRI!=null) TowerGAldonRI.cancel();
            TowerGAldonRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvGTowerAldonRI), bgcolor);
            TowerGAldonRI.start();
            commonStuff.doFlipToast(activity,"Tower Aldon",towerGAldon);
        }
        TowerGAldon = towerGAldon;
    }

    public ObjectColor getTowerGKlovan() {
        return TowerGKlovan;
    }

    public void setTowerGKlovan(ObjectColor towerGKlovan) {
        if(TowerGKlovan!=towerGKlovan && !mypref.getBoolean("isInit", false)) {
            if(TowerGKlovanRI!=null) TowerGKlovanRI.cancel();
            TowerGKlovanRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvGTowerKlovanRI), bgcolor);
            TowerGKlovanRI.start();
            commonStuff.doFlipToast(activity,"Tower Klovan",towerGKlovan);
        }
        TowerGKlovan = towerGKlovan;
    }

    public ObjectColor getTowerGWC() {
        return TowerGWC;
    }

    /**
     * Wildcreek maps to the WC suffix in the field name and in tvGTowerWCRI.
     */
    public void setTowerGWC(ObjectColor towerGWC) {
        if(TowerGWC!=towerGWC && !mypref.getBoolean("isInit", false)) {
            if(TowerGWCRI!=null) TowerGWCRI.cancel();
            TowerGWCRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvGTowerWCRI), bgcolor);
            TowerGWCRI.start();
            commonStuff.doFlipToast(activity,"Tower Wildcreek",towerGWC);
        }
        TowerGWC = towerGWC;
    }

    public ObjectColor getCampGRogue() {
        return CampGRogue;
    }

    public void setCampGRogue(ObjectColor campGRogue) {
        if(CampGRogue!=campGRogue && !mypref.getBoolean("isInit", false)) {
            if(CampGRogueRI!=null) CampGRogueRI.cancel();
            CampGRogueRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvGCampRogueRI), bgcolor);
            CampGRogueRI.start();
            commonStuff.doFlipToast(activity,"Camp Rogue",campGRogue);
        }
        CampGRogue = campGRogue;
    }

    public ObjectColor getCampGGolanta() {
        return CampGGolanta;
    }

    public void setCampGGolanta(ObjectColor campGGolanta) {
        if(CampGGolanta!=campGGolanta && !mypref.getBoolean("isInit", false)) {
            if(CampGGolantaRI!=null) CampGGolantaRI.cancel();
            CampGGolantaRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvGCampGolantaRI), bgcolor);
            CampGGolantaRI.start();
            commonStuff.doFlipToast(activity,"Camp Golanta",campGGolanta);
        }
        CampGGolanta = campGGolanta;
    }

    public ObjectColor getKeepB() {
        return KeepB;
    }

    /**
     * Blue keep follows the same template, with tvBKeepRI and the label "Keep Valley".
     */
    public void setKeepB(ObjectColor keepB) {
        if(KeepB!=keepB && !mypref.getBoolean("isInit", false)) {
            if(KeepBRI!=null) KeepBRI.cancel();
            KeepBRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvBKeepRI), bgcolor);
            KeepBRI.start();
            commonStuff.doFlipToast(activity,"Keep Valley",keepB);
        }
        KeepB = keepB;
    }

    public ObjectColor getTowerBBravo() {
        return TowerBBravo;
    }

    public void setTowerBBravo(ObjectColor towerBBravo) {
        if(TowerBBravo!=towerBBravo && !mypref.getBoolean("isInit", false)) {
            if(TowerBBravoRI!=null) TowerBBravoRI.cancel();
            TowerBBravoRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvBTowerBravoRI), bgcolor);
            TowerBBravoRI.start();
            commonStuff.doFlipToast(activity,"Tower Bravo",towerBBravo);
        }
        TowerBBravo = towerBBravo;
    }

    public ObjectColor getTowerBLangor() {
        return TowerBLangor;
    }

    public void setTowerBLangor(ObjectColor towerBLangor) {
        if(TowerBLangor!=towerBLangor && !mypref.getBoolean("isInit", false)) {
            if(TowerBLangorRI!=null) TowerBLangorRI.cancel();
            TowerBLangorRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvBTowerLangorRI), bgcolor);
            TowerBLangorRI.start();
            commonStuff.doFlipToast(activity,"Tower Langor",towerBLangor);
        }
        TowerBLangor = towerBLangor;
    }

    public ObjectColor getTowerBDurios() {
        return TowerBDurios;
    }

    public void setTowerBDurios(ObjectColor towerBDurios) {
        if(TowerBDurios!=towerBDurios && !mypref.getBoolean("isInit", false)) {
            if(TowerBDuriosRI!=null) TowerBDuriosRI.cancel();
            TowerBDuriosRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvBTowerDuriosRI), bgcolor);
            TowerBDuriosRI.start();
            commonStuff.doFlipToast(activity,"Tower Durios",towerBDurios);
        }
        TowerBDurios = towerBDurios;
    }

    public ObjectColor getTowerBQL() {
        return TowerBQL;
    }

    /**
     * QL fields pair with the label "Tower Quentin Lake" and the view id tvBTowerQLRI.
     */
    public void setTowerBQL(ObjectColor towerBQL) {
        if(TowerBQL!=towerBQL && !mypref.getBoolean("isInit", false)) {
            if(TowerBQLRI!=null) TowerBQLRI.cancel();
            TowerBQLRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvBTowerQLRI), bgcolor);
            TowerBQLRI.start();
            commonStuff.doFlipToast(activity,"Tower Quentin Lake",towerBQL);
        }
        TowerBQL = towerBQL;
    }

    public ObjectColor getCampBDan() {
        return CampBDan;
    }

    /**
     * Dan fields pair with the label "Camp Danelon" and the view id tvBCampDanRI.
     */
    public void setCampBDan(ObjectColor campBDan) {
        if(CampBDan!=campBDan && !mypref.getBoolean("isInit", false)) {
            if(CampBDanRI!=null) CampBDanRI.cancel();
            CampBDanRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvBCampDanRI), bgcolor);
            CampBDanRI.start();
            commonStuff.doFlipToast(activity,"Camp Danelon",campBDan);
        }
        CampBDan = campBDan;
    }

    public ObjectColor getCampBUmber() {
        return CampBUmber;
    }

    /**
     * This is the last objective. As in every setter, the assignment follows the change check, so
     * the stored color always reflects the most recent call, whether or not a timer started.
     */
    public void setCampBUmber(ObjectColor campBUmber) {
        if(CampBUmber!=campBUmber && !mypref.getBoolean("isInit", false)) {
            if(CampBUmberRI!=null) CampBUmberRI.cancel();
            CampBUmberRI = new CounterRI(RIDuration, 1000, (TextView) activity.findViewById(R.id.tvBCampUmberRI), bgcolor);
            CampBUmberRI.start();
            commonStuff.doFlipToast(activity,"Camp Umber",campBUmber);
        }
        CampBUmber = campBUmber;
    }
}
