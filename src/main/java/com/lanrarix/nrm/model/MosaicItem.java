package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A cell of the home mosaic (and a slide of the carousel): a news item with its title, image and
 * page. An item with no title and no image is a blank cell that pads the grid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MosaicItem {

    private String mNid;

    private String mCreated;

    private String mChanged;

    private String mTitle;

    private String mImage;

    private String mUrlVideo;

    private String mUrl;

    private String mTexto;

    private String mCategoria;

    public MosaicItem() {

    }

    public String getNid() {
        return mNid;
    }

    public void setNid(String mNid) {
        this.mNid = mNid;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    public String getChanged() {
        return mChanged;
    }

    public void setChanged(String mChanged) {
        this.mChanged = mChanged;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getUrlVideo() {
        return mUrlVideo;
    }

    public void setUrlVideo(String mUrlVideo) {
        this.mUrlVideo = mUrlVideo;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String mTexto) {
        this.mTexto = mTexto;
    }

    public String getCategoria() {
        return mCategoria;
    }

    public void setCategoria(String mCategoria) {
        this.mCategoria = mCategoria;
    }
}
