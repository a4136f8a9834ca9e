package com.brivivo;

import com.google.gson.JsonElement;

/**
 * A calculator as the seeding JSON gives it: the columns of the calculators table
 * (see {@link database.CalcDatabase#insertCalculators}).
 */
public class TorqueCalculatorModel {
    /** The id (text). */
    public String i;
    /** The title. */
    public String n;
    /**
     * The body (layout in {@link model.Calculator}): a JSON object written in place, or a string
     * holding its JSON text.
     */
    public JsonElement s;
    /** The image name, "" for none. */
    public String ig = "";
    /** The formula text. */
    public String f;
    /** The lock: 0 free, otherwise premium. */
    public int l;
    /** The group id. */
    public String g;
    /** The category. */
    public String c;
}
