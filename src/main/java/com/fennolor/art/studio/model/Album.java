/*
 * A mutable holder for one media-store bucket: its name, bucket id and cover image id. It also
 * keeps three lists to be filled in step, holding one id, orientation and path per image, plus a
 * separate list of ImageItem. The list getters return the live lists, so callers add to them
 * directly. setImages replaces only the ImageItem list.
 */
package com.fennolor.art.studio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One media-store bucket of saved images; imageIds, orientations and paths are parallel lists.
 */
public class Album {
    private String name;
    private int bucketId;
    private long coverImageId;
    /**
     * Index i of imageIds, orientations and paths describes the same image. Nothing here checks
     * that the three lists have equal lengths.
     */
    private List<Long> imageIds = new ArrayList<>();
    private List<Integer> orientations = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    private List<ImageItem> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public long getCoverImageId() {
        return coverImageId;
    }

    public void setCoverImageId(long coverImageId) {
        this.coverImageId = coverImageId;
    }

    public List<Long> getImageIds() {
        return imageIds;
    }

    public List<Integer> getOrientations() {
        return orientations;
    }

    public List<String> getPaths() {
        return paths;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }
}
