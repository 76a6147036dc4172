/*
 * Decodes the colours reply into a version, the theme colours and the toolbar style; Jackson takes
 * the keys from the setters, so materialDesignCustom and toolbar hold the nested nodes.
 */
package com.lanrarix.nrm.model.wrapper;

import com.lanrarix.nrm.model.MaterialDesignCustom;
import com.lanrarix.nrm.model.Toolbar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Colours service data: theme and toolbar.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ColoresWrapper {

    private int mVersion;

    /**
     * Null when the node is absent, so reading a colour needs a check on this object first; the
     * same holds for the toolbar.
     */
    private MaterialDesignCustom mMaterialDesignCustom;

    private Toolbar mToolbar;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public MaterialDesignCustom getMaterialDesignCustom() {
        return mMaterialDesignCustom;
    }

    public void setMaterialDesignCustom(MaterialDesignCustom materialDesignCustom) {
        mMaterialDesignCustom = materialDesignCustom;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
    }
}
