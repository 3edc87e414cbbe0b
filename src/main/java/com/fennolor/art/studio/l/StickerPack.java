package com.fennolor.art.studio.l;

/**
 * Compares only by description; packs built with the position constructor have a null description
 * and throw when compared.
 */
public class StickerPack implements Comparable, java.io.Serializable {
    public String name;
    boolean downloadable = false;

    /**
     * Local pack type 0, with no name, description or SKU.
     */
    public StickerPack(int position) {
        this.position = position;
        this.downloadable = false;
        this.packType = 0;
    }

    /**
     * Type 2 is a downloadable pack identified by name and SKU.
     */
    public StickerPack(String name, String description, String sku) {
        this.name = name;
        this.downloadable = true;
        this.description = description;
        this.packType = 2;
        this.sku = sku;
    }

    /**
     * Type 1 is a downloadable pack with an icon, a preview and a sticker count; it has no name.
     */
    public StickerPack(String iconUrl, String previewUrl, String description, String sku, int count) {
        this.iconUrl = iconUrl;
        this.downloadable = true;
        this.description = description;
        this.packType = 1;
        this.previewUrl = previewUrl;
        this.sku = sku;
        this.count = count;
    }

    @Override
    public int compareTo(Object another) {
        int n = compareDescription((StickerPack) another);
        return n;
    }

    private String label;
    public String getLabel() { return label; }
    public void setBgColor(String s) { this.label = s; }

    private int packType;
    public int getPackType() { return packType; }
    public void setPackType(int i) { this.packType = i; }

    private String previewUrl;
    public String getPreviewUrl() { return previewUrl; }

    private String description;
    public String getDescription() { return description; }

    public String iconUrl;
    public String getIconUrl() { return iconUrl; }
    public void setThumbUrl(String s) { iconUrl = s; }

    public int position;

    public String getName() { return name; }
    public void setFilePath(String s) { name = s; }

    private final String tier = "Premium";

    private String sku;
    public String getSku() { return sku; }

    private boolean premium;
    public boolean getPremium() { return premium; }
    public void setNew(boolean val) { premium = val; }

    private int count;
    public int getCount() { return count; }
    public void setThumb(int count) {this.count = count; }

    /**
     * This is true when the SKU contains "Premium"; it throws if the SKU is null, as with type 0
     * packs.
     */
    public boolean isPremiumSku() {
        boolean b = this.getSku().contains(tier);
        return b;
    }

    public int compareDescription(StickerPack other){
        int c = this.getDescription().compareTo(other.getDescription());
        return c;
    }
}
