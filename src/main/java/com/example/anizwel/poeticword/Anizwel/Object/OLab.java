package com.example.anizwel.poeticword.Anizwel.Object;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The labels of a post. The stored form joins the labels with "#", e.g. "想你#爱你"; a single
 * word is one label. Empty pieces are skipped, so "#想你#爱你" reads the same. The map holds each
 * label as both key and value, in the order the labels came.
 */
public class OLab {
    private static final String SEPARATOR = "#";

    private Map<String, String> maps = new LinkedHashMap<>();

    public OLab(String labs) {
        for (String lab : labs.split(SEPARATOR)) {
            if (lab.length() > 0) {
                maps.put(lab, lab);
            }
        }
    }

    public OLab(Map<String, String> labs) {
        maps.putAll(labs);
    }

    /**
     * The live map: changes to it change these labels.
     */
    public Map<String, String> getMaps() {
        return maps;
    }

    public String[] getLabs() {
        return maps.values().toArray(new String[0]);
    }

    public int getLength() {
        return maps.size();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (String lab : maps.values()) {
            if (s.length() > 0) {
                s.append(SEPARATOR);
            }
            s.append(lab);
        }
        return s.toString();
    }
}
