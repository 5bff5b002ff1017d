/*
 * Item definitions loaded from one asset file per id. One shared ItemDef acts as the registry, and
 * its itemDefs array holds a separate ItemDef for each id, of which only the data fields are used.
 * init must run before any lookup, because the getters bound ids by totalItemsLoaded, which stays
 * 0 until then. Most getters return a fallback value for -1 or for ids at or above that bound
 * instead of indexing the array.
 */
package server.model.items;

import server.Config;
import server.Server;
import server.util.AssetFileLoader;

public class ItemDef {
    private static ItemDef instance = new ItemDef();
    public static ItemDef getInstance() {
        if (instance == null) {
            instance = new ItemDef();
        }
        return instance;
    }

    /**
     * Fixed capacity of 1000: init probes ids 0 to 999, and nothing beyond that can be loaded.
     */
    private ItemDef[] itemDefs = new ItemDef[1000];

    /**
     * One past the highest id that loaded, not a count of loaded files.
     */
    public static int totalItemsLoaded = 0;

    public int id;
    public int baseID;
    public String name;
    public int wearSlot;
    public int maxStack;
    public String projectile;
    public int projectileSpeed;
    public int maxDamage;
    public int maxClipCapacity;
    public int meleeHitFlag;
    public boolean isRocketLauncher;
    public boolean isGun;
    public boolean isForgeable;
    public int effectiveRange;
    public String fireSound;
    public String emptyShotSound;
    public float reloadTime;
    public String reloadSound;
    public String description;
    public int value;
    public float explosionRadius;
    public int itemType;
    public int weaponLevel;

    public void init() {
        int maxWeapons = 0;
        for (int i = 0; i < itemDefs.length; i++) {
            AssetFileLoader afl = new AssetFileLoader("cache/config/items/" + i + ".asset");
            // When afl.success is false, the slot stays null and the scan moves on to the next id.
            if (afl.success) {
                itemDefs[i] = new ItemDef();
                itemDefs[i].id = i;
                itemDefs[i].baseID = afl.getInt("baseID");
                itemDefs[i].name = afl.getString("name");
                itemDefs[i].wearSlot = afl.getInt("wearSlot");
                itemDefs[i].maxStack = afl.getInt("maxStack");
                itemDefs[i].projectile = afl.getString("projectile");
                itemDefs[i].projectileSpeed = afl.getInt("projectileSpeed");
                itemDefs[i].maxDamage = afl.getInt("maxDamage");
                itemDefs[i].meleeHitFlag = afl.getInt("meleeHitFlag");
                // Some asset key names differ from the field names, such as ammoClipAmount here
                // and emptySound below.
                itemDefs[i].maxClipCapacity = afl.getInt("ammoClipAmount");
                itemDefs[i].isRocketLauncher = afl.getBoolean("isRocketLauncher");
                itemDefs[i].isGun = afl.getBoolean("isGun");
                itemDefs[i].isForgeable = afl.getBoolean("isForgeable");
                itemDefs[i].effectiveRange = afl.getInt("effectiveRange");
                itemDefs[i].fireSound = afl.getString("fireSound");
                itemDefs[i].emptyShotSound = afl.getString("emptySound");
                itemDefs[i].reloadTime = afl.getFloat("reloadTime");
                itemDefs[i].reloadSound = afl.getString("reloadSound");
                itemDefs[i].description = afl.getString("description");
                itemDefs[i].value = afl.getInt("value");
                // Read as an int and widened into the float field.
                itemDefs[i].explosionRadius = afl.getInt("explosionRadius");
                itemDefs[i].itemType = afl.getInt("ItemType");
                itemDefs[i].weaponLevel = afl.getInt("WeaponLevel");
                afl.close();
                // Holds the last index that loaded. With files for 0 to 4 and 10, it ends at 10
                // and totalItemsLoaded becomes 11.
                maxWeapons = i;
            }
        }
        totalItemsLoaded = maxWeapons + 1;
        Server.logger.info("loaded " + totalItemsLoaded + " items");
    }

    public boolean isStackable(int id) {
        // A maxStack of -1 marks a non-stackable item. There is no range or null check here, and
        // Item's constructor checks the range before calling.
        return itemDefs[id].maxStack != -1;
    }

    public void print(int id) {
        // Does nothing for ids past the loaded range or for gaps with no definition, and prints to
        // standard output rather than the logger.
        if (id >= totalItemsLoaded) {
            return;
        }
        ItemDef i = itemDefs[id];
        if (i == null) {
            return;
        }
        System.out.println("item " + i.id + " name: " + i.name + " desc: " + i.description);
    }

    /**
     * -1 and out-of-range ids fall back to slot 0.
     */
    public int getItemSlot(int id) {
        if (id == -1) {
            return 0;
        }
        if (id >= totalItemsLoaded) {
            return 0;
        }
        ItemDef i = itemDefs[id];
        return i.wearSlot;
    }


