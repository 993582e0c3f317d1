/*
 * Offsets a Location by an integer vector, cloning first so the input location is left unchanged.
 */
package com.fenmevio.heartbound_smp.util;

import org.bukkit.Location;
import org.joml.Vector3i;

public class LocationUtil {

    public static Location add(Location location, Vector3i value){
        return location.clone().add(value.x, value.y, value.z);
    }

    public static Location sub(Location location, Vector3i value){
        return location.clone().subtract(value.x, value.y, value.z);
    }

}
