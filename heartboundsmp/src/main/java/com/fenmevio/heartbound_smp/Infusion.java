/*
 * Holds a fixed set of infusions in a static id map, with names parsed from MiniMessage text.
 * setupInfusions must run first; before that REAPING is null and get returns null for every id.
 */
package com.fenmevio.heartbound_smp;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class Infusion {

    public static Infusion REAPING;

    public static void setupInfusions() {
        REAPING = register(new Infusion("reaping", "<gradient:#7734eb:#eb4034>Reaping"));
    }

    /**
     * Filled only through register, so get can only find infusions created in setupInfusions.
     */
    private static final Map<String, Infusion> infusionMap = new HashMap<>();

    private static Infusion register(Infusion infusion) {
        infusionMap.put(infusion.id, infusion);
        return infusion;
    }

    public static Infusion get(String id) {
        return infusionMap.get(id);
    }

    public final String id;
    public final Component name;

    private Infusion(String id, String name) {
        this.id = id;
        this.name = MiniMessage.miniMessage().deserialize(name);
    }

    @Override
    public String toString() {
        // Only the id is printed; the name component is left out.
        return "Infusion{" +
                "id='" + id + '\'' +
                '}';
    }
}
