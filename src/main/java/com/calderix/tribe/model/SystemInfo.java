/*
 * Loads shared reference data into a process-wide singleton. The lists cover constellations,
 * countries with their cities, deadlines, mother tongues, say levels and interests, plus two text
 * fields and a lasttime stamp. initialize must run before getInstance. It reads JSON from shared
 * preferences under "systeminfo", or from the bundled systeminfo.txt asset when that entry is
 * empty. It lets Gson fill the instance from the "data" member, stores lasttime back to
 * preferences, and builds countryMap for id lookup. The list getters return the live internal
 * lists.
 */
package com.calderix.tribe.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.calderix.tribe.model.systeminfo.Constellation;
import com.calderix.tribe.model.systeminfo.Country;
import com.calderix.tribe.model.systeminfo.Country_Shi;
import com.calderix.tribe.model.systeminfo.Deadline;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.util.SystemUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson fills these fields by their field names, not through the setters, so the JSON keys under
 * "data" must match names such as tb_Country_Info exactly.
 */
public class SystemInfo {
    private final ArrayList<Constellation> tb_Constellation_Detl = new ArrayList<>();

    private final ArrayList<Country> tb_Country_Info = new ArrayList<>();

    private final ArrayList<Deadline> tb_Deadline_Detl = new ArrayList<>();

    private final ArrayList<MotherTongue> tb_MotherTongue_Info = new ArrayList<>();

    private final ArrayList<TribeSaylevel> tb_TribeSaylevel_Detl = new ArrayList<>();

    private final ArrayList<UserInterest> tb_UserInterest_Detl = new ArrayList<>();

    private String useagreement;

    private String forgotpwd;

    private long lasttime;

    /**
     * Holds both Country and Country_Shi entries in one map keyed by id. This compiles only
     * because a Country can be stored as a Country_Shi. A country and a city with equal ids
     * collide, and the one put later wins.
     */
    private final HashMap<String, Country_Shi> countryMap = new HashMap<>();

    /**
     * Set only by initialize; stays null until that call succeeds.
     */
    private static SystemInfo systemInfo;

    /**
     * Fails fast with IllegalStateException instead of returning null when initialize has not
     * stored an instance.
     */
    public static SystemInfo getInstance() {
        if (systemInfo == null) {
            throw new IllegalStateException("Did you call SystemInfo.initialize(Context context)?");
        }
        return systemInfo;
    }

    /**
     * Calling initialize again replaces the singleton with a newly parsed object, so earlier
     * references from getInstance keep the old data.
     */
    public static void initialize(Context context) {
        InputStreamReader isr = null;
        try {
            // The preferences copy is used whenever it is non-empty; the asset is read only as the
            // fallback.
            String data = SystemUtils.getFromSP(context, "systeminfo");
            if (TextUtils.isEmpty(data)) {
                // isr is set only on this path, so the finally block closes a reader only when the
                // asset was opened.
                isr = new InputStreamReader(context.getAssets().open("systeminfo.txt"));
                data = CharStreams.toString(isr);
            }
            JSONObject obj = new JSONObject(data);
            Gson gson = new Gson();
            // optString yields an empty string rather than throwing when "data" is absent; the
            // fields are then filled by Gson from whatever that string holds.
            systemInfo = gson.fromJson(obj.optString("data"),
                    SystemInfo.class);
            // The stamp is written back as a decimal string under "systeminfo_lasttime", for
            // example 1500 becomes "1500".
            SystemUtils.saveToSP(context, "systeminfo_lasttime", String.valueOf(systemInfo.getLasttime()));
            // Cleared first so that the map holds only the entries built below, whatever the JSON
            // may have carried for this field.
            systemInfo.countryMap.clear();
            final ArrayList<Country> countrys = systemInfo.tb_Country_Info;
            // Each country is mapped by its own id before its cities, so a city sharing that id
            // replaces the country in the map.
            for (Country country : countrys) {
                systemInfo.countryMap.put(country.getId(), country);
                final ArrayList<Country_Shi> shis = country.getShi();
                // An explicit Iterator is used because removing from the list inside a for-each
                // loop would throw ConcurrentModificationException.
                Iterator<Country_Shi> iterator = shis.iterator();
                while (iterator.hasNext()) {
                    final Country_Shi shi = iterator.next();
                    // Cities with an empty or null name are removed from the country's list itself
                    // and never enter the map. For a country with cities "A", "" and "B", its list
                    // ends with two entries and the map gains two cities.
                    if (TextUtils.isEmpty(shi.getCity())) {
                        iterator.remove();
                    } else {
                        systemInfo.countryMap.put(shi.getId(), shi);
                    }
                }
            }
        } catch (IOException e) {
            // Read and JSON failures are only printed. If they happen before the assignment,
            // systemInfo keeps its prior value, and getInstance still throws when it was never
            // set.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Guava's closeQuietly accepts null and swallows close errors, so this is harmless
            // when the preferences path was taken.
            Closeables.closeQuietly(isr);
        }
    }

