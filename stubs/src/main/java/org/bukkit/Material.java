// Stand-in for the Paper API, not the real thing.
package org.bukkit;

public enum Material {
    AIR, GRAY_BED, RED_BED, RED_DYE, LIME_WOOL, RED_WOOL, BARRIER;

    /** The material with exactly this name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
