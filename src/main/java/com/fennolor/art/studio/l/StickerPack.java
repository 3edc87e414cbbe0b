package com.fennolor.art.studio.l;

/**
 * Compares only by description; packs built with the drawable-id constructor have a null description
 * and throw when compared.
 */
public class StickerPack implements Comparable, java.io.Serializable {
    public String path;
    boolean downloadable = false;

    /**
     * Local pack type 0, with no path, description or SKU.
     */
    public StickerPack(int drawableId) {
        this.drawableId = drawableId;
        this.downloadable = false;
        this.packType = 0;
    }

    /**
     * Type 2 is a downloadable pack identified by path and SKU.
     */
    public StickerPack(String path, String description, String sku) {
        this.path = path;
        this.downloadable = true;
        this.description = description;
        this.packType = 2;
        this.sku = sku;
    }

    /**
     * Type 1 is a downloadable pack with an icon, an archive URL and a preview count; it has no path.
     */
    public StickerPack(String iconUrl, String downloadUrl, String description, String sku, int count) {
        this.iconUrl = iconUrl;
        this.downloadable = true;
        this.description = description;
        this.packType = 1;
        this.downloadUrl = downloadUrl;
        this.sku = sku;
        this.count = count;
    }

    @Override
    public int compareTo(Object another) {
        return compareDescription((StickerPack) another);
    }

    private String bgColor;
    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }

    private int packType;
    public int getPackType() { return packType; }
    public void setPackType(int i) { this.packType = i; }

    private String downloadUrl;
    public String getDownloadUrl() { return downloadUrl; }

    private String description;
    public String getDescription() { return description; }

    public String iconUrl;
    public String getIconUrl() { return iconUrl; }
    public void setThumbUrl(String s) { iconUrl = s; }

    public int drawableId;

    public String getPath() { return path; }
    public void setFilePath(String s) { path = s; }

    private final String tier = "Premium";

    private String sku;
    public String getSku() { return sku; }

    private boolean isNew;
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }

    private int count;
    public int getCount() { return count; }
    public void setCount(int count) {this.count = count; }

    /**
     * This is true when the SKU contains "Premium"; it throws if the SKU is null, as with type 0
     * packs.
     */
    public boolean isPremiumSku() {
        boolean b = this.getSku().contains(tier);
        return b;
    }

    public int compareDescription(StickerPack other){
        return this.getDescription().compareTo(other.getDescription());
    }
}
