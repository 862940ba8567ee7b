/*
 * Serializable container that pairs a format version, 1 by default, with a list of regions.
 */
package ru.torderel.privatearea.region;

import java.util.ArrayList;
import java.util.List;

public final class RegionFileData {
    public int version = 1;
    public List<RegionData> regions = new ArrayList<>();
}
