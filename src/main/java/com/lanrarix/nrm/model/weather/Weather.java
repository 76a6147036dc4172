package com.lanrarix.nrm.model.weather;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrarix.nrm.util.ConstantsUtil;

/**
 * A condition of the weather reply; its icon is the name of an image of the icons service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Weather {

    private String mIcon;

    public Weather() {

    }

    /**
     * @return the full URL of the icon's image
     */
    public String getIcon() {
        return ConstantsUtil.URL_WEATHER_ICONS_SERVICE + mIcon + ".png";
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }
}
