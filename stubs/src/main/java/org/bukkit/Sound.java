// Stand-in for the Paper API, not the real thing.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO, ENTITY_ENDERMAN_TELEPORT
}
