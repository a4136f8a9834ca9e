package com.brivivo;

import java.util.List;

/**
 * A group as the seeding JSON gives it: a row of the groups table, and the ids of its related
 * calculators for table grp (see {@link database.CalcDatabase#insertGroups}).
 */
public class TorqueCalculatorGroupModel {
    /** The id. */
    public int i;
    /** The name. */
    public String n;
    /** The one-line description. */
    public String g;
    /** The related calculator ids; null for none. */
    public List<String> r;
}
