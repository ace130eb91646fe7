// Stand-in for the Paper API, not the real thing.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {
    String getDisplayName();

    void setDisplayName(String name);

    List<String> getLore();

    void setLore(List<String> lore);

    void addItemFlags(ItemFlag... itemFlags);

    PersistentDataContainer getPersistentDataContainer();
}
