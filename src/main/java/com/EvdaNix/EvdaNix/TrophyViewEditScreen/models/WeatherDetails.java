package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import com.EvdaNix.EvdaNix.R;

/**
 * Weather at the time and place of a harvest, read from a trophy's "weather_detail". Values are
 * kept as the server's text, since they are only displayed.
 */
public class WeatherDetails {

    /**
     * Condition key: clear-day, clear-night, partly-cloudy-day, partly-cloudy-night, cloudy, wind,
     * rain, sleet, snow or fog.
     */
    private String icon;
    private String temp;
    private String pressure;
    private String humidity;
    private String wind_speed;
    private String wind_direction;
    private String dew_point;
    private String moon_name;

    public int getDrawableForMainWeatherIcon() {
        if (icon == null) {
            return R.drawable.weather_cloudy;
        }
        if (icon.startsWith("clear")) {
            return R.drawable.weather_clear;
        }
        if (icon.startsWith("partly-cloudy")) {
            return R.drawable.weather_partly_cloudy;
        }
        if (icon.equals("rain") || icon.equals("sleet")) {
            return R.drawable.weather_rain;
        }
        if (icon.equals("snow")) {
            return R.drawable.weather_snow;
        }
        if (icon.equals("fog")) {
            return R.drawable.weather_fog;
        }
        return R.drawable.weather_cloudy;
    }

    /**
     * The phase is the lunation fraction: 0 new, 0.25 first quarter, 0.5 full, 0.75 last quarter.
     * Each icon covers the quarter around its phase; a missing or unreadable phase gives the new
     * moon.
     */
    public int getDrawableForMoonIcon(String moonPhase) {
        int quarter = 0;
        if (moonPhase != null) {
            try {
                quarter = Math.round(Float.parseFloat(moonPhase) * 4) % 4;
            } catch (NumberFormatException e) {
                quarter = 0;
            }
        }
        switch (quarter) {
            case 1:
                return R.drawable.moon_first_quarter;
            case 2:
                return R.drawable.moon_full;
            case 3:
                return R.drawable.moon_last_quarter;
            default:
                return R.drawable.moon_new;
        }
    }

    public String getMoonName() {
        return moon_name;
    }

    public String getTemp() {
        return temp;
    }

    public String getPressure() {
        return pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWindSpeed() {
        return wind_speed;
    }

    public String getWindDirection() {
        return wind_direction;
    }

    public String getDewPoint() {
        return dew_point;
    }
}
