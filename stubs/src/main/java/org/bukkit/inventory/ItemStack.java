// Paper API stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount = 1;
    // Its meta's display name; null: no meta.
    private String name;
    public ItemStack(Material type) { this.type = type; }
    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return name != null; }
    public ItemMeta getItemMeta() {
        return new ItemMeta() {
            private String name = ItemStack.this.name;
            public String getDisplayName() { return name; }
            public void setDisplayName(String name) { this.name = name; }
        };
    }
    public boolean setItemMeta(ItemMeta meta) { name = meta == null ? null : meta.getDisplayName(); return true; }
    /**
     * Bukkit prints ItemStack{TYPE x amount, meta} instead.
     */
    @Override public String toString() { return amount + " " + type + (name == null ? "" : " \"" + name + "\""); }
}