    /**
     * Looks up a country or a city by id in one step. It returns null for an unknown id, or for a
     * city dropped for having an empty name.
     */
    public Country_Shi getCountryOrShiInfo(final String cId) {
        return countryMap.get(cId);
    }

    public ArrayList<Constellation> getConstellations() {
        return this.tb_Constellation_Detl;
    }

    public ArrayList<Country> getCountries() {
        return this.tb_Country_Info;
    }

    public ArrayList<Deadline> getDeadlines() {
        return this.tb_Deadline_Detl;
    }

    public ArrayList<MotherTongue> getMotherTongues() {
        return this.tb_MotherTongue_Info;
    }

    public ArrayList<TribeSaylevel> getSayLevels() {
        return this.tb_TribeSaylevel_Detl;
    }

    public ArrayList<UserInterest> getInterests() {
        return this.tb_UserInterest_Detl;
    }

    public String getUseagreement() {
        return this.useagreement;
    }

    public String getForgotpwd() {
        return forgotpwd;
    }

    public long getLasttime() {
        return lasttime;
    }

    /**
     * Like every list setter here, this clears and refills the final list, so null yields an empty
     * list and held references see the new contents.
     */
    public void setConstellations(ArrayList<Constellation> constellations) {
        this.tb_Constellation_Detl.clear();
        if (constellations != null) {
            this.tb_Constellation_Detl.addAll(constellations);
        }
    }

    public void setCountries(ArrayList<Country> countries) {
        this.tb_Country_Info.clear();
        if (countries != null) {
            this.tb_Country_Info.addAll(countries);
        }
    }

    public void setDeadlines(ArrayList<Deadline> deadlines) {
        this.tb_Deadline_Detl.clear();
        if (deadlines != null) {
            this.tb_Deadline_Detl.addAll(deadlines);
        }
    }

    public void setMotherTongues(ArrayList<MotherTongue> motherTongues) {
        this.tb_MotherTongue_Info.clear();
        if (motherTongues != null) {
            this.tb_MotherTongue_Info.addAll(motherTongues);
        }
    }

    public void setSayLevels(ArrayList<TribeSaylevel> sayLevels) {
        this.tb_TribeSaylevel_Detl.clear();
        if (sayLevels != null) {
            this.tb_TribeSaylevel_Detl.addAll(sayLevels);
        }
    }

    public void setInterests(ArrayList<UserInterest> interests) {
        this.tb_UserInterest_Detl.clear();
        if (interests != null) {
            this.tb_UserInterest_Detl.addAll(interests);
        }
    }

    public void setUseagreement(String useagreement) {
        this.useagreement = useagreement;
    }

    public void setForgotpwd(String forgotpwd) {
        this.forgotpwd = forgotpwd;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }
}
