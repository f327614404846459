/*
 * Gson model of the weather reply: city, current conditions, daily forecast and life indices. Each
 * nested type's toString is the display line WeatherFragment appends to a module card.
 */
package com.zalrano.weatherad.model;

import java.util.List;

public class Weather {
    private String city;
    private Now now;
    private List<Daily> daily;
    private List<Life> life;

    public String getCity() {
        return city;
    }

    public Now getNow() {
        return now;
    }

    public List<Daily> getDaily() {
        return daily;
    }

    public List<Life> getLife() {
        return life;
    }

    public static class Now {
        private String text;
        private String temperature;

        @Override
        public String toString() {
            return text + "  " + temperature + "℃";
        }
    }

    public static class Daily {
        private String date;
        private String text;
        private String high;
        private String low;

        @Override
        public String toString() {
            // A day with text Rain, low 12 and high 18 prints as its date, then Rain, then 12~18℃,
            // separated by two spaces.
            return date + "  " + text + "  " + low + "~" + high + "℃";
        }
    }

    public static class Life {
        private String name;
        private String brief;

        @Override
        public String toString() {
            return name + "：" + brief;
        }
    }
}
