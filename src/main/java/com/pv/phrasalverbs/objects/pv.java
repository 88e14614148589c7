/*
 * Holds one phrasal verb record as a mutable bean, filled by the four-argument constructor or by
 * setters after the empty one.
 */
package com.pv.phrasalverbs.objects;

public class pv {
    private int id;
    private String pvname;
    private String meaning;
    private String example;

    /**
     * Leaves id at 0 and the three strings null until setters run.
     */
    public pv() {}

    public pv(int id, String pvname, String meaning, String example) {
        this.id = id;
        this.pvname = pvname;
        this.meaning = meaning;
        this.example = example;
    }
    public int getPv_id() {
        return this.id;
    }
    public void setPv_id(int id) {
        this.id = id;
    }

    /**
     * Accessor names differ from field names: Pv_kelime maps to pvname, Pv_anlami to meaning,
     * Pv_ornek to example.
     */
    public String getPv_kelime() {
        return this.pvname;
    }
    public void setPv_kelime(String pvname) {
        this.pvname = pvname;
    }

    public String getPv_anlami() {
        return this.meaning;
    }
    public void setPv_anlami(String meaning) {
        this.meaning = meaning;
    }

    public String getPv_ornek() {
        return this.example;
    }
    public void setPv_ornek(String example) {
        this.example = example;
    }
}
