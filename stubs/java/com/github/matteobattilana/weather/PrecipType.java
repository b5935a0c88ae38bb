// Stand-in for WeatherView's PrecipType: the kinds of precipitation the view can show.
package com.github.matteobattilana.weather;

public enum PrecipType {
    CLEAR,
    RAIN
}
