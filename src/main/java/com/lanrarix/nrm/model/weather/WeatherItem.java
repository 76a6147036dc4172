package com.lanrarix.nrm.model.weather;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The current-weather reply of the weather service: the temperature ("main") and the conditions
 * ("weather").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeatherItem {

    private Main mMain;

    private ArrayList<Weather> mWeather = new ArrayList<>();

    public WeatherItem() {

    }

    public Main getMain() {
        return mMain;
    }

    public void setMain(Main mMain) {
        this.mMain = mMain;
    }

    public ArrayList<Weather> getWeather() {
        return mWeather;
    }

    public void setWeather(ArrayList<Weather> mWeather) {
        this.mWeather = mWeather;
    }

    /**
     * The measures of the reply; only the temperature (°C with metric units) is used.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Main {

        private double mTemperatura;

        @JsonProperty("temp")
        public double getTemperatura() {
            return mTemperatura;
        }

        @JsonProperty("temp")
        public void setTemperatura(double mTemperatura) {
            this.mTemperatura = mTemperatura;
        }
    }
}
