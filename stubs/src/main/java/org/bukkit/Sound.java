// Stand-in for the Paper API, not the real thing: only what the plug-in and the stand-in server call.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO, ENTITY_ENDERMAN_TELEPORT
}
