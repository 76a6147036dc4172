package com.lanrarix.nrm.model;

/**
 * The ad cell that MosaicFragment puts in the mosaic; it carries no data.
 */
public class Ad extends MosaicItem {

    public Ad() {

    }
}