    public int getWeaponLevel(int id) {
        // Level 0 is returned for -1 and out-of-range ids.
        if (id == -1) {
            return 0;
        }
        if (id >= totalItemsLoaded) {
            return 0;
        }
        ItemDef i = itemDefs[id];
        return i.weaponLevel;
    }

    /**
     * -1 is the fallback type for -1 and for ids at or above totalItemsLoaded.
     */
    public int getItemType(int id) {
        if (id == -1) {
            return -1;
        }
        if (id >= totalItemsLoaded) {
            return -1;
        }
        return itemDefs[id].itemType;
    }

    public boolean isWearable(int id) {
        // A wearSlot of -1 marks an item that cannot be worn.
        return getItemSlot(id) != -1;
    }

    public String getProjectile(int id) {
        if (id == -1) {
            // Text getters use an empty string as their fallback.
            return "";
        }
        if (id >= totalItemsLoaded) {
            return "";
        }
        return itemDefs[id].projectile;
    }

    public String getFireSound(int id) {
        if (id == -1) {
            return "";
        }
        if (id >= totalItemsLoaded) {
            return "";
        }
        return itemDefs[id].fireSound;
    }

    public boolean isRocketLauncher(int id) {
        // Boolean lookups give false for ids with no definition in range.
        if (id == -1) {
            return false;
        }
        if (id >= totalItemsLoaded) {
            return false;
        }
        return itemDefs[id].isRocketLauncher;
    }

    public float getExplosionRadius(int id) {
        if (id == -1) {
            return -1;
        }
        // isRocketLauncher already applies the upper bound, so both non-launchers and out-of-range
        // ids give -1.
        if (!isRocketLauncher(id)) {
            return -1;
        }
        return itemDefs[id].explosionRadius;
    }

    public boolean isGun(int id) {
        if (id == -1) {
            return false;
        }
        if (id >= totalItemsLoaded) {
            return false;
        }
        return itemDefs[id].isGun;
    }

    public int getMaxDamage(int id) {
        if (id == -1) {
            // Numeric getters such as this one return -1 as the not-found value.
            return -1;
        }
        if (id >= totalItemsLoaded) {
            return -1;
        }
        return itemDefs[id].maxDamage;
    }

    public boolean isForgeable(int id) {
        if (id == -1) {
            return false;
        }
        if (id >= totalItemsLoaded) {
            return false;
        }
        return itemDefs[id].isForgeable;
    }

    public int getBaseID(int id) {
        // Unlike the other getters, this rejects every negative id, not only -1.
        if (id < 0) {
            return -1;
        }
        if (id >= totalItemsLoaded) {
            return -1;
        }
        return itemDefs[id].baseID;
    }

    public int getMeleeHitFlag(int id) {
        if (id == -1) {
            return -1;
        }
        if (id >= totalItemsLoaded) {
            return -1;
        }
        return itemDefs[id].meleeHitFlag;
    }

    public int getEffectiveRange(int id) {
        if (id == -1) {
            return -1;
        }
        if (id >= totalItemsLoaded) {
            return -1;
        }
        return itemDefs[id].effectiveRange;
    }

    public int getMaxClipCapacity(int id) {
        if (id == -1) {
            return -1;
        }
        if (id >= totalItemsLoaded) {
            return -1;
        }
        return itemDefs[id].maxClipCapacity;
    }

    public String getName(int id) {
        if (id == -1) {
            return "";
        }
        if (id >= totalItemsLoaded) {
            return "";
        }
        return itemDefs[id].name;
    }

    public float getReloadTime(int id) {
        // Returns 0 rather than -1 as the fallback reload time.
        if (id == -1) {
            return 0;
        }
        if (id >= totalItemsLoaded) {
            return 0;
        }
        return itemDefs[id].reloadTime;
    }

    public String getReloadSound(int id) {
        if (id == -1) {
            return "";
        }
        if (id >= totalItemsLoaded) {
            return "";
        }
        return itemDefs[id].reloadSound;
    }

    /**
     * The value comes from the asset's value key, and -1 means no definition in range.
     */
    public int getValue(int id) {
        if (id == -1) {
            return -1;
        }
        if (id >= totalItemsLoaded) {
            return -1;
        }
        return itemDefs[id].value;
    }

    /**
     * An id is tradable only if it is in the loaded range and listed in neither
     * Config.UNTRADABLE_ITEM_IDS nor Config.NFT_WEAPON_IDS.
     */
    public boolean isTradable(int id) {
        if (id == -1) {
            return false;
        }
        if (id >= totalItemsLoaded) {
            return false;
        }
        for (int i = 0; i < Config.UNTRADABLE_ITEM_IDS.length; i++) {
            if (Config.UNTRADABLE_ITEM_IDS[i] == id) {
                return false;
            }
        }
        for (int i = 0; i < Config.NFT_WEAPON_IDS.length; i++) {
            if (Config.NFT_WEAPON_IDS[i] == id) {
                return false;
            }
        }
        return true;
    }
}
