/*
 * Top-level stored form: a format version number and the list of vehicles.
 */
package ru.torderel.privatearea.vehicle;

import java.util.ArrayList;
import java.util.List;

public final class VehicleFileData {
    public int version = 1;
    public List<VehicleData> vehicles = new ArrayList<>();
}
